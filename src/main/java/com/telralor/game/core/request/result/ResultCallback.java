package com.telralor.game.core.request.result;

/**
 * Kept by a request for whoever waits on its result.
 */
public interface ResultCallback {
}
