package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps how many orders of the game the user has (SellerOrderHelper.load), the ones that could be
 * posted on instead.
 */
class PaoDanSellOrderCallback implements HttpCallback {
    final MyPaoDanFgt fragment;

    PaoDanSellOrderCallback(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(Object sender, String text, boolean success) {
        try {
            if (success && JsonChecker.isSuccess(null, text)) {
                fragment.sellerOrderCount = new JSONObject(text).getJSONArray("items").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
