/*
 * Shows the payment-success page inside PayGoodsActivity, with buttons to the main page, the order
 * list and the buy home page. The caller sets the pay mode and sale type before the view is
 * created. bindViews hides the hint and the main-page button for recharges, and handleClick uses
 * the sale type to choose the order tab. While the view exists, a back-press interceptor that
 * always returns true is registered, so the back key does nothing. Each click starts its target
 * and then finishes the host.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.model.pay.PayInfo.PayMode;
import com.telralor.game.e.g.update.GameDataEvent;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.user.player.PlayerOrderActivity;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

public class PaySuccessFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PaySuccessFragment.class);

    View rootView;

    TextView toMainPageView;

    TextView toOrderPageView;

    TextView toBuyHomePageView;

    /**
     * Defaults to unknown, so without setPayMode the recharge-specific hiding in bindViews does
     * not apply.
     */
    PayMode payMode = PayMode.ENPayMode_unkown;

    /**
     * May stay null; handleClick treats null like any type other than CD-key.
     */
    GameDataEvent.SaleType saleType;

    public PaySuccessFragment() {
        super(LOG);
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    public void setSaleType(GameDataEvent.SaleType saleType) {
        this.saleType = saleType;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_success, null);

        hideLoadingDialog();

        bindViews();
        bindListeners();


        return rootView;
    }

    @Override
    public void onRefresh(int resultCode) {

    }

    /**
     * Returning true makes PayGoodsActivity.onBackPressed return before its default handling for
     * as long as this interceptor is registered.
     */
    PayGoodsActivity.BackPressInterceptor backPressInterceptor = new PayGoodsActivity.BackPressInterceptor() {
        @Override
        public boolean intercept() {
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        PayGoodsActivity activity = (PayGoodsActivity) getActivity();
        // Clearing it restores normal back handling. clearBackPressInterceptor nulls the slot
        // whichever interceptor is passed.
        activity.clearBackPressInterceptor(backPressInterceptor);
        super.onDestroyView();
    }

    void hideLoadingDialog() {
        // loading dialog
        LoadingDialog dlg = new LoadingDialog(getActivity());
        dlg.setTitle("");
        dlg.hide();
        dlg.setBackVisible(false);
    }

    private void bindViews() {
        toMainPageView = (TextView)rootView.findViewById(R.id.toMainPage);
        toOrderPageView = (TextView)rootView.findViewById(R.id.toOrderPage);
        toBuyHomePageView = (TextView)rootView.findViewById(R.id.toBuyHomePage);

        TextView tip = (TextView)rootView.findViewById(R.id.pay_success_hint);
        // Recharges hide the success hint as well as the main-page button.
        if (payMode == PayMode.ENPayMode_Recharge) {
            tip.setVisibility(View.GONE);

            // 充值的话，不支持"返回首页"按钮
            toMainPageView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        toMainPageView.setOnClickListener(clickListener);
        toOrderPageView.setOnClickListener(clickListener);
        toBuyHomePageView.setOnClickListener(clickListener);

        PayGoodsActivity activity = (PayGoodsActivity) getActivity();
        activity.setBackPressInterceptor(backPressInterceptor);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };


    /**
     * The order page opens with pagetype 1, or 2 when the sale type is CD-key; the buy home page
     * opens MainActivity with pageID 3. The host finishes after any click, including one on a view
     * that matches no branch.
     */
    private void handleClick(View v) {
        if (v == toMainPageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
        } else if (v == toOrderPageView) {
            Intent intent = new Intent(getActivity(), PlayerOrderActivity.class);
            int pagetype = 1;
            if ((saleType != null) && (saleType == GameDataEvent.SaleType.SaleType_CDKey)) {
                pagetype = 2;
            }
            intent.putExtra("pagetype", pagetype);
            startActivity(intent);
        } else if (v == toBuyHomePageView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            int pageID = 3;
            intent.putExtra("pageID", pageID);
            getActivity().startActivity(intent);
        }
        getActivity().finish();
    }
}
