/*
 * Load callback for the goods detail fragment. It reports the fragment's active state, builds the
 * views when loading succeeded, and otherwise only calls showLoading with both flags false.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.e.g.update.UpdateManager;

class GoodsDetailCallback implements UpdateManager.LoadCallback {
    final JieDanGoodsDetailFragment fragment;

    GoodsDetailCallback(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onLoaded(String gameCode, boolean _jsonTipOpt) {
        if (_jsonTipOpt) {
            fragment.initViews();
        } else {
            fragment.showLoading(false, false);
        }
    }
}
