/*
 * HTTP callback tied to the detail fragment's active state. It ignores the response text and,
 * whatever the outcome, only calls showLoading(false, false).
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.core.HttpCallback;

class GoodsRefreshCallback implements HttpCallback {
    final JieDanGoodsDetailFragment fragment;

    GoodsRefreshCallback(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(Object _req, String _json_text, boolean _json_tip_opt) {
        fragment.showLoading(false, false);
    }
}
