/*
 * Click handler that opens the goods view's detail for the order captured at construction, so each
 * item's listener carries its own order.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;

class GoodsItemClickListener implements View.OnClickListener {
    final JieDanGoodsView goodsView;
    final PaoDanOrder order;

    GoodsItemClickListener(JieDanGoodsView view, PaoDanOrder order) {
        this.goodsView = view;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        goodsView.openDetail(order);
    }
}
