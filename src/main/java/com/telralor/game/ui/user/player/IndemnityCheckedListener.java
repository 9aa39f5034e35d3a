/*
 * Stores the refund form's indemnity choice on its fragment each time the radio group's selection
 * changes.
 */
package com.telralor.game.ui.user.player;

import android.widget.RadioGroup;

import com.telralor.game.zb.R;

/**
 * The buyer's indemnity choice: 1 asks for an indemnity, 0 does not.
 */
class IndemnityCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ApplyRefundFgt fragment;

    IndemnityCheckedListener(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, stores 0.
        fragment.indemnity = checkedId == R.id.refund_indemnity_yes ? 1 : 0;
    }
}
