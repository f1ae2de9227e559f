package com.alrovo.fanjiaolive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The replacement server for tests and the launcher: started once per test class loader, with the JVM's
 * HTTP proxy setting pointing the app's fixed hosts at it; and the waits a network reply needs.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        }
        return server;
    }

    /** Runs the main looper until the condition holds; replies arrive on other threads first. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity an intent started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app with the account of this login token saved, as after a login (not a first start), and
     * with no launch ad; returns the home screen the start opens.
     */
    public static HomeActivity startHome(String token) {
        return open(startAs(token));
    }

    /** As {@link #startHome}, but returns the intent of the home screen for the caller to open. */
    public static Intent startAs(String token) {
        get().setLaunchAd(false);
        PersonalBean saved = new PersonalBean();
        saved.setToken(token);
        UserManager.getInstance().setLoginMeg(saved);
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await(launcher::isFinishing);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next activity started by the app, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
