package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderSecondClickListener implements View.OnClickListener {

    public SellerOrderSecondClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onSecondClick();
    }

    SellerOrderExceptionHandler handler;
}
