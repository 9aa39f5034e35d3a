/*
 * Listener for the title-bar refresh button: each click makes the benefits list clear its data and
 * request the list again.
 */
package com.telralor.game.ui.user.benefit;

import android.view.View;

class BenefitsRefreshListener implements View.OnClickListener {
    final UserBenefitsFrag fragment;

    BenefitsRefreshListener(UserBenefitsFrag userBenefitsFrag) {
        this.fragment = userBenefitsFrag;
    }

    @Override
    public void onClick(View v) {
        this.fragment.refresh();
    }
}
