/*
 * Handles the server's reply to a benefit claim. A status of 1 marks the fragment's benefit
 * claimed, stores the returned amount, redraws the detail view and tells the listener the data
 * changed. Any other outcome shows a toast built by JsonChecker.getMessage.
 */
package com.telralor.game.ui.user.benefit;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;

import org.json.JSONException;
import org.json.JSONObject;

class BenefitDetailCallback implements HttpCallback {
    final UserBenefitDetailFrag fragment;

    BenefitDetailCallback(UserBenefitDetailFrag userBenefitDetailFrag) {
        this.fragment = userBenefitDetailFrag;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object object, String data, boolean isSuccess) {
        boolean claimed = false;
        this.fragment.showLoading(false, false);
        // This stays null when the request failed or the body is not valid JSON, and is passed to
        // getMessage in that state.
        JSONObject json = null;
        if (isSuccess) {
            try {
                json = new JSONObject(data);
                if (JsonReader.getInt(json, "status", 0) == 1) {
                    claimed = true;
                    this.fragment.benefit.state = UserBenefitsFrag.BenefitItem.STATE_CLAIMED;
                    this.fragment.benefit.amount = JsonReader.getFloat(json, "amount");
                    this.fragment.refreshView();
                    // The listener is skipped when unset or inactive; when it is the benefits
                    // list, its onDataChanged clears loaded, so the list reloads on its next
                    // refresh.
                    if (this.fragment.listener != null && this.fragment.listener.isActive()) {
                        this.fragment.listener.onDataChanged(UserBenefitDetailFrag.class);
                    }
                }
            } catch (JSONException e) {
            }
        }
        if (!claimed) {
            String errorMsg = JsonChecker.getMessage(json, data, "");
            ToastUtil.show(this.fragment.getActivity(), errorMsg);
        }
    }
}
