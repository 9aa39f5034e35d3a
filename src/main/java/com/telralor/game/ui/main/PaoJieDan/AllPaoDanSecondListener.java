/*
 * Click handler that acts like the edit listener: a click opens the goods view's editor in edit
 * mode for the order this listener was built with.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;

class AllPaoDanSecondListener implements View.OnClickListener {
    final MyAllPaoDanGoodsView goodsView;
    final PaoDanOrder order;

    AllPaoDanSecondListener(MyAllPaoDanGoodsView _goodsView, PaoDanOrder order) {
        goodsView = _goodsView;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        goodsView.openEdit(order, PaoDanOrderTask.TYPE_EDIT);
    }
}
