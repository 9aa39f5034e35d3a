/*
 * Passes a tap on a bank row to SelectBankFgt.selectBank with the row's view and position; the row
 * id is not passed on.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;
import android.widget.AdapterView;

class SelectBankItemClickListener implements AdapterView.OnItemClickListener {
    final SelectBankFgt fragment;

    SelectBankItemClickListener(SelectBankFgt selectBankFgt) {
        this.fragment = selectBankFgt;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        SelectBankFgt.selectBank(this.fragment, v, position);
    }
}
