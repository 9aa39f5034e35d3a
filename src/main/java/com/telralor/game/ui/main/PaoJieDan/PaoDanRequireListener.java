package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Counts down the requirement hint "(left of 100)" as the requirement changes.
 */
class PaoDanRequireListener implements EditDelCtrl.OnTextChangeListener {
    final MyPaoDanFgt fragment;

    PaoDanRequireListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateRequireHint(text.length());
    }
}
