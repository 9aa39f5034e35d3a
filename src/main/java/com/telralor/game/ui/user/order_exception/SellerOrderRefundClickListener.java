/*
 * Forwards a tap on the handler's refund button to onRefundClick, which opens ApplyRefundFgt
 * configured with the order.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

class SellerOrderRefundClickListener implements View.OnClickListener {

    public SellerOrderRefundClickListener(SellerOrderExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onRefundClick();
    }

    SellerOrderExceptionHandler handler;
}
