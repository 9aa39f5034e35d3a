/*
 * Listener for the claim button on the benefit detail screen; each click sends a new claim request
 * through the fragment's claimBenefit.
 */
package com.telralor.game.ui.user.benefit;

import android.view.View;

class UserBenefitDetailClickListener implements View.OnClickListener {
    final UserBenefitDetailFrag fragment;

    UserBenefitDetailClickListener(UserBenefitDetailFrag userBenefitDetailFrag) {
        this.fragment = userBenefitDetailFrag;
    }

    @Override
    public void onClick(View v) {
        this.fragment.claimBenefit();
    }
}
