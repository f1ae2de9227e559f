/*
 * Robolectric tests for the launch ad that the start sequence opens on top of the first screen.
 * Each test switches the test server's launch ad on before it runs and off afterwards, launches
 * the app and expects two started activities: the first screen, then the ad. The first screen is
 * login when nobody is logged in and home after logIn. One test advances the main looper's clock
 * to watch the skip label count down until the ad finishes by itself. The other checks that
 * tapping the label closes the ad at once and that tapping the image opens the web screen with the
 * ad's link.
 */
package com.alrovo.fanjiaolive.ui.home;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.launch;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.logIn;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The launch ad the start shows over the first screen (App.Resources.Pic). */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunchAdTest {

    @Before
    public void setUp() {
        // The flag has to be on before launch() runs, so that the start sequence finds an ad to
        // show.
        TestServer.get().setLaunchAd(true);
    }

    @After
    public void tearDown() {
        // Switched off before the shared teardown, so later tests in the same run start without
        // the ad screen.
        TestServer.get().setLaunchAd(false);
        HomeTestSupport.tearDown();
    }

    /** Starts the app; the ad screen comes last, over the first screen. */
    private static LauncherAdActivity startWithAd(String firstScreen) {
        List<Intent> started = launch();
        // The intents come back in start order, so index 0 is the first screen and index 1 is the
        // ad stacked over it.
        assertEquals(2, started.size());
        assertEquals(firstScreen, started.get(0).getComponent().getClassName());
        assertEquals(LauncherAdActivity.class.getName(), started.get(1).getComponent().getClassName());
        return TestServer.open(started.get(1));
    }

    @Test
    public void theAdCountsDownItsSkipLabelAndClosesByItself() {
        LauncherAdActivity ad = startWithAd(LoginActivity.class.getName());
        TextView skip = ad.findViewById(R.id.activity_launcher_tv);
        assertTrue(skip.isShown());
        // Accepting 3 or 4 allows for a tick that may already have passed while the activity
        // opened. After 2100 ms a start of 4 reads 2, and a start of 3 reads 1.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [34]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [12]"));
        assertFalse(ad.isFinishing());
        // A further 2100 ms makes 4200 ms in all, which is past a 4-second countdown, so the ad
        // must be finishing now and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipClosesTheAdAtOnceAndTheImageOpensItsPage() {
        logIn("13800000001");
        LauncherAdActivity ad = startWithAd(HomeActivity.class.getName());
        tap(ad.findViewById(R.id.activity_launcher_tv));
        assertTrue(ad.isFinishing());

        // A second launch produces a new pair of intents and a fresh ad, so the image can be
        // tested separately from the skip label.
        ad = startWithAd(HomeActivity.class.getName());
        tap(ad.findViewById(R.id.activity_launcher_iv));
        Intent web = TestServer.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://wap.example/activity?id=1", web.getStringExtra("url"));
        assertTrue(ad.isFinishing());
    }
}
