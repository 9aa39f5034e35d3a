/*
 * Routes a tap on the report screen's button to ReportInvalidException.submitReport, holding no
 * state besides that screen reference.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

/**
 * 订单异常上报界面的点击监听器
 */
    class ReportSubmitClickListener implements View.OnClickListener {

        ReportInvalidException report;

        public ReportSubmitClickListener(ReportInvalidException report) {
            this.report = report;
        }

        @Override
        public void onClick(View v) {
            report.submitReport();
        }
    }
