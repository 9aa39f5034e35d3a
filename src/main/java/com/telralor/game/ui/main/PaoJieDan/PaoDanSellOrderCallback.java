package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.core.HttpCallback;

/**
 * Answers SellerOrderHelper.load, which asks for the user's orders of the game, the ones that
 * could be posted on instead. No screen here shows them, so the reply is not kept.
 */
class PaoDanSellOrderCallback implements HttpCallback {
    final MyPaoDanFgt fragment;

    PaoDanSellOrderCallback(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(Object sender, String text, boolean success) {
    }
}
