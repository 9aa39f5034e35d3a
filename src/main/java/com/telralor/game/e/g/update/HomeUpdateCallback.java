/*
 * Reacts to the end of the updater's home.json download by asking UpdateManager to load the file
 * locally in force mode and recording the update flag when that load works. On a successful
 * download it goes on to fetch the home zip with the updater's stored url and version; on failure
 * it reports false to the updater's listener. It clears the updater's home downloader reference as
 * its last step.
 */
package com.telralor.game.e.g.update;

import com.telralor.game.GameApp;
import com.telralor.game.SettingsStore;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.FileDownloader;

/**
 * Handles the end of the home.json download of the updater.
 */
class HomeUpdateCallback implements FileDownloader.DownloadCallback {
    final UpdateManager updater;
    HomeUpdateCallback(UpdateManager owner) {
        updater = owner;
    }
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onFinish(Object sender,
                         boolean success,
                         String errMsg) {
        String info = String.format("[dxy]download home.json finish, ret = %s, err = %s",
                success ? "success" : "failure", errMsg);
        UpdateManager.LOG.info(info);

        // A true load stores "1" under the update flag key; otherwise a toast is shown, whose text
        // is empty on a successful download and the error message on a failed one.
        if (updater.loadFromLocal(success, UpdateManager.MODE_FORCE)) {
            SettingsStore.put(UpdateManager.UPDATE_FLAG_KEY, "1");
        } else {
            ToastUtil.show(GameApp.getContext(), success ? "" : "" + errMsg);
        }

        if (success) {
            updater.updateHomeZip(updater.zipUrl, updater.version);
        } else {
            updater.notifyListener(false);
        }

        // Cleared only after the zip download or the failure report above has been started.
        updater.homeDownloader = null;
    }
}
