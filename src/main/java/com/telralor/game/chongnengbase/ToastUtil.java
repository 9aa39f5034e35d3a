package com.telralor.game.chongnengbase;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context ctx, CharSequence text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
