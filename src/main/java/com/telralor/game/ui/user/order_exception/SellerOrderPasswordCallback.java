/*
 * Handles an HTTP reply for SellerOrderExceptionHandler. It hides the loading indicator, then
 * shows a toast and enables or disables the screen's btn_ok button depending on the outcome.
 */
package com.telralor.game.ui.user.order_exception;

import android.widget.Button;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

class SellerOrderPasswordCallback implements HttpCallback {

    public SellerOrderPasswordCallback(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isActive() {
        return this.handler.isActive();
    }

    @Override
    public void onResult(Object result, String msg, boolean bSucc) {
        this.handler.showLoading(false, false);

        if (bSucc) {
            // A confirmed success disables btn_ok and warns against submitting again, so that
            // button cannot send the request a second time.
            if (JsonChecker.isSuccess(null, msg)) {
                Button btn = (Button)this.handler.rootView.findViewById(R.id.btn_ok);
                btn.setEnabled(false);
                ToastUtil.show(this.handler.getActivity(), "请不要重复提交");
            } else {
                // A transport success with a server-side failure shows the server's message and
                // leaves btn_ok in whatever state it was in.
                ToastUtil.show(this.handler.getActivity(), JsonChecker.getMessage(null, msg, ""));
            }
        } else {

            // A transport failure re-enables btn_ok so the user can retry.
            Button btn = (Button)this.handler.rootView.findViewById(R.id.btn_ok);
            btn.setEnabled(true);

            String strHint = JsonChecker.getMessage(null, msg, "");
            ToastUtil.show(this.handler.getActivity(), strHint);
        }
    }

    SellerOrderExceptionHandler handler;
}
