/*
 * Lets a seller send an add-money request for an order. The entered amount must be above 0; it is
 * posted with the order number and the reason text. The result goes to the optional callback, and
 * a success closes the screen while it is still active.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.player.PaoDanOrder;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A seller asks the buyer to add money to the order.
 */
public class RequireOrderAddMoneyFgt extends FragmentRoot {
    /**
     * Given through the constructor; its order number identifies the order in the request.
     */
    private final PaoDanOrder order;
    private ServerConfig.RequestCallback callback;
    private View rootView;

    public RequireOrderAddMoneyFgt(PaoDanOrder order) {
        this.order = order;
    }

    /**
     * Optional; without it, the result only decides whether the screen closes.
     */
    public void setCallback(ServerConfig.RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.require_add_money, container, false);
        showTitle("要求加价");
        rootView.findViewById(R.id.add_money_btn).setOnClickListener(v -> submit());
        return rootView;
    }

    private void submit() {
        float amount = PriceUtil.parse(((TextView) rootView.findViewById(R.id.add_money_amount)).getText().toString());
        // Empty or non-numeric input parses as 0 and is rejected here, as are negative amounts.
        if (amount <= 0) {
            ToastUtil.show(getActivity(), "请输入加价金额");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        // Sent with two decimals and a dot, so 5 becomes "5.00".
        params.add(new BasicNameValuePair("amount", PriceUtil.format(amount, false)));
        params.add(new BasicNameValuePair("reason", ((TextView) rootView.findViewById(R.id.add_money_reason)).getText().toString()));
        GameApp.getServerApi(getActivity()).post(ServerConfig.SERVER_URL + "/mall/index.php/order/require_add_money", params, true,
                (ok, message) -> {
                    if (callback != null) {
                        callback.onResult(ok, message);
                    }
                    // The callback hears every result, but only 1 closes the screen, and only
                    // while isActive is true.
                    if (ok == 1 && isActive()) {
                        getActivity().onBackPressed();
                    }
                });
    }
}
