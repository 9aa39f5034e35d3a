/*
 * Builds the order string from the payment fields, runs the blocking Alipay call on a new thread,
 * and reports paid or cancelled back on the UI thread.
 */
package com.telralor.game.ui.pay;

import android.app.Activity;

import com.alipay.sdk.AlipayClient;

/**
 * Hands a payment to the Alipay client off the main thread and tells the fragment its result.
 */
public class AlipayLauncher {
    private final PayGoodsFragment fragment;

    public AlipayLauncher(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    public void pay(String payNo, String subject, String body, String price, String notifyUrl) {
        final String order = "out_trade_no=" + payNo + "&subject=" + subject + "&body=" + body
                + "&total_fee=" + price + "&notify_url=" + notifyUrl;
        // Taken on the calling thread, before the worker starts.
        final Activity activity = fragment.getActivity();
        new Thread(() -> {
            final boolean paid = AlipayClient.pay(activity, order);
            // The result is posted back to the UI thread; any false from pay becomes Cancel, and
            // the message is always empty.
            activity.runOnUiThread(() -> fragment.onPayResult(
                    paid ? PayGoodsFragment.PayResult.EnPayRe_OK : PayGoodsFragment.PayResult.EnPayRe_Cancel, ""));
        }).start();
    }
}
