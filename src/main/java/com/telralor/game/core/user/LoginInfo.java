package com.telralor.game.core.user;

import android.content.Context;

import com.telralor.game.SettingsStore;

/**
 * The stored sign-in.
 */
public class LoginInfo {
    static final String UUID_KEY = "login_uuid";

    /**
     * The signed-in user's uuid, or null when nobody is signed in.
     */
    public static String getUuid(Context ctx) {
        return SettingsStore.get(UUID_KEY);
    }
}
