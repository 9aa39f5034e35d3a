package com.telralor.game.core.region;

public interface RegionLoadCallback {
    boolean isActive();

    void onLoaded(Object request, boolean success);
}
