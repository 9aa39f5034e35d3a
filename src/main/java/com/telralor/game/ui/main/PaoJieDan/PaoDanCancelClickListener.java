/*
 * Handles the cancel tap on a posted order by showing the cancel confirmation for the fragment's
 * order and passing the outcome to CancelResultCallback.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;

class PaoDanCancelClickListener implements View.OnClickListener {
    final MyPaoDanFgt fragment;

    PaoDanCancelClickListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 撤单
        if (fragment.order.state <= 1) {
            // Orders whose state is above 1 ignore the tap.
            PaoDanOrder.showCancelConfirm(fragment.getActivity(), fragment.rootView, fragment.order.pjNo, new CancelResultCallback(this));
        }
    }
}
