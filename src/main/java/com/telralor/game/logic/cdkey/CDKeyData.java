package com.telralor.game.logic.cdkey;

/**
 * The keys of orders sold as keys.
 */
public class CDKeyData {
    public static class Entry {
        public String orderNo = "";
        public String key = "";
    }
}
