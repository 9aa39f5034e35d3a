/*
 * Guards an action behind a server-checked password. show refuses when the stored wrong-try count
 * has reached the limit and otherwise opens the dialog. The OK button sends the text to check. On
 * success, check resets the count, closes the dialog and calls the listener with the password. On
 * failure, it raises the stored count and closes the dialog once the limit is reached. The count
 * lives in SettingsStore under retryKey, so dialogs that use the same key share it.
 */
package com.telralor.game.ui.user.seller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.telralor.game.SettingsStore;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

/**
 * Asks for the signed-in user's password and has the mall server check it before the listener
 * goes on. Wrong tries are counted under the retry key for an hour; at the limit it asks no more.
 */
public class PasswordDialog {
    public interface OnPaymentPasswordListener {
        void onPassword(String password);
    }

    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000, given as the expiry with each stored
     * wrong-try count.
     */
    private static final long RETRY_WINDOW_MILLIS = 60 * 60 * 1000L;

    private final Context context;
    private final OnPaymentPasswordListener listener;
    private String title = "";
    private String retryKey = "PasswordDialog";
    /**
     * Without setRetryLimit the limit is practically never reached, since the count would have to
     * reach Integer.MAX_VALUE.
     */
    private int retryLimit = Integer.MAX_VALUE;
    private AlertDialog dialog;

    public PasswordDialog(Context context, OnPaymentPasswordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRetryLimit(String key, int limit) {
        retryKey = key;
        retryLimit = limit;
    }

    private int wrongTries() {
        String tries = SettingsStore.get(retryKey);
        // No stored value counts as 0, and so does stored text that is not a whole number.
        return tries == null ? 0 : PriceUtil.parseInt(tries);
    }

    public void show(View anchor, boolean cancelable) {
        if (wrongTries() >= retryLimit) {
            ToastUtil.show(context, "密码错误次数过多，请稍后再试");
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.password_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.password_input);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
        // Set after show so the button's own listener replaces the one that closes the dialog; a
        // wrong password then leaves it open for another try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> check(input.getText().toString()));
    }

    private void check(final String password) {
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/user/check_password", true, 1);
        request.addParam("password", password);
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                // Once the dialog is closed, the request counts as inactive.
                return dialog.isShowing();
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                if (success && JsonChecker.isSuccess(null, text)) {
                    SettingsStore.put(retryKey, "0");
                    dialog.dismiss();
                    listener.onPassword(password);
                    return;
                }
                int tries = wrongTries() + 1;
                // With a limit of 3 and 2 stored tries, this wrong try stores 3 and closes the
                // dialog below, and later show calls refuse while that count stays stored.
                SettingsStore.putWithExpiry(retryKey, String.valueOf(tries), RETRY_WINDOW_MILLIS);
                ToastUtil.show(context, JsonChecker.getMessage(null, text, "密码错误"));
                if (tries >= retryLimit) {
                    dialog.dismiss();
                }
            }
        });
        request.send();
    }
}
