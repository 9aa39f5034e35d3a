/*
 * Makes the long-pressed card the default through BankDeleteClickListener.post with the
 * bank/set_default action; deletion goes through the same path with its own action.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

/**
 * Makes the long-pressed card the default one.
 */
class BankDefaultClickListener implements View.OnClickListener {
    final SelectBankItemLongClickListener owner;
    final View itemView;
    final int position;

    BankDefaultClickListener(SelectBankItemLongClickListener owner, View itemView, int position) {
        this.owner = owner;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position was fixed when this listener was built.
        BankDeleteClickListener.post(owner.fragment, "bank/set_default", position);
    }
}
