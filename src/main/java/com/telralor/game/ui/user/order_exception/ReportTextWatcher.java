/*
 * Keeps a counter label in step with an EditText by showing how many of 60 characters remain after
 * each edit; ApplyRefundFgt attaches it to its refund reason box.
 */
package com.telralor.game.ui.user.order_exception;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;

/**
 * 输入内容的监听器
 */
    public class ReportTextWatcher implements TextWatcher {

        FragmentRoot report;
        EditText input;
        TextView counter;

        public ReportTextWatcher(FragmentRoot report, EditText input, TextView inputCounter) {
            this.report = report;
            this.input = input;
            this.counter = inputCounter;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The 60-character limit exists only here, and this watcher never changes the text, so
            // longer input is allowed and only the displayed count is clamped.
            int maxCount = 60;
            int inputLen = input.getText().toString().length();
            // For example, 45 characters leaves 15, while 70 characters gives -10, which the next
            // line clamps to 0.
            int inputRemainCount = maxCount - inputLen;
            if (inputRemainCount < 0) inputRemainCount = 0;
            String txt = String.format("可以输入%s个字", inputRemainCount);
            counter.setText(txt);
        }
    }
