package com.telralor.game.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The reversible encoding in which game accounts and passwords travel to the mall server.
 */
public class AccountCrypto {
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The plain text, or "" for text that is not encoded.
     */
    public static String decrypt(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}
