/*
 * Installs a downloaded zip: it unpacks the file into the target directory, deletes the archive,
 * and stores the version under the game id and the url under id + "_zip_url", both with expiry -1.
 * It then tells the updater that "home" loading is finished, or notifies that game's callbacks.
 */
package com.telralor.game.e.g.update;

import com.telralor.game.SettingsStore;
import com.telralor.game.core.FileDownloader;
import com.telralor.game.core.ZipUtil;

import java.io.File;

/**
 * Unpacks a downloaded zip file and remembers its version and url.
 */
class ZipInstallCallback implements FileDownloader.DownloadCallback {
    final UpdateManager updater;
    final String zipPath;
    final String targetDir;
    final String gameId;
    final String version;
    final String zipUrl;

    ZipInstallCallback(UpdateManager owner, String path, String dest, String id, String ver, String url) {
        updater = owner;
        zipPath = path;
        targetDir = dest;
        gameId = id;
        version = ver;
        zipUrl = url;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onFinish(Object sender,
                         boolean success,
                         String errMsg) {
        if (success) {
            File zip = new File(zipPath);
            // A missing file skips unpacking and storing, but completion is still reported below.
            if (zip.exists()) {
                ZipUtil.unzip(zip, targetDir);
                zip.delete();
                String key = gameId + "";
                String key_url = gameId + "_zip_url";
                SettingsStore.putWithExpiry(key, version,
                        -1L);
                SettingsStore.putWithExpiry(key_url, zipUrl,
                        -1L);
            }
        }

        // Reached whether the download succeeded or not, and notifyCallbacks is always passed
        // true.
        if (gameId.equals("home")) {
            updater.finishHomeLoad();
        } else {
            updater.notifyCallbacks(gameId, true);
        }
    }
}
