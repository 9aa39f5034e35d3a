/*
 * Opens a date picker preset to the date shown in the end-time view. It first marks that view as
 * the pick target, so the shared date-set listener writes the chosen date there.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.app.DatePickerDialog;
import android.view.View;

import com.telralor.game.chongnengbase.DateUtil;

import java.util.Calendar;

class EndDateClickListener implements View.OnClickListener {
    final MyPaoDanFgt fragment;

    EndDateClickListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.datePickTarget = fragment.endTimeView;

        Calendar calendar = DateUtil.parseCalendar(fragment.endTimeView.getText().toString());
        // Calendar months are zero-based, and the picker takes them that way; the date-set
        // listener adds one back when it formats the date.
        new DatePickerDialog(fragment.getActivity(), fragment.dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
