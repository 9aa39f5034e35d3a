/*
 * Handles the server's answer to a refund request: it always ends the loading state and shows the
 * message, and only result 1 notifies the fragment's callback, when one is set, and goes back from
 * the refund screen.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

/**
 * Shows the refund's result; a sent refund tells the opener and closes the page.
 */
class RefundResultCallback implements ServerConfig.RequestCallback {
    final ApplyRefundFgt fragment;

    RefundResultCallback(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int result, String message) {
        fragment.showLoading(false, false);
        ToastUtil.show(fragment.getActivity(), message);
        if (result == 1) {
            if (fragment.callback != null) {
                fragment.callback.onRefundDone(true);
            }
            fragment.getActivity().onBackPressed();
        }
    }
}
