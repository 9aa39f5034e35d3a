/*
 * Handles the HTTP result for a MallDepositDetailFgt: it hides loading, empties the item list,
 * parses the body only on success, then redraws the list in every case.
 */
package com.telralor.game.ui.user.balance;

import com.telralor.game.core.HttpCallback;

class DepositDetailCallback implements HttpCallback {
    final MallDepositDetailFgt fragment;

    DepositDetailCallback(MallDepositDetailFgt mallDepositDetailFgt) {
        this.fragment = mallDepositDetailFgt;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object object, String data, boolean isSuccess) {
        this.fragment.showLoading(false, false);
        // The list is cleared before parsing, so a failed request leaves an empty list on screen.
        this.fragment.items.clear();
        if (isSuccess) {
            MallDepositDetailFgt.parseResponse(this.fragment, data);
        }
        this.fragment.updateList();
    }
}
