/*
 * One list page of orders open for taking, in one of two modes set by init. TYPE_PENDING lists all
 * orders with a take button, and tapping a row opens its details; TYPE_TAKEN lists closed orders
 * with the button hidden. init should run before the base view uses this page, because createList,
 * onPrepareData and onBindItem all branch on m_nType, and openDetail opens from the fragment init
 * stores.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.zb.R;

public class JieDanGoodsView extends PaoJieDanGoodsViewBase {

    private int m_nType = TYPE_PENDING;
    public static final int TYPE_PENDING = 0;		// orders waiting to be taken
    public static final int TYPE_TAKEN = 1;			// taken orders

    public void init(FragmentRoot root, int nType) {
        fragment = root;
        m_nType = nType;
    }

    @Override
    protected void configureProgress(LoadingDialog progress) {
        progress.setTitle("接单区");
    }

    @Override
    public PaoJieDanListRequest createList() {
        // Pending maps to the TYPE_ALL request; any other type, TYPE_TAKEN included, maps to
        // TYPE_CLOSED.
        if (m_nType == TYPE_PENDING) {
            return new PaoJieDanListRequest(PaoJieDanListRequest.TYPE_ALL);

        } else {
            return new PaoJieDanListRequest(PaoJieDanListRequest.TYPE_CLOSED);
        }
    }

    @Override
    public void onPrepareData() {
        TextView errorView = (TextView) rootView.findViewById(R.id.error_info_tv);
        if (m_nType == TYPE_PENDING) {
            errorView.setText("暂时没有待接的单子");

        } else {
            errorView.setText("没有记录");
        }
    }

    @Override
    public void onBindItem(View itemRoot, int nIndex, PaoDanOrderTask.PaoDanOrder order) {

        Button btnView = (Button) itemRoot.findViewById(R.id.dan_remove);
        if (m_nType == TYPE_PENDING) {
            btnView.setText("去接单");
            btnView.setOnClickListener(new GoodsItemClickListener(this, order));
            itemRoot.setOnClickListener(new GoodsItemTapListener(this, order));

        } else {
            // Taken rows get no click listeners at all, so tapping them does nothing here.
            btnView.setVisibility(View.GONE);
        }

        TextView tvSource = (TextView) itemRoot.findViewById(R.id.source_from);
        // Only sourceType 1 hides the source label; any other value leaves its visibility as the
        // layout set it.
        if (order.sourceType == 1) {
            tvSource.setVisibility(View.GONE);
        }
    }

    void openDetail(PaoDanOrderTask.PaoDanOrder order) {
        JieDanGoodsDetailFragment promoteGoodsDetailFragment = new JieDanGoodsDetailFragment();
        promoteGoodsDetailFragment.setGoodsInfo(order);
        // This view receives onDataChanged when the detail page closes after taking the order.
        promoteGoodsDetailFragment.setPageListener(this);

        // Opens from the fragment stored by init, so this needs init to have run with a non-null
        // root.
        FragmentNavigator.open(fragment, promoteGoodsDetailFragment, 0, false);
    }
}
