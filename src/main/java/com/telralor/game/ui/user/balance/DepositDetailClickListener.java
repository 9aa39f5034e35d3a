/*
 * Click listener that sends every click on its view to the owning MallDepositDetailFgt's
 * onButtonClick; it keeps no other state.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

class DepositDetailClickListener implements View.OnClickListener {
    final MallDepositDetailFgt fragment;

    DepositDetailClickListener(MallDepositDetailFgt mallDepositDetailFgt) {
        this.fragment = mallDepositDetailFgt;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onButtonClick();
    }
}
