/*
 * Records up to two distinct professions on the fragment from taps on a list whose positions index
 * RoleConfig.zhuanyeArray.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.logic.role.RoleConfig;

/**
 * Picks two professions: the first tap into selectedZhuanye, the second into chosenZhuanye; the
 * picked rows are marked.
 */
class ZhuanYeItemClickListener implements AdapterView.OnItemClickListener {
    final AddZhuanYeFragment fragment;

    ZhuanYeItemClickListener(AddZhuanYeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String zhuanye = RoleConfig.zhuanyeArray[position];
        if (fragment.selectedZhuanye == null) {
            fragment.selectedZhuanye = zhuanye;
        } else if (fragment.chosenZhuanye == null && !zhuanye.equals(fragment.selectedZhuanye)) {
            fragment.chosenZhuanye = zhuanye;
        } else {
            return;
        }
        view.setActivated(true);
    }
}
