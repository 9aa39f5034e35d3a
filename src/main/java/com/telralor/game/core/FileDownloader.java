package com.telralor.game.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Downloads one url into a file and tells its callback on the main thread.
 */
public class FileDownloader extends HttpRequest {
    public interface DownloadCallback {
        boolean isValid();

        void onFinish(Object sender, boolean success, String errMsg);
    }

    private String savePath;
    private DownloadCallback callback;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            String err = "";
            try {
                byte[] data = fetch();
                File file = new File(savePath);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data);
            } catch (IOException e) {
                err = String.valueOf(e.getMessage());
            }
            final String error = err;
            onMain(() -> {
                if (callback != null && callback.isValid()) {
                    callback.onFinish(this, error.isEmpty(), error);
                }
            });
        }).start();
    }
}
