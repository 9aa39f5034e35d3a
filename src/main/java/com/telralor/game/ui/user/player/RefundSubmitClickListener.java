/*
 * Forwards a tap on the refund form's submit button to the fragment's submitRefund.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class RefundSubmitClickListener implements View.OnClickListener {
    final ApplyRefundFgt fragment;

    RefundSubmitClickListener(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitRefund();
    }
}
