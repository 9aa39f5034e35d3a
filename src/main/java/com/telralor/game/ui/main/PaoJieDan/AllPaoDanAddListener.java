/*
 * Click handler that opens the goods view's editor in add mode, passing null as the order because
 * none exists yet.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

class AllPaoDanAddListener implements View.OnClickListener {
    final MyAllPaoDanGoodsView goodsView;

    AllPaoDanAddListener(MyAllPaoDanGoodsView _goodsView) {
        goodsView = _goodsView;
    }

    @Override
    public void onClick(View v) {
        goodsView.openEdit(null, PaoDanOrderTask.TYPE_ADD);
    }
}
