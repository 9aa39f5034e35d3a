package com.telralor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import mallstub.MallStubServer;

import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub mall server for a test and waits for the app's answers on the main thread.
 */
public abstract class AppTestBase {
    protected MallStubServer server;

    @Before
    public void startServer() throws Exception {
        server = MallStubServer.start(0);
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
