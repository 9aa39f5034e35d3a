/*
 * Holds one listed game as parsed from the home file's game list, and declares the provider
 * interface through which screens read the games, their categories and their load state.
 */
package com.telralor.game.e.g.update;

import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.gamedata.GameSourceRequest;
import com.telralor.game.util.JsonReader;

import org.json.JSONObject;

/**
 * One game of the home list.
 */
public class GameListItem {
    /**
     * Lists the games and their data.
     */
    public interface GameDataProvider {
        int count(GameSourceRequest.Filter filter);

        GameListItem getItem(GameSourceRequest.Filter filter, int i);

        GameListItem findById(String id);

        void fillArray(GameSourceRequest.Filter filter, GameListItem[] items);

        String getItemPath(String id);

        GameCategory getCategory(String id);

        int getStatus(String id);

        GameDataEvent findEvent(String gameId, String goodsCode);

        /**
         * Answers through the callback's onLoaded with the game id and whether its categories are
         * ready.
         */
        void requestCategory(String id, UpdateManager.LoadCallback callback);
    }

    public String code = "";
    public String name = "";
    public String iconUrl = "";
    public String path = "";
    /**
     * zipUrl, version and configPath are package-private, so code outside this package reaches
     * them only through their getters.
     */
    String zipUrl = "";
    String version = "";
    /**
     * configPath is not read from the json; UpdateManager.buildCategory sets it to the game's
     * saved config file.
     */
    String configPath = "";

    public void parse(JSONObject json) {
        code = JsonReader.getString(json, "code");
        name = JsonReader.getString(json, "name");
        // The icon name becomes a full URL, e.g. icon "a.png" gives PHONE_URL +
        // "/phonegame/icon/a.png".
        iconUrl = String.format("%s/phonegame/icon/%s", ServerConfig.PHONE_URL, JsonReader.getString(json, "icon"));
        path = JsonReader.getString(json, "path");
        zipUrl = JsonReader.getString(json, "zip_url");
        version = JsonReader.getString(json, "version");
    }

    /**
     * A game's id is its code.
     */
    public String getId() {
        return code;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }
}
