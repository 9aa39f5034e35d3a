/*
 * Handles the server reply to an order-exception report. An error code other than 1 shows the
 * reply text as a toast and stays on the screen. Code 1 shows a toast and leaves the report screen
 * with a back press.
 */
package com.telralor.game.ui.user.order_exception;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

/**
 * 订单异常上报的HTTP请求回调
 */
class ReportResultCallback  implements ServerConfig.RequestCallback {

    public ReportResultCallback(ReportInvalidException fgt) {
        this.report = fgt;
    }

    @Override
    public void onResult(int errorCode, String jsonString) {
        if (errorCode != 1) {
            ToastUtil.show(report.getActivity(), jsonString);
            return;
        }
        ToastUtil.show(report.getActivity(), "");
        report.getActivity().onBackPressed();
    }

    ReportInvalidException report;
}
