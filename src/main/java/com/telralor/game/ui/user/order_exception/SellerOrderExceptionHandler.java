package com.telralor.game.ui.user.order_exception;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.player.ApplyRefundFgt;
import com.telralor.game.ui.user.player.PaoDanOrder;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

/**
 * What a seller does about an order that went wrong: tell the buyer to fix the password, apply for
 * a refund, or give the order back at once.
 */
public class SellerOrderExceptionHandler extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(SellerOrderExceptionHandler.class);

    View rootView;
    PaoDanOrder order;

    public SellerOrderExceptionHandler() {
        super(LOG);
    }

    public void setOrder(PaoDanOrder order) {
        this.order = order;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_exception_handler, container, false);
        showTitle("异常处理");
        ((TextView) rootView.findViewById(R.id.exception_order_title)).setText(order.title + "\n" + order.orderNo);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new SellerOrderNotifyPasswordClickListener(this));
        rootView.findViewById(R.id.btn_refund).setOnClickListener(new SellerOrderRefundClickListener(this));
        rootView.findViewById(R.id.btn_cancel_order).setOnClickListener(new SellerOrderCancelClickListener(this));
        return rootView;
    }

    private void post(String action, HttpCallback callback) {
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/order/" + action, true, 1);
        request.addParam("orderno", order.orderNo);
        request.setHandler(callback);
        request.send();
    }

    /**
     * Tells the buyer to fix the game password.
     */
    void onNotifyPasswordClick() {
        post("notify_password", new SellerOrderPasswordCallback(this));
    }

    /**
     * Applies for a refund as the seller.
     */
    void onRefundClick() {
        ApplyRefundFgt refund = new ApplyRefundFgt();
        refund.configure(null, order, 2);
        FragmentNavigator.open(this, refund, 0, false);
    }

    /**
     * Gives the order back; no password notice goes out meanwhile.
     */
    void onCancelOrderClick() {
        rootView.findViewById(R.id.btn_ok).setEnabled(false);
        post("seller_cancel", new SellerOrderRefundCallback(this));
    }
}
