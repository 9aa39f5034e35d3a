/*
 * Forwards a tap on one exception-history row to the history screen that owns the adapter, which
 * opens that row's ExceptionItem through enterExceptionItem.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

/**
 * 点击了某个异常记录的监听器
 */
class ExceptionHistoryClickListener implements View.OnClickListener {
        ExceptionItem item;
        OrderExceptionHistory.HistoryListAdapter adapter;

        public ExceptionHistoryClickListener(OrderExceptionHistory.HistoryListAdapter adapter, ExceptionItem item) {
            this.item = item;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            adapter.getHistory().enterExceptionItem(item);
        }
    }
