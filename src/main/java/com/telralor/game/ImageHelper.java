package com.telralor.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows an image from its URL, fetched off the main thread.
 */
public class ImageHelper {
    public static void displayImage(final String url, final ImageView view) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // no image: the view keeps what it shows
            }
            final Bitmap image = bitmap;
            if (image != null) {
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(image));
            }
        }).start();
    }
}
