package com.telralor.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in SharedPreferences; a value may carry an expiry.
 */
public class SettingsStore {
    private static final String EXPIRY_SUFFIX = ".expiry";

    private static SharedPreferences prefs() {
        return GameApp.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public static String get(String key) {
        SharedPreferences prefs = prefs();
        long expiry = prefs.getLong(key + EXPIRY_SUFFIX, -1L);
        if (expiry >= 0 && expiry < System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString(key, null);
    }

    public static void put(String key, String value) {
        putWithExpiry(key, value, -1L);
    }

    /**
     * Keeps the value for lifeMillis milliseconds; a negative life keeps it for good.
     */
    public static void putWithExpiry(String key, String value, long lifeMillis) {
        long expiry = lifeMillis < 0 ? -1L : System.currentTimeMillis() + lifeMillis;
        prefs().edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiry).apply();
    }
}
