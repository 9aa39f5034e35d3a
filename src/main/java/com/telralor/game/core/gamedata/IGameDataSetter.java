package com.telralor.game.core.gamedata;

import com.telralor.game.e.g.update.GameDataEvent;

/**
 * A screen that follows the chosen game and category.
 */
public interface IGameDataSetter {
    void setGameData(GameDataEvent event);

    boolean canHandle(String type);

    Object getSetter(String type);
}
