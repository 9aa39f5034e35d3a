package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderThirdClickListener implements View.OnClickListener {

    SellerOrderExceptionHandler handler;

    public SellerOrderThirdClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onThirdClick();
    }

}
