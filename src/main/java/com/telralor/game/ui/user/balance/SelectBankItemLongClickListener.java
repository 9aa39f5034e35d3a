/*
 * On a long press of a bank row, shows a full-screen popup centred over the fragment's root view,
 * storing the popup and its inflated view on the fragment so they can be reused.
 */
package com.telralor.game.ui.user.balance;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.telralor.game.zb.R;

class SelectBankItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SelectBankFgt fragment;

    SelectBankItemLongClickListener(SelectBankFgt selectBankFgt) {
        this.fragment = selectBankFgt;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is built only on the first long press; later presses reuse the same window and
        // view.
        if (this.fragment.popupWindow == null) {
            this.fragment.popupView = View.inflate(this.fragment.getActivity(), R.layout.bank_listview_item_popwnd, null);
            this.fragment.popupWindow = new PopupWindow(this.fragment.popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            this.fragment.popupWindow.setContentView(this.fragment.popupView);
            this.fragment.popupWindow.setOutsideTouchable(true);
            this.fragment.popupView.findViewById(R.id.bankpopwnd).setOnClickListener(new BankPopupClickListener(this));
        }
        // These listeners are set again on every press, so the default and delete actions use the
        // row just pressed and not the one from the first build.
        this.fragment.popupView.findViewById(R.id.bank_default).setOnClickListener(new BankDefaultClickListener(this, view, position));
        this.fragment.popupView.findViewById(R.id.bank_delete).setOnClickListener(new BankDeleteClickListener(this, position));
        this.fragment.popupWindow.showAtLocation(this.fragment.rootView, Gravity.CENTER, 0, 0);
        // Returning true consumes the long press, so the row's normal item click does not fire as
        // well.
        return true;
    }
}
