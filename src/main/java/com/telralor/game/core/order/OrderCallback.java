package com.telralor.game.core.order;

/**
 * Told when a screen changed or closed on data that the listener shows.
 */
public interface OrderCallback {
    boolean isActive();

    void onDataChanged(Class<?> source);
}
