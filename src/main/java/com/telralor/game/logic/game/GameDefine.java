/*
 * Gives a PC game type that can serve as a GameSourceRequest filter.
 */
package com.telralor.game.logic.game;

import com.telralor.game.core.gamedata.GameSourceRequest;

public class GameDefine {
    public enum EnGameType implements GameSourceRequest.Filter {
        EnGameType_Pc,
    }
}
