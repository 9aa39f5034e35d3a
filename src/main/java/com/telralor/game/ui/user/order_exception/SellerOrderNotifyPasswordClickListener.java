/*
 * Forwards a tap on the handler's password-notice button to onNotifyPasswordClick, which posts
 * notify_password for the handler's order.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderNotifyPasswordClickListener implements View.OnClickListener {

    public SellerOrderNotifyPasswordClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onNotifyPasswordClick();
    }

    SellerOrderExceptionHandler handler;
}
