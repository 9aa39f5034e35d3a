/*
 * Sends the typed account and password to the login endpoint when the login button is tapped. If
 * the server answers and the user manager accepts the reply, the activity returns RESULT_SIGNED_IN
 * and closes; otherwise it shows a toast and stays open for another try.
 */
package com.telralor.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

/**
 * Sign-in: a right account and password keep the user and return RESULT_SIGNED_IN; a refusal
 * shows the server's message and stays.
 */
public class LoginActivity extends Activity {
    public static final int REQUEST_CODE = 257;
    public static final int RESULT_SIGNED_IN = 1;

    /**
     * The result goes to the fragment's onActivityResult with REQUEST_CODE, not to the activity
     * that was passed in.
     */
    public static void start(Activity activity, Fragment fragment) {
        fragment.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findViewById(R.id.login_btn).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/user/login", false, 1);
        request.addParam("account", ((TextView) findViewById(R.id.login_account)).getText().toString());
        request.addParam("password", ((TextView) findViewById(R.id.login_password)).getText().toString());
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                // The callback reports itself active only until the activity starts finishing.
                return !isFinishing();
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                // Both steps must pass: the request succeeds and signIn accepts the reply text.
                if (success && GameApp.getUserManager(LoginActivity.this).signIn(text)) {
                    setResult(RESULT_SIGNED_IN);
                    finish();
                } else {
                    // A server reply that signIn rejected is read for its message, with a fixed
                    // text as fallback; after a failed request the text is shown as it came.
                    ToastUtil.show(LoginActivity.this, success ? JsonChecker.getMessage(null, text, "登录失败") : text);
                }
            }
        });
        request.send();
    }
}
