/*
 * Reads values from an org.json object, falling back to a default when the object is null or the
 * key is missing or cannot be converted.
 */
package com.telralor.game.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads values of a JSON object, with a default where the key is missing.
 */
public class JsonReader {
    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static float getFloat(JSONObject json, String key) {
        // Read as a double and then narrowed, so 12.5 stays 12.5f while a long decimal may lose
        // digits; a missing key gives 0.
        return json == null ? 0f : (float) json.optDouble(key, 0);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
