/*
 * Click handler that hands every click straight to the detail fragment's checkLoginThenJieDan.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

class GoodsDetailClickListener implements View.OnClickListener {
    final JieDanGoodsDetailFragment fragment;

    GoodsDetailClickListener(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.checkLoginThenJieDan();
    }
}
