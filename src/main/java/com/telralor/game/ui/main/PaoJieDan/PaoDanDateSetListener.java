/*
 * Receives the picked date for the order fragment. It rejects dates the fragment treats as expired
 * and writes the formatted date into whichever view the start or end date click listener marked as
 * the target.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.telralor.game.chongnengbase.ToastUtil;

class PaoDanDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MyPaoDanFgt fragment;

    PaoDanDateSetListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so one is added before formatting; e.g. picking March
        // passes 2 and formats month 3.
        if (fragment.isNotExpired(fragment.formatDate(year, monthOfYear + 1, dayOfMonth)) == false) {
            CharSequence msg = "";
            ToastUtil.show(fragment.getActivity(), msg);
            return;
        }

        String strDate = fragment.formatDate(year, monthOfYear + 1, dayOfMonth);
        if (fragment.datePickTarget == fragment.endTimeView) {
            fragment.endTimeView.setText(strDate);
        } else {
            fragment.expireTimeView.setText(strDate);
        }
    }
}
