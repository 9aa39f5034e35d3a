/*
 * Opens the detail screen for a tapped benefit row. The row's tag holds its BenefitItem, which the
 * new UserBenefitDetailFrag receives along with the list fragment as its change listener.
 */
package com.telralor.game.ui.user.benefit;

import android.view.View;

import com.telralor.game.util.FragmentNavigator;

class BenefitItemClickListener implements View.OnClickListener {
    final UserBenefitsFrag fragment;

    BenefitItemClickListener(UserBenefitsFrag userBenefitsFrag) {
        this.fragment = userBenefitsFrag;
    }

    @Override
    public void onClick(View v) {
        UserBenefitsFrag.BenefitItem item = (UserBenefitsFrag.BenefitItem) v.getTag();
        UserBenefitDetailFrag detailFrag = new UserBenefitDetailFrag();
        detailFrag.setBenefit(item);
        detailFrag.setListener(this.fragment);
        FragmentNavigator.open(this.fragment, detailFrag, 0, false);
    }
}
