package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Counts down the content hint "(left of 100)" as the content changes.
 */
class PaoDanContentListener implements EditDelCtrl.OnTextChangeListener {
    final MyPaoDanFgt fragment;

    PaoDanContentListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateContentHint(text.length());
    }
}
