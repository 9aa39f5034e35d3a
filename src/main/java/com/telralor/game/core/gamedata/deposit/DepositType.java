package com.telralor.game.core.gamedata.deposit;

/**
 * The two deposits of a posted order.
 */
public class DepositType {
    public static final int COMPLETE = 1; // deposit_complete
    public static final int SAFE = 2;     // deposit_ddsafe

    public static String getName(int type) {
        return type == COMPLETE ? "效率保证金" : "安全保证金";
    }
}
