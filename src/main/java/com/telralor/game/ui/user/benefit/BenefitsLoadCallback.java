/*
 * Finishes a benefits list request: it hides loading, marks the list fragment loaded and parses
 * the body. It shows a toast when either the transport or the server reply reports failure.
 */
package com.telralor.game.ui.user.benefit;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;


class BenefitsLoadCallback implements HttpCallback {
    final UserBenefitsFrag fragment;

    BenefitsLoadCallback(UserBenefitsFrag userBenefitsFrag) {
        this.fragment = userBenefitsFrag;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object object, String data, boolean isSuccess) {
        String errorMsg = "";
        this.fragment.showLoading(false, false);
        // This is set on failure too, so onRefresh will not reload by itself; the refresh button
        // or onDataChanged is needed for that.
        this.fragment.loaded = true;
        if (isSuccess) {
            isSuccess = JsonChecker.isSuccess(null, data);
            UserBenefitsFrag.parseResponse(this.fragment, data);
        }
        if (!isSuccess) {
            errorMsg = JsonChecker.getMessage(null, data, "");
            ToastUtil.show(this.fragment.getActivity(), errorMsg);
        }
    }
}
