package com.telralor.game.ui.user.balance;

import com.telralor.game.net.ResponseCallback;

class DepositDetailCallback implements ResponseCallback {
    final MallDepositDetailFgt fragment;

    DepositDetailCallback(MallDepositDetailFgt mallDepositDetailFgt) {
        this.fragment = mallDepositDetailFgt;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResponse(Object object, String data, boolean isSuccess) {
        this.fragment.showLoading(false, false);
        this.fragment.items.clear();
        if (isSuccess) {
            MallDepositDetailFgt.parseResponse(this.fragment, data);
        }
        this.fragment.updateList();
    }
}
