package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;

class CancelClickListener2 implements View.OnClickListener {
    final MyPaoDanFgt fragment;

    CancelClickListener2(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 撤单
        if (fragment.order.state <= 1) {
            PaoDanOrder.showCancelConfirm(fragment.getActivity(), fragment.rootView, fragment.order.pjNo, new CancelResultCallback(this));
        }
    }
}
