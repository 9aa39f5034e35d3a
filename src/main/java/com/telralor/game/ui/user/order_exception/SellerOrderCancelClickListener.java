/*
 * Forwards a tap on the give-back button to onCancelOrderClick, which disables the password-notice
 * button and posts seller_cancel.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderCancelClickListener implements View.OnClickListener {

    SellerOrderExceptionHandler handler;

    public SellerOrderCancelClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onCancelOrderClick();
    }

}
