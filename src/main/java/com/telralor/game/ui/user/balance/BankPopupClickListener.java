package com.telralor.game.ui.user.balance;

import android.view.View;

/**
 * A tap outside the card's buttons closes the popup.
 */
class BankPopupClickListener implements View.OnClickListener {
    final SelectBankItemLongClickListener owner;

    BankPopupClickListener(SelectBankItemLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.popupWindow.dismiss();
    }
}
