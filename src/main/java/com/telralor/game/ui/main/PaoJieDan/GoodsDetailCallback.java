package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.e.g.update.UpdateManager;

class GoodsDetailCallback implements UpdateManager.Callback {
    final JieDanGoodsDetailFragment fragment;

    GoodsDetailCallback(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isAlive();
    }

    @Override
    public void onResult(String json, boolean _jsonTipOpt) {
        if (_jsonTipOpt) {
            fragment.onDataUpdated();
        } else {
            fragment.showLoading(false, false);
        }
    }
}
