package com.telralor.game.e.g.update;

/**
 * One goods category of a game: what a screen is set to when a game and category are chosen.
 */
public class GameDataEvent {
    public enum SaleType {
        SaleType_CDKey,
    }

    public String game = "";
    public String category = "";
    public String name = "";
    // null for goods that are not sold as keys
    public SaleType saleType;
}
