package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderFirstClickListener implements View.OnClickListener {

    public SellerOrderFirstClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onFirstClick();
    }

    SellerOrderExceptionHandler handler;
}
