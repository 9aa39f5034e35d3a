/*
 * Fetches a JSON list from one URL and keeps it: load sends a signed-in request, stores the
 * reply's items array, then tells the listener whether it worked.
 */
package com.telralor.game.net.loader;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.util.JsonChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the signed-in user's list ("items") from a mall URL and keeps it.
 */
public class DataLoader {
    public interface LoadListener {
        void onLoaded(boolean isSuccess);
    }

    private final String url;
    /**
     * Starts empty, so getItems never returns null, even before the first load.
     */
    private JSONArray items = new JSONArray();

    public DataLoader(String url) {
        this.url = url;
    }

    public JSONArray getItems() {
        return items;
    }

    public void load(final LoadListener listener) {
        HttpRequest request = new HttpRequest(url, true, 1);
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                boolean ok = success && JsonChecker.isSuccess(null, text);
                try {
                    // A failed or refused reply replaces the list with an empty one; a reply that
                    // fails to parse keeps the previous list, because the assignment never runs.
                    items = ok ? new JSONObject(text).getJSONArray("items") : new JSONArray();
                } catch (JSONException e) {
                    ok = false;
                }
                listener.onLoaded(ok);
            }
        });
        request.send();
    }
}
