package com.telralor.game.e.g.update;

import com.telralor.game.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/**
 * A game's goods categories, read from its downloaded json file.
 */
public class GameCategory {
    private final String game;
    private final LinkedHashMap<String, GameDataEvent> events = new LinkedHashMap<>();

    public GameCategory(String game) {
        this.game = game;
    }

    /**
     * Reads the categories of the item's game from jsonPath; false when the file is missing or
     * not a game file.
     */
    public boolean load(GameListItem item, String jsonPath) {
        try {
            String text = new String(Files.readAllBytes(new File(jsonPath).toPath()), StandardCharsets.UTF_8);
            JSONArray list = new JSONObject(text).getJSONArray("categories");
            for (int i = 0; i < list.length(); ++i) {
                JSONObject json = list.getJSONObject(i);
                GameDataEvent event = new GameDataEvent();
                event.game = game;
                event.category = JsonReader.getString(json, "code");
                event.name = JsonReader.getString(json, "name");
                if ("cdkey".equals(JsonReader.getString(json, "sale_type"))) {
                    event.saleType = GameDataEvent.SaleType.SaleType_CDKey;
                }
                events.put(event.category, event);
            }
            return true;
        } catch (IOException | JSONException e) {
            // not downloaded yet, or not a game file
            return false;
        }
    }

    public GameDataEvent getEvent(String code) {
        return events.get(code);
    }

    public int getCategoryCount() {
        return events.size();
    }
}
