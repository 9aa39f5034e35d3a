/*
 * Implements the seller-order switch interface with empty bodies, so toggling the mine or free
 * switch triggers no action through this listener.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.ui.user.seller.SellerOrderInfo;

class GoodsDetailSwitchListener implements SellerOrderInfo.OnSwitchListener {
    final JieDanGoodsDetailFragment fragment;

    GoodsDetailSwitchListener(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMineSwitch(boolean _isMine) {
    }

    @Override
    public void onFreeSwitch(boolean _doFree) {
    }
}
