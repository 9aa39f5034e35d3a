/*
 * Item-click listener created with a MallDepositDetailFgt, which it keeps in a final field set
 * once by the constructor; it holds no other state.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;
import android.widget.AdapterView;

class DepositDetailItemClickListener implements AdapterView.OnItemClickListener {
    final MallDepositDetailFgt fragment;

    DepositDetailItemClickListener(MallDepositDetailFgt mallDepositDetailFgt) {
        this.fragment = mallDepositDetailFgt;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }
}
