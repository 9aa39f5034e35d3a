/*
 * Reacts to the result of an order submission from PaoDanOrderTask. It re-enables the publish
 * button and toasts the server message on failure. On success it notifies the order callback, then
 * pays or leaves the screen depending on the request type.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.widget.Button;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;


class PaoDanSubmitListener implements PaoDanOrderTask.PaoDanListener {
    final MyPaoDanFgt fragment;
    final PaoDanOrderTask task;
    final PaoDanOrder order;

    PaoDanSubmitListener(MyPaoDanFgt fragment, PaoDanOrderTask task, PaoDanOrder order) {
        this.fragment = fragment;
        this.task = task;
        this.order = order;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(int _type, boolean success, String jsonResult) {
        // The button is re-enabled before anything else, so every outcome, success or failure,
        // lets the user press it again.
        Button publishView = (Button) fragment.rootView.findViewById(R.id.publish_dan_btn);
        publishView.setEnabled(true);

        boolean isSuccess = success;
        if (isSuccess) {
            // A reply the task already accepted is checked again from the raw text; both checks
            // must pass to count as success.
            isSuccess = JsonChecker.isSuccess(null, jsonResult);
        }
        if (!isSuccess) {
            String jsonMsg = "";
            jsonMsg = JsonChecker.getMessage(null, jsonResult, jsonMsg);

            ToastUtil.show(fragment.getActivity(), jsonMsg);
        } else {
            if (fragment.orderCallback != null) {
                fragment.orderCallback.onDataChanged(MyPaoDanFgt.class);
            }

            if (_type == PaoDanOrderTask.TYPE_ADD) {
                // the added order is the fragment's from now on: unpaid, it is reloaded by its number
                order.pjNo = task.getResponse();
                fragment.order = order;
                // The task's response serves both as the order's new number and as the payment
                // reference, with the price taken from the submitted order.
                fragment.pay(task.getResponse(), order.price);
            } else if (_type == PaoDanOrderTask.TYPE_EDIT) {
                // An edited order still in state 0 goes to payment instead of closing; any other
                // state toasts and goes back.
                if (fragment.order.state == 0) {
                    fragment.pay(task.getResponse(), order.price);
                    return;
                }
                ToastUtil.show(fragment.getActivity(), "");
                fragment.getActivity().onBackPressed();
            } else {
                // The third request type, and any other value, toasts and leaves the screen.
                ToastUtil.show(fragment.getActivity(), "");
                fragment.getActivity().onBackPressed();
            }
        }
    }
}
