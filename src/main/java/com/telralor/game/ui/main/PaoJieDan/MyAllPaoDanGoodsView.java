/*
 * Lists the user's own posted orders, with an add button on the page and an edit button on each
 * row. Each row's subtitle and button follow the order's state. The game code passed to the edit
 * page comes from the last GameDataEvent given to setGameData. The view registers itself as an
 * IGameDataSetter and as the edit page's order callback.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.core.gamedata.IGameDataSetter;
import com.telralor.game.e.g.update.GameDataEvent;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.zb.R;

public class MyAllPaoDanGoodsView extends PaoJieDanGoodsViewBase implements IGameDataSetter {
    Button m_addButton;

    @Override
    protected void configureProgress(LoadingDialog progress) {

        progress.setTitle("我的抛单");
    }

    @Override
    public PaoJieDanListRequest createList() {
        return new PaoJieDanListRequest(PaoJieDanListRequest.TYPE_MY);
    }

    @Override
    public void onPrepareData() {
        TextView errorView = (TextView) rootView.findViewById(R.id.error_info_tv);
        errorView.setText("尚未发布抛单!");

        m_addButton = (Button) rootView.findViewById(R.id.paodan_bt);
        m_addButton.setVisibility(View.VISIBLE);
        m_addButton.setOnClickListener(new AllPaoDanAddListener(this));
    }

    @Override
    public void onBindItem(View itemRoot, int nIndex, PaoDanOrderTask.PaoDanOrder order) {
        Button btnView = (Button) itemRoot.findViewById(R.id.dan_remove);
        // Label and visibility are reset on each bind, so only a state above 1 ends with the
        // button hidden.
        btnView.setText("修改");
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(new AllPaoDanEditListener(this, order));
        itemRoot.setOnClickListener(new AllPaoDanSecondListener(this, order));

        TextView subTitleView = (TextView) itemRoot.findViewById(R.id.dan_sub_title);
        subTitleView.setText("");
        // State 0 shows "未付款"; state 1 or a negative state shows nothing and keeps the edit
        // button; state 2 waits for the taker's deposit; 3 or more means the deposit is paid.
        if (order.state == 0) {
            subTitleView.setText("未付款");

        } else if (order.state > 1) {

            if (order.state == 2) {
                subTitleView.setText("已被接单, 等待对方付押金");

            } else {
                subTitleView.setText("已被接单, 对方已付押金");
            }

            btnView.setVisibility(View.GONE);
        }

    }

    void openEdit(PaoDanOrderTask.PaoDanOrder order, int nIndex) {
        MyPaoDanFgt promoteGoodsDetailFragment = new MyPaoDanFgt();
        // gameCode is whatever setGameData last stored; the edit page also receives the row index
        // and reports back to this view.
        promoteGoodsDetailFragment.setGame(gameCode);
        promoteGoodsDetailFragment.setOrder(order, nIndex);
        promoteGoodsDetailFragment.setOrderCallback(this);

        FragmentNavigator.open(this, promoteGoodsDetailFragment, 0, false);
    }

    @Override
    public void setGameData(GameDataEvent event) {
        gameCode = event.game;
    }

    @Override
    public boolean canHandle(String dataSetGameType) {
        return true;
    }

    @Override
    public Object getSetter(String dataSetGameType) {
        // canHandle accepts every type, but this returns the view only for the exact name
        // "IGameDataSetter" and null for any other.
        return !dataSetGameType.equals("IGameDataSetter") ? null : this;
    }
}
