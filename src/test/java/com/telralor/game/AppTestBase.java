package com.telralor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub mall server for a test and waits for the app's answers on the main thread.
 */
public abstract class AppTestBase {
    protected MallStubServer server;

    @Before
    public void startServer() throws Exception {
        server = MallStubServer.start(0);
        server.reset();
    }

    /**
     * Signs in through the sign-in screen.
     */
    protected static LoginActivity signIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText(account);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }


    /**
     * Runs the main looper until the condition holds, ten seconds at most.
     */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    protected long served(String path) {
        synchronized (server.requests) {
            return server.requests.stream().filter(path::equals).count();
        }
    }
}
