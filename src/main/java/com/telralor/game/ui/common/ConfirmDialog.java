/*
 * Wraps an AlertDialog whose OK button calls the listener's onConfirm and whose cancel button
 * calls onCancel.
 */
package com.telralor.game.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.telralor.game.zb.R;

/**
 * Asks the user to confirm a message.
 */
public class ConfirmDialog {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private final String message;
    private final Listener listener;

    public ConfirmDialog(Context context, String message, Listener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    /**
     * The anchor is not used; the dialog is placed by the system. Closing it with back or a touch
     * outside calls neither listener method.
     */
    public void show(View anchor) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
