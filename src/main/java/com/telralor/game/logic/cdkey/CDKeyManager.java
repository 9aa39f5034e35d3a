/*
 * Looks up the key sold with an order: queryCdKey sends the order number to the mall's get_cdkey
 * endpoint, and the reply becomes a CDKeyData.Entry handed to the callback.
 */
package com.telralor.game.logic.cdkey;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the mall server for the key of a signed-in player's order.
 */
public class CDKeyManager {
    public interface QueryCallback {
        boolean isActive();

        /** entry: the order's key, or null when it has none. */
        void onQueried(CDKeyData.Entry entry);
    }

    public void queryCdKey(final String orderNo, final QueryCallback callback) {
        // A signed-in POST request, going by the argument order ListRequest uses for the same
        // HttpRequest constructor.
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/order/get_cdkey", true, 1);
        request.addParam("orderno", orderNo);
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return callback.isActive();
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                CDKeyData.Entry entry = null;
                try {
                    // A failed request, a refused reply or a missing cdkey field all leave key
                    // empty, so entry stays null.
                    String key = success && JsonChecker.isSuccess(null, text) ? JsonReader.getString(new JSONObject(text), "cdkey") : "";
                    if (key.length() > 0) {
                        entry = new CDKeyData.Entry();
                        entry.orderNo = orderNo;
                        entry.key = key;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called for every reply, even after a JSON error, with null when no key was read.
                callback.onQueried(entry);
            }
        });
        request.send();
    }
}
