/*
 * Drives UpdateManager through the stub mall server. On the first start the app downloads the game
 * list and the home zip; a later start reads the local copy instead. Games are loaded per id on
 * request, and a zip is fetched again only for a newer version. Each step counts requests with
 * served() before and after, so an assertion measures the downloads that step caused. The
 * callbacks write into fields that tests either read at once or poll with waitFor, which tells
 * synchronous answers apart from asynchronous ones.
 */
package com.telralor.game.e.g.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.SettingsStore;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.util.JsonChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends AppTestBase {
    /**
     * Maps a game id to the ok flag of its latest onLoaded call; a repeated id overwrites its
     * entry, so the map's size counts distinct ids heard.
     */
    private final Map<String, Boolean> loaded = new HashMap<>();
    private final UpdateManager.LoadCallback loadCallback = new UpdateManager.LoadCallback() {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onLoaded(String id, boolean ok) {
            loaded.put(id, ok);
        }
    };
    /**
     * Null until onUpdated fires. Tests reset it to null before a call, so a value seen right
     * after the call was set during that call.
     */
    private Boolean updated;
    private final UpdateManager.UpdateListener listener = new UpdateManager.UpdateListener() {
        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void onUpdated(boolean ok) {
            updated = ok;
        }
    };

    /**
     * Starting MainActivity triggers the first-start download; the unpacked home.txt in the home
     * game dir is the sign the test waits for.
     */
    private void firstStart() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        File unpacked = new File(GameApp.getGameDir("home"), "home.txt");
        assertTrue(waitFor(unpacked::exists));
    }

    @Test
    public void firstStartDownloadsHomeListAndUnpacksHomeZip() throws Exception {
        // Taken before the start, so the assertion below shows the start fetched the zip exactly
        // once.
        long before = served("/zips/home.zip");
        firstStart();
        // served() matches the path with equals, so the double slash must be written as the app
        // requests it.
        assertTrue(served("/phonegame//phonegame.json") > 0);
        assertEquals(before + 1, served("/zips/home.zip"));
        assertEquals("1", SettingsStore.get("GameDataUpdateFlag"));
        // The stored zip URL is built on the mall.server system property, the stub's base address.
        assertEquals(System.getProperty("mall.server") + "/zips/home.zip", SettingsStore.get("home_zip_url"));
        assertEquals(2, GameApp.getGameManager(null).count(null));
        assertEquals("lol", GameApp.getGameManager(null).getItem(null, 0).getId());
    }

    @Test
    public void secondStartReadsLocalListAndDownloadsNothing() throws Exception {
        firstStart();
        int requests = server.requests.size();
        // A new instance reads the files the first start left on disk, as a second start would.
        UpdateManager restarted = new UpdateManager();
        restarted.loadGameData(listener);
        // Checked with no waiting: with the local list present, loadGameData answers during the
        // call.
        assertEquals(Boolean.TRUE, updated);
        assertEquals(2, restarted.count(null));
        // An unchanged request count proves nothing was downloaded.
        assertEquals(requests, server.requests.size());

        // the installed home zip version answers at once, a newer one is downloaded first
        long zips = served("/zips/home.zip");
        // Cleared before each call, so what the next assertion sees was set by that call and not
        // left over from an earlier one.
        updated = null;
        restarted.updateHomeZip(SettingsStore.get("home_zip_url"), "1.0");
        assertEquals(Boolean.TRUE, updated);
        updated = null;
        restarted.updateHomeZip(SettingsStore.get("home_zip_url"), "1.1");
        assertNull(updated);
        assertTrue(waitFor(() -> updated != null));
        assertEquals(zips + 1, served("/zips/home.zip"));
    }

    @Test
    public void requestCategoryLoadsListedGameOnly() throws Exception {
        UpdateManager updater = new UpdateManager();
        updater.loadGameData(listener);
        // Here the load is awaited, because this instance has no earlier start's files to read.
        assertTrue(waitFor(() -> updated != null));
        long jsons = served("/phonegame//lol.json");

        // asked twice while loading, and for an unlisted game at once: one download, and each
        // caller hears its own game
        updater.requestCategory("lol", loadCallback);
        updater.requestCategory("lol", loadCallback);
        updater.requestCategory("dnf", loadCallback);
        // Two keys are expected from three requests, since both lol calls write the same entry.
        assertTrue(waitFor(() -> loaded.size() == 2));
        assertTrue(loaded.get("lol"));
        assertFalse(loaded.get("dnf"));
        assertEquals(jsons + 1, served("/phonegame//lol.json"));
        // Loading a game also fetches its config from the home path.
        assertTrue(served("/home//lol_cfg.json") > 0);
        // The loaded config gives lol two categories and marks its cdkey event as a CD-key sale.
        assertEquals(2, updater.getCategory("lol").getCategoryCount());
        assertEquals(GameDataEvent.SaleType.SaleType_CDKey, updater.findEvent("lol", "cdkey").saleType);

        // asked again, the loaded game with its installed zip version answers at once
        long zips = served("/zips/lol.zip");
        loaded.clear();
        updater.requestCategory("lol", loadCallback);
        // Read without waiting, which shows the answer came during the call.
        assertEquals(Boolean.TRUE, loaded.get("lol"));
        // a newer zip version is downloaded
        updater.updateGameZip("lol", updater.findById("lol").getZipUrl(), "1.2");
        // Only the zip download count is polled; the callback result of updateGameZip is not
        // checked.
        assertTrue(waitFor(() -> served("/zips/lol.zip") == zips + 1));
    }

    @Test
    public void compareVersionComparesNumberByNumber() {
        // Versions are compared part by part as numbers, so 10 beats 9 although "1.10" sorts below
        // "1.9" as text; "1.0" equals "1", and "1.0.1" ranks above "1.0"; an empty string ranks
        // below "1.0".
        assertTrue(JsonChecker.compareVersion("1.10", "1.9") > 0);
        assertTrue(JsonChecker.compareVersion("1.0", "1.0.1") < 0);
        assertEquals(0, JsonChecker.compareVersion("1.0", "1"));
        assertTrue(JsonChecker.compareVersion("1.0", "") > 0);
    }
}
