/*
 * Handles the server's reply to an order cancellation by reading the order and callbacks through
 * the cancel click listener's fragment. On success it toasts a message, tells the order callback
 * that the data changed and leaves the screen. On failure it only toasts.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

class CancelResultCallback implements ServerConfig.RequestCallback {
    final PaoDanCancelClickListener clickListener;

    CancelResultCallback(PaoDanCancelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(int ok, String err) {
        if (ok == 1) {
            String msg = "";
            // The refund text is chosen only when sourceType is not 1 and state is not 0; e.g.
            // sourceType 0 with state 1 picks it, while state 0 with any source does not.
            if (clickListener.fragment.order.sourceType == 1 || clickListener.fragment.order.state == 0) {
                msg = "";
            } else {
                msg = "撤单成功，支付款，已转入可提现余额";
            }
            ToastUtil.show(clickListener.fragment.getActivity(), msg);

            if (clickListener.fragment.orderCallback != null) {
                clickListener.fragment.orderCallback.onDataChanged(MyPaoDanFgt.class);
            }
            // The back press comes after the data-change notice, so listeners hear of the change
            // before the screen closes.
            clickListener.fragment.getActivity().onBackPressed();
        } else {
            CharSequence msg = "";
            ToastUtil.show(clickListener.fragment.getActivity(), msg);
        }
    }
}
