package com.telralor.game.core.region;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.telralor.game.GameApp;
import com.telralor.game.e.g.update.UpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A game's regions and their servers, read from the game's config file ("regions": name, servers),
 * offered in a region and a server field.
 */
public class RegionHelper {
    private final LinkedHashMap<String, ArrayList<String>> servers = new LinkedHashMap<>();

    /**
     * Loads the game's data when needed, then its regions; the callback hears whether they came.
     */
    public void load(final String game, final RegionLoadCallback callback) {
        GameApp.getGameManager(null).requestCategory(game, new UpdateManager.LoadCallback() {
            @Override
            public boolean isActive() {
                return callback.isActive();
            }

            @Override
            public void onLoaded(String id, boolean ok) {
                final boolean read = ok && read(game);
                // answered later on the main thread, as a request is, also when the game was loaded
                new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(RegionHelper.this, read));
            }
        });
    }

    private boolean read(String game) {
        servers.clear();
        try {
            String path = GameApp.getGameManager(null).findById(game).getConfigPath();
            JSONArray regions = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("regions");
            for (int i = 0; i < regions.length(); ++i) {
                JSONObject region = regions.getJSONObject(i);
                ArrayList<String> list = new ArrayList<>();
                JSONArray names = region.getJSONArray("servers");
                for (int j = 0; j < names.length(); ++j) {
                    list.add(names.getString(j));
                }
                servers.put(region.getString("name"), list);
            }
            return true;
        } catch (IOException | JSONException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Offers the regions in the region field and, once one is picked, its servers in the server
     * field.
     */
    public void bindRegionViews(View root, int regionId, int serverId) {
        final AutoCompleteTextView regionView = (AutoCompleteTextView) root.findViewById(regionId);
        final AutoCompleteTextView serverView = (AutoCompleteTextView) root.findViewById(serverId);
        regionView.setAdapter(new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(servers.keySet())));
        regionView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            ArrayList<String> list = servers.get(String.valueOf(parent.getItemAtPosition(position)));
            serverView.setAdapter(new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1,
                    list == null ? new ArrayList<String>() : list));
        });
    }
}
