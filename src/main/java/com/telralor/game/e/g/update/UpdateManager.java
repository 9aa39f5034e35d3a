/*
 * Keeps the home game list and each game's categories, downloading and caching the files they come
 * from. loadGameData either reuses the saved home file when the update flag is "1" or starts a
 * home download whose HomeUpdateCallback handles the reply, and parseHomeData fills gameList from
 * the first tab only. requestCategory serves a game's categories from memory, from the saved json
 * file or through a GameLoader that fetches the json and config files, while pendingCallbacks
 * collects callers until finishLoad or updateGameZip reports. statusByKey records how categories
 * were built: 0 at first load, 1 after a cache hit or download, and 2 when nothing is stored.
 */
package com.telralor.game.e.g.update;

import android.support.annotation.Nullable;

import com.telralor.game.GameApp;
import com.telralor.game.SettingsStore;
import com.telralor.game.core.FileDownloader;
import com.telralor.game.core.GameLoader;
import com.telralor.game.core.gamedata.GameSourceRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager implements GameListItem.GameDataProvider {
    static final Logger LOG = Logger.getLogger(UpdateManager.class);
    public static final String HOME_JSON_FILE = "phonegame.json";
    public static final String EMPTY_PREFIX = "";
    /**
     * Created by getInstance on its first call; every caller then shares the same list, category,
     * status and callback maps.
     */
    private static UpdateManager instance = null;
    static final String UPDATE_FLAG_KEY = "GameDataUpdateFlag";
    /**
     * Modes for parseHomeData and loadFromLocal: only MODE_CHECK applies the minimum-version test,
     * and the other modes skip it.
     */
    public static final int MODE_CHECK = 0;
    public static final int MODE_FORCE = 1;
    public static final int MODE_LOCAL = 2;

    public static UpdateManager getInstance() {
        if (UpdateManager.instance == null) {
            UpdateManager.instance = new UpdateManager();
        }
        return UpdateManager.instance;
    }

    public interface LoadCallback {
        boolean isActive();
        void onLoaded(String id, boolean ok);
    }

    public interface UpdateListener {
        boolean isReady();
        void onUpdated(boolean ok);
    }

    /**
     * Replaced wholesale by parseGameLists; it keeps the home file's order, which count and
     * getItem index into.
     */
    private ArrayList<GameListItem> gameList = new ArrayList<>();
    private HashMap<String, GameCategory> categories = new
            HashMap<>();
    private HashMap<String, Integer> statusByKey = new HashMap<>();

    private HashMap<String, GameLoader> loaders;
    private boolean firstLoad = true;
    String zipUrl = "";
    String version = "";
    /**
     * Remaining start attempts per game, kept by decrementRetry.
     */
    private HashMap<String, Integer> retryCounts = new
            HashMap<>();
    /**
     * Callers waiting for a game's categories; notifyCallbacks removes the whole list at once, so
     * each caller is told at most once per load.
     */
    private HashMap<String, ArrayList<LoadCallback>> pendingCallbacks = new HashMap<>();
    /**
     * Set once the home download starts and never cleared here, so later loadGameData calls
     * without the flag do not start a second download.
     */
    FileDownloader homeDownloader = null;
    UpdateListener listener = null;

    public boolean parseHomeData(String data, int mode) {
        boolean ret = false;
        try {
            JSONObject json = new JSONObject(data);
            String minVersion = JsonReader.getString(json, "");

            // With MODE_CHECK, a minimum version that is present and compares lower makes the
            // parse fail before version, zipUrl or the list change.
            if (mode == MODE_CHECK && minVersion.length() > 0) {
                if (JsonChecker.compareVersion(minVersion, "") < 0) {
                    // minimum version not met
                    return false;
                }
            }

            version = JsonReader.getString(json, "");
            zipUrl = JsonReader.getString(json, "zip_url");

            Object tabs = json.get("tabs");

            // Every tab is read as an object, but the loop uses only the first.
            for (int i = 0; i < ((JSONArray)tabs).length(); ++i) {
                JSONObject tab = (JSONObject)((JSONArray)tabs).get(i);

                // only the first tab carries the game list
                if (i == 0) {
                    Object games = tab.get("gamelists");
                    parseGameLists((JSONArray)games);
                }
            }

            ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void parseGameLists(JSONArray games) throws JSONException {
        // Cleared before parsing, so a JSONException part way leaves only the items parsed so far,
        // and parseHomeData then returns false.
        gameList.clear();

        for (int i = 0; i < games.length(); ++i) {
            JSONObject json = (JSONObject)games.get(i);
            GameListItem item = new GameListItem();
            item.parse(json);
            gameList.add(item);
        }
    }

    // GameSource
    @Override
    public int count(GameSourceRequest.Filter filter) {
        // The filter is not used; count, getItem and fillArray all see the whole list.
        return gameList.size();
    }

    @Override
    public GameListItem getItem(GameSourceRequest.Filter filter, int i) {
        return gameList.get(i);
    }

    @Override
    public GameListItem findById(String id) {
        // Null or empty ids never match; otherwise a linear scan returns the first item whose code
        // equals id.
        if (id == null || id.length() == 0) {
            return null;
        }

        int count = gameList.size();
        for (int i = 0; i < count; ++i) {
            GameListItem gameItem = gameList.get(i);
            if (gameItem.getId().equals(id)) {
                return gameItem;
            }
        }

        return null;
    }

    @Override
    public void fillArray(GameSourceRequest.Filter filter, GameListItem[] items) {
        // ArrayList.toArray fills items only when it holds at least count() entries; in a longer
        // array the slot after the last item is set to null, and a shorter one is left untouched.
        gameList.toArray(items);
    }

    // GameDataProvider
    @Override
    public String getItemPath(String id) {
        GameListItem item = findById(id);
        if (item != null) {
            return item.path;
        }

        return "";
    }

    @Override
    public GameCategory getCategory(String id) {
        return categories.get(id);
    }

    @Override
    public int getStatus(String id) {
        Integer status = statusByKey.get(id);
        // Games never built read as 2, apart from 0 (built at first load) and 1 (built from cache
        // or download).
        return status == null ? 2 : status;
    }

    @Override
    public GameDataEvent findEvent(String gameId, String goodsCode) {
        GameCategory category = categories.get(gameId);
        // Null when the game has no loaded categories or the code is not among them.
        return category == null ? null : category.getEvent(goodsCode);
    }

    /**
     * The listed game's name, or "" for a game that is not listed.
     */
    public String getGameName(String id) {
        GameListItem item = findById(id);
        return item == null ? "" : item.name;
    }

    public String getAuctionKey(String id) {
        // Settings key marking a game's json as downloaded, e.g. id "g1" gives "AuctionData_g1".
        return String.format("AuctionData_%s", id);
    }

    @Override
    public void requestCategory(String id, LoadCallback callback) {
        // The public entry point always allows a request to the server.
        requestCategory(id, true, callback);
    }

    private void requestCategory(String key, boolean bRequestFromServer, @Nullable LoadCallback callback) {
        if (callback != null) {
            // Registered first, so each finishLoad path below, even an immediate one, reaches this
            // caller.
            addCallback(key, callback);
        }

        String cacheKey = getAuctionKey(key);

        Integer latestStatus = statusByKey.get(key);
        // Fast path: categories already built from cache or download and still held in memory.
        if ((latestStatus != null && latestStatus == 1) &&
                getCategory(key) != null) {
            finishLoad(key, true);
        } else {
            // The flag is written only after a successful download, so the json was saved; if
            // rebuilding from it fails, control falls through to the server branch.
            if (SettingsStore.get(cacheKey) != null) {
                boolean ret = buildCategory(key, 1);
                if (ret) {
                    finishLoad(key, ret);
                    return;
                }
            }

            if (!bRequestFromServer) {
                finishLoad(key, false);
            } else {
                GameLoader loader = getLoader(key, false);
                // When a loader is already running and this call brought a callback, nothing
                // starts here; that loader's onFinish reaches the newly queued callback through
                // finishLoad.
                if (loader == null || callback == null) {
                    // decrementRetry returns 4, 3, 2 and 1 on its first four calls for a key, then
                    // 0 and -1, so at most four loader starts happen before the requests end in
                    // failure.
                    if (decrementRetry(key) > 0) {
                        getLoader(key, true).start();
                    } else {
                        finishLoad(key, false);
                    }
                }
            }
        }
    }

    private void finishLoad(String key, boolean bSuccess) {
        // A status-1 success goes on to check the game's resource zip, and that outcome then
        // reaches the callbacks; every other case reports at once.
        if (bSuccess == true && getStatus(key) == 1) {
            GameListItem item = findById(key);

            updateGameZip(item.getId(), item.getZipUrl(), item.getVersion());
        } else {
            notifyCallbacks(key, bSuccess);
        }
    }

    void notifyCallbacks(String id, boolean ret) {
        // Removed before the loop, so callbacks added during onLoaded start a fresh list; inactive
        // callers are dropped without being told.
        ArrayList<LoadCallback> callbacks = pendingCallbacks.remove(id);
        int count = callbacks == null ? 0 : callbacks.size();
        for (int i = 0; i < count; ++i) {
            LoadCallback callback = callbacks.get(i);
            if (callback.isActive()) {
                callback.onLoaded(id, ret);
            }
        }
    }

    /**
     * The first call for an id stores and returns 4 without counting down; each later call stores
     * one less until 0, and past that returns -1 without storing it.
     */
    private int decrementRetry(String id) {
        Integer retry = retryCounts.get(id);
        if (retry == null) {
            final int MAX_RETRY = 4;
            retry = MAX_RETRY;
            retryCounts.put(id, retry);
        } else {
            retry = retry - 1;
            if (retry >= 0) {
                retryCounts.put(id, retry);
            }
        }

        return retry;
    }

    private boolean buildCategory(String key, int status) {
        GameListItem item = findById(key);
        if (item == null) {
            return false;
        }

        // Dropped first, so a failed load leaves no categories; statusByKey keeps its old value,
        // because it is written only on success.
        categories.remove(key);
        // configPath is set even when the load below fails.
        item.setConfigPath(getGameConfigPath(key));
        GameCategory gameData = new GameCategory(key);
        boolean ret = gameData.load(item, getGameJsonPath(key));
        if (ret) {
            categories.put(key, gameData);
            statusByKey.put(key, status);
        }

        return ret;
    }

    private void addCallback(String key, LoadCallback callback) {
        if (pendingCallbacks.get(key) == null) {
            pendingCallbacks.put(key, new ArrayList<LoadCallback>());
        }
        pendingCallbacks.get(key).add(callback);
    }

    GameLoader getLoader(final String key, boolean bCreate) {
        if (loaders == null) {
            loaders = new HashMap<String, GameLoader>();
        }

        GameLoader loader = loaders.get(key);
        // Without bCreate this only looks the loader up; requestCategory uses that to tell whether
        // a download is under way.
        if (loader == null && bCreate) {
            loader = new GameLoader();
            loaders.put(key, loader);

            // Both files go into one loader: the game json that GameCategory reads and the config
            // file whose path buildCategory stores on the item.
            loader.setSource(getGameJsonUrl(key),
                    getGameJsonPath(key));
            loader.setSource(getGameConfigUrl(key),
                    getGameConfigPath(key));

            loader.setCallback(new FileDownloader.DownloadCallback() {
                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public void onFinish(Object sender,
                                     boolean success,
                                     String errMsg) {
                    // Removed before reporting, so the next requestCategory may create a new
                    // loader.
                    loaders.remove(key);
                    if (success) {
                        String cacheKey = getAuctionKey(key);
                        // Status 1 here makes finishLoad go on to the zip check.
                        success = buildCategory(key, 1);

                        if (success) {
                            // The saved flag lets later requestCategory calls rebuild from the
                            // file without downloading.
                            SettingsStore.put(cacheKey, "1");
                        }
                    }

                    finishLoad(key, success);
                }
            });
        }

        return loader;
    }

    private String getHomeUrl() {
        return String.format("%s/phonegame/%s/%s",
                ServerConfig.PHONE_URL, EMPTY_PREFIX, HOME_JSON_FILE);
    }

    private String getHomeFilePath() {
        return GameApp.getDir(null) + HOME_JSON_FILE;
    }

    public void loadGameData(UpdateListener callback) {
        listener = callback;

        String flag = SettingsStore.get(UPDATE_FLAG_KEY);
        // The saved list is used only when the update flag is "1" and either a list is already in
        // memory or the saved home file parses under the version check.
        if (flag != null && flag.equals("1") && (gameList.size() > 0 ||
                loadFromLocal(true, MODE_CHECK))) {
            // Runs once per instance; status 0 means a later requestCategory still rebuilds these
            // from cache as status 1 and runs the zip check.
            if (firstLoad) {
                firstLoad = false;

                int count = gameList.size();
                for (int i = 0; i < count; ++i) {
                    GameListItem item = gameList.get(i);
                    buildCategory(item.getId(), 0);
                }
            }

            notifyListener(true);
        } else if (homeDownloader == null) {
            homeDownloader = new FileDownloader();

            homeDownloader.setUrl(getHomeUrl());
            homeDownloader.setSavePath(getHomeFilePath());
            homeDownloader.setCallback(new HomeUpdateCallback(this));

            homeDownloader.start();
        }
    }

    void notifyListener(boolean bRet) {
        // Results go only to a listener that reports ready; they are not held for later.
        if (listener.isReady()) {
            listener.onUpdated(bRet);
        }
    }

    boolean loadFromLocal(boolean bRet, int mode) {
        // A false bRet skips the read and returns false; true reads the saved home file and parses
        // it in the given mode.
        if (bRet == true) {
            bRet = false;
            try {
                String filePathName = getHomeFilePath();

                File f = new File(filePathName);
                InputStream in = new FileInputStream(f);
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();

                String content = new String(buffer, "UTF-8");
                bRet = parseHomeData(content, mode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    public void updateHomeZip(String url, String version) {
        if (url.equals("")) {
            notifyListener(true);
            return;
        }

        String key_ver = "home" + "";
        String key_url = "home_zip_url";
        String local_ver = SettingsStore.get(key_ver);
        String local_url = SettingsStore.get(key_url);

        boolean bUpdate = false;
        // A changed or never-stored URL always means a download.
        if (local_url == null || !local_url.equals(url)) {
            bUpdate = true;
        }

        if (bUpdate == false) {
            // With the same URL, a download still happens when no version is stored, the new
            // version is empty, or it compares newer than the stored one.
            if (local_ver == null || version.length() == 0 ||
                    JsonChecker.compareVersion(version, local_ver) > 0) {
                bUpdate = true;
            }
        }

        if (!bUpdate) {
            // With nothing to fetch the listener hears success directly; otherwise the listener is
            // left to what follows the download.
            notifyListener(true);
        } else {
            downloadZip("home", url, version);
        }
    }

    public void updateGameZip(String id, String url, String version) {
        // A game with no zip gets its waiting callbacks told of success at once.
        if (url.equals("")) {
            notifyCallbacks(id, true);
            return;
        }

        String key_ver = id + "";
        String key_url = id + "_zip_url";
        String local_ver = SettingsStore.get(key_ver);
        String local_url = SettingsStore.get(key_url);

        boolean bUpdate = false;
        if (local_url == null || !local_url.equals(url)) {
            bUpdate = true;
        }

        if (bUpdate == false) {
            // With the same URL, the zip is fetched only when the listed version compares newer
            // than the stored one.
            if (JsonChecker.compareVersion(version, local_ver) > 0) {
                bUpdate = true;
            }
        }

        if (!bUpdate) {
            notifyCallbacks(id, true);
        } else {
            downloadZip(id, url, version);
        }
    }

    private void downloadZip(final String id, final String url, final String version) {
        FileDownloader downloader = new FileDownloader();

        downloader.setUrl(url);
        final String dir = getZipDir(id);
        // Each game's zip is saved as res.zip in its own directory from getZipDir, and
        // ZipInstallCallback receives the path, directory, id, version and URL.
        final String zipPath = dir + "res.zip";
        downloader.setSavePath(zipPath);
        downloader.setCallback(new ZipInstallCallback(this, zipPath, dir, id, version, url));

        downloader.start();
    }

    /**
     * Ends a home update by telling the listener it succeeded.
     */
    final void finishHomeLoad() {
        notifyListener(true);
    }

    private static String getGameConfigUrl(String id) {
        return String.format("%s/home/%s/%s_cfg.json",
                ServerConfig.PHONE_URL, EMPTY_PREFIX, id);
    }

    private static String getGameConfigPath(String id) {
        // Saved game files sit side by side in the app directory, e.g. id "g1" gives g1.json and
        // g1_cfg.json.
        String prefix = GameApp.getDir(null) + id;
        return prefix + "_cfg.json";
    }

    private static String getZipDir(String id) {
        return GameApp.getGameDir(id);
    }

    private static String getGameJsonUrl(String id) {
        return String.format("%s/phonegame/%s/%s.json",
                ServerConfig.PHONE_URL, EMPTY_PREFIX, id);
    }

    private static String getGameJsonPath(String id) {
        String prefix = GameApp.getDir(null) + id;
        return prefix + ".json";
    }

    /**
     * Path of a named file inside the game's zip directory.
     */
    public static String getCachedFile(String id, String name) {
        return getZipDir(id) + name;
    }
}
