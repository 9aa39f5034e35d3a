package com.telralor.game.core.config;

/**
 * Server addresses. They come from the system property "mall.server" (default: the stub mall
 * server's default local port), so runs and tests point them at this machine.
 */
public class ServerConfig {
    public static final String SERVER_URL = System.getProperty("mall.server", "http://127.0.0.1:18080");
    // game data files (home list, game json, zips, icons)
    public static final String PHONE_URL = SERVER_URL;
}
