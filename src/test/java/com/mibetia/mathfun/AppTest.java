package com.mibetia.mathfun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mibetia.mathfun.utils.Prefs;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stub server once and points the app's three server addresses at it; waitFor runs
 * the main looper until the app's requests have come back.
 */
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void pointAppAtStubServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        Prefs prefs = Prefs.getPrefs();
        prefs.setServerUrl(server.url());
        prefs.setMoocServerUrl(server.url());
        prefs.setWebServerUrl(server.url());
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
    }
}
