/*
 * Handles the server reply to a refund made from SellerOrderExceptionHandler. When both the
 * transport flag and the JSON check report success, it shows a toast and leaves the screen with a
 * back press.
 */
package com.telralor.game.ui.user.order_exception;

import android.widget.Button;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

class SellerOrderRefundCallback implements HttpCallback {
    public SellerOrderRefundCallback(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isActive() {
        return this.handler.isActive();
    }

    @Override
    public void onResult(Object result, String msg, boolean bSucc) {
        if (bSucc && JsonChecker.isSuccess(null, msg)) {
            ToastUtil.show(handler.getActivity(), "");
            handler.getActivity().onBackPressed();
        } else {
            // On either kind of failure, the server's message is shown and btn_ok is re-enabled so
            // the user can try again.
            String strHint = JsonChecker.getMessage(null, msg, "");
            ToastUtil.show(handler.getActivity(), strHint);
            Button btn = (Button)handler.rootView.findViewById(R.id.btn_ok);
            btn.setEnabled(true);
        }
    }

    SellerOrderExceptionHandler handler;
}
