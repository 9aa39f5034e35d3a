package com.telralor.game.core.gamedata;

public class GameSourceRequest {
    /**
     * Narrows the games that a game source lists.
     */
    public interface Filter {
    }
}
