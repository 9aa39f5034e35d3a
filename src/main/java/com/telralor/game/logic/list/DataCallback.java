package com.telralor.game.logic.list;

public interface DataCallback {
    /**
     * The list request has answered (its items are in place, or cleared on failure).
     */
    void onDataLoaded(Object request, boolean isCache);
}
