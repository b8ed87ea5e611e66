package com.mibetia.mathfun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mibetia.mathfun.activity.LoginActivity;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stub server (new for each test) and points the app's three server addresses at it;
 * waitFor runs the main looper until the app's requests have come back.
 */
public abstract class AppTest {
    protected StubServer server;
    protected Prefs prefs;

    @Before
    public void pointAppAtStubServer() throws Exception {
        server = StubServer.start(0);
        prefs = Prefs.getPrefs();
        prefs.setServerUrl(server.url());
        prefs.setMoocServerUrl(server.url());
        prefs.setWebServerUrl(server.url());
        App.checkedPosition = 0;
    }

    /**
     * Forgets what this test's screens left in static state: EventBus's subscribers, and the
     * folders FileProvider found under this test's data folder.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().toArray()) {
            EventBus.getDefault().unregister(subscriber);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for the app");
    }

    /**
     * Lets the app's pending requests come back.
     */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            step();
        }
    }

    /**
     * Runs 20 ms of the main looper, then gives the server and Volley's threads 20 ms.
     */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Logs in through the login screen.
     */
    protected LoginActivity login(String account, String password) {
        prefs.setIsPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_nickname)).setText(password);
        activity.findViewById(R.id.login).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    /**
     * The message of the dialog shown last.
     */
    protected static String latestDialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * The code the stub server would have texted or mailed to this phone or address last.
     */
    protected String codeSentTo(String to) {
        String code = null;
        for (String line : server.log()) {
            if (line.startsWith("code ") && line.contains(" to " + to + " ")) {
                code = line.split(" ")[1];
            }
        }
        return code;
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
