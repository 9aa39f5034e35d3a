package com.telralor.game.core;

/**
 * The answer of an HttpRequest, given on the main thread while isActive holds.
 */
public interface HttpCallback {
    boolean isActive();

    void onResult(Object sender, String text, boolean success);
}
