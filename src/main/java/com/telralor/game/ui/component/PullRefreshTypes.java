package com.telralor.game.ui.component;

public class PullRefreshTypes {
    /**
     * Up: pulled down at the top of the list (refresh from the start); Down: pulled up at its
     * bottom (load more).
     */
    public enum Direction {
        Up,
        Down,
    }
}
