/*
 * Checks the amount typed into an EditText and starts a recharge on the fragment when it is at
 * least 10; in any other case it shows a toast.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;

class RechargeAmountClickListener implements View.OnClickListener {
    final RechargeMonenyFgt fragment;
    final EditText editText;

    RechargeAmountClickListener(RechargeMonenyFgt rechargeMonenyFgt, EditText editText) {
        this.fragment = rechargeMonenyFgt;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        String s = this.editText.getText().toString();
        int n = 0;
        if (s.length() > 0) {
            n = Integer.parseInt(s);
            if (n >= 10) {
                // The parsed value is written back, so "0050" becomes "50" before recharge(50)
                // runs, while "7" or empty text goes to the toast instead.
                this.editText.setText(String.valueOf(n));
                this.fragment.recharge(n);
                return;
            }
        }
        ToastUtil.show(this.fragment.getActivity(), "");
    }
}
