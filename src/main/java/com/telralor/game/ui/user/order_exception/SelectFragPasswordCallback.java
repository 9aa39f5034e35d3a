/*
 * Handles the server reply after the seller reports that the player's account password is wrong.
 * It first hides the loading indicator. Success needs both the transport flag and a JSON success
 * check, and then a toast says the player was notified and the screen closes. Otherwise the
 * server's message is shown.
 */
package com.telralor.game.ui.user.order_exception;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;

/**
 * 卖家上号输错了账号密码
 */
    class SelectFragPasswordCallback implements HttpCallback {

        public SelectFragPasswordCallback(SellerOrderExceptionSelectFrag fgt) {
            this.frag = fgt;
        }

        @Override
        public boolean isActive() {
            return this.frag.isActive();
        }

        @Override
        public void onResult(Object result, String msg, boolean bSucc) {
            this.frag.showLoading(false, false);

            if (bSucc && JsonChecker.isSuccess(null, msg)) {
                ToastUtil.show(frag.getActivity(), "玩家密码错误已通知玩家，请耐心等待玩家处理");
                frag.getActivity().onBackPressed();
            } else {
                String strHint = JsonChecker.getMessage(null, msg, "");
                ToastUtil.show(frag.getActivity(), strHint);
            }
        }

        SellerOrderExceptionSelectFrag frag;
    }
