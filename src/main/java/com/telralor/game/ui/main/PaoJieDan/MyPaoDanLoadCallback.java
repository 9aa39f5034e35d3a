/*
 * Loads an order into the order fragment. On a well-formed, successful reply it fills the
 * fragment's order from the JSON, creating the order first if needed. In every case it ends by
 * building the views.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask.PaoDanOrder;
import com.telralor.game.util.JsonChecker;

import org.json.JSONException;
import org.json.JSONObject;

class MyPaoDanLoadCallback implements HttpCallback {
    final MyPaoDanFgt fragment;

    MyPaoDanLoadCallback(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onResult(Object _req, String _json_text, boolean _json_tip_opt) {
        fragment.showLoading(false, false);

        try {
            JSONObject jsonObject = new JSONObject(_json_text);
            // 是否有错误， true表示没有错误
            if (JsonChecker.isSuccess(jsonObject, _json_text) == false) {
                // 回应不是期望的
            } else {
                // The order is created only when missing; an existing order object is reused and
                // overwritten field by field by parseOrder.
                if (fragment.order == null) {
                    fragment.order = new PaoDanOrder();
                }

                PaoDanOrder.parseOrder(fragment.order, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after failures, JSON errors and successes alike, so initViews sees either the
        // freshly parsed order or whatever order state was there before.
        fragment.initViews();
    }
}
