package com.telralor.game.core;

import org.json.JSONObject;

/**
 * One JSON object read by key.
 */
public class JsonItem {
    private JSONObject json = new JSONObject();

    public void load(JSONObject json) {
        this.json = json;
    }

    public String getString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }
}
