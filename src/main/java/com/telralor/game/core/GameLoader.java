package com.telralor.game.core;

import java.util.ArrayList;

/**
 * Downloads several files one after another and tells one callback when all are in, or at the
 * first failure.
 */
public class GameLoader {
    private final ArrayList<String[]> sources = new ArrayList<>();
    private FileDownloader.DownloadCallback callback;

    public void setSource(String url, String savePath) {
        sources.add(new String[]{url, savePath});
    }

    public void setCallback(FileDownloader.DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        download(0);
    }

    private void download(final int index) {
        if (index == sources.size()) {
            finish(true, "");
            return;
        }
        FileDownloader downloader = new FileDownloader();
        downloader.setUrl(sources.get(index)[0]);
        downloader.setSavePath(sources.get(index)[1]);
        downloader.setCallback(new FileDownloader.DownloadCallback() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void onFinish(Object sender, boolean success, String errMsg) {
                if (success) {
                    download(index + 1);
                } else {
                    finish(false, errMsg);
                }
            }
        });
        downloader.start();
    }

    private void finish(boolean success, String errMsg) {
        if (callback != null && callback.isValid()) {
            callback.onFinish(this, success, errMsg);
        }
    }
}
