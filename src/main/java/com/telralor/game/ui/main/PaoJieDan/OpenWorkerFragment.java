/*
 * Shows the screen for paying the fee that unlocks taking orders. createView inflates the layout,
 * shows a loading dialog, disables the open button and requests the fee from the server, and
 * DepositInfoCallback receives the answer. payOpenWorker registers OpenResultListener for the
 * result and starts a payment for the amount held in money.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.user.seller.SellerOrderInfo;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

public class OpenWorkerFragment extends FragmentRoot {
    View rootView;
    Button openWorkerButton;

    SellerOrderInfo.SellerOrder sellerOrder;
    float money;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.open_work_fgt, null);

        showLoadingDialog();
        initButton();

        loadWorkerMoney();

        return rootView;
    }

    private void loadWorkerMoney() {
        String url = ServerConfig.SERVER_URL + "/mall/index.php/user/get_open_worker_money";
        HttpRequest task = new HttpRequest(url, false, 0);
        DepositInfoCallback callback = new DepositInfoCallback(this);
        task.setHandler(callback);
        task.send();
    }

    @Override
    public void onRefresh(int type) {
        showLoadingDialog();
    }

    private void initButton() {
        openWorkerButton = (Button) rootView.findViewById(R.id.open_worker_btn);
        // The button starts disabled, so its click listener can only fire once something enables
        // it.
        openWorkerButton.setEnabled(false);

        openWorkerButton.setOnClickListener(new OpenWorkerClickListener(this));
    }

    void showLoadingDialog() {
        LoadingDialog dlg = new LoadingDialog(this.getActivity());
        dlg.setTitle("开能接单功能");
        dlg.show();
    }

    public void setSellerOrder(SellerOrderInfo.SellerOrder order) {
        this.sellerOrder = order;
    }

    final void payOpenWorker() {
        // The listener is registered before the payment starts, so the result can reach it.
        setListener(new OpenResultListener(this));

        PayInfo payInfo = new PayInfo();
        payInfo.payMode = PayInfo.PayMode.ENPayMode_OpenWorker;
        payInfo.amount = money;
        payInfo.goodsName = "开能接单功能";

        JsonChecker.startPay(this.getActivity(), this, payInfo);
    }
}
