package com.telralor.game.ui.user.order_exception;

import android.widget.Button;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.RequestHelper;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

class SellerOrderRefundCallback implements RequestHelper.Callback {
    public SellerOrderRefundCallback(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isValid() {
        return this.handler.isAlive();
    }

    @Override
    public void onResult(Object result, boolean bSucc, String msg) {
        if (bSucc && JsonChecker.isSuccess(null, msg)) {
            ToastUtil.show(handler.getActivity(), "");
            handler.getActivity().onBackPressed();
        } else {
            String strHint = JsonChecker.getMessage(null, msg, "");
            ToastUtil.show(handler.getActivity(), strHint);
            Button btn = (Button)handler.rootView.findViewById(R.id.btn_ok);
            btn.setEnabled(true);
        }
    }

    SellerOrderExceptionHandler handler;
}
