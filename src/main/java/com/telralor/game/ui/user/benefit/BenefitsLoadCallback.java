package com.telralor.game.ui.user.benefit;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.net.ResponseCallback;
import com.telralor.game.util.JsonChecker;

import org.json.JSONObject;

class BenefitsLoadCallback implements ResponseCallback {
    final UserBenefitsFrag fragment;

    BenefitsLoadCallback(UserBenefitsFrag userBenefitsFrag) {
        this.fragment = userBenefitsFrag;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResponse(Object object, String data, boolean isSuccess) {
        String errorMsg = "";
        this.fragment.showLoading(false, false);
        this.fragment.loaded = true;
        if (isSuccess) {
            isSuccess = JsonChecker.check((JSONObject) null, data);
            UserBenefitsFrag.parseResponse(this.fragment, data);
        }
        if (!isSuccess) {
            errorMsg = JsonChecker.getError((JSONObject) null, data, "");
            ToastUtil.show(this.fragment.getActivity(), errorMsg);
        }
    }
}
