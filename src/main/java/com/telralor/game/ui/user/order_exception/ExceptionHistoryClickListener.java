package com.telralor.game.ui.user.order_exception;

import android.view.View;

/**
 * 点击了某个异常记录的监听器
 */
class ExceptionHistoryClickListener implements View.OnClickListener {
        ExceptionItem item;
        OrderExceptionHistory.HistoryListAdapter historyItem;

        public ExceptionHistoryClickListener(OrderExceptionHistory.HistoryListAdapter history, ExceptionItem item) {
            this.item = item;
            this.historyItem = history;
        }

        @Override
        public void onClick(View v) {
            historyItem.getHistory().enterExceptionItem(item);
        }
    }
