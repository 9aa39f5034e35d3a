/*
 * Handles the server-time request for the detail fragment. It stops loading and parses the time
 * only when the request succeeded. It then continues the fragment's flow with that time, or toasts
 * an error when no time was obtained.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;

class GoodsTimeCallback implements HttpCallback {
    final JieDanGoodsDetailFragment fragment;

    GoodsTimeCallback(JieDanGoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(Object _req, String _json_text, boolean _json_tip_opt) {
        fragment.showLoading(false, false);

        String curTime = "";
        if (_json_tip_opt) {
            curTime = fragment.parseServerTime(_json_text);
        }

        // A failed request leaves curTime empty, and so does an empty parse result, so both end in
        // the error toast instead of proceedAfterCheck.
        if (curTime.length() == 0) {
            String msg = "抱歉, 无法获取当前时间!";
            ToastUtil.show(fragment.getActivity(), msg);
        } else {
            fragment.proceedAfterCheck(curTime);
        }
    }
}
