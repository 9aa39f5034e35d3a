package com.telralor.game.core.config;

/**
 * Server addresses. They come from the system property "mall.server" (default: the stub mall
 * server's default local port), so runs and tests point them at this machine.
 */
public class ServerConfig {
    /**
     * The answer of a posted request: result 1 when the server says success, with its message.
     */
    public interface RequestCallback {
        void onResult(int result, String message);
    }

    public static final String SERVER_URL = System.getProperty("mall.server", "http://127.0.0.1:18080");
    // game data files (home list, game json, zips, icons)
    public static final String PHONE_URL = SERVER_URL;
}
