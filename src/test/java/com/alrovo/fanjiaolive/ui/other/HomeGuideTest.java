/*
 * Starts the launcher with the first-start flag set and follows it to the three-page guide. The
 * test swipes to the last page, where the start button shows, and taps it. The guide's next screen
 * depends on login state: login with no user, home once logged in. The launch ad is off for every
 * test, and tearDown resets the shared home state.
 */
package com.alrovo.fanjiaolive.ui.other;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.logIn;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.home.HomeTestSupport;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first-start guide: the launcher opens it while Constant.SP_KEY_FIRST_START is unset.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest {

    @Before
    public void setUp() {
        TestServer.get().setLaunchAd(false);
    }

    @After
    public void tearDown() {
        HomeTestSupport.tearDown();
    }

    /** A first start: the launcher opens the guide. */
    private static GuideActivity openGuide() {
        // Set to true each time, since the app may clear it once the guide has run.
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Unlike the update case, the launcher finishes as it hands over to the guide.
        TestServer.await(launcher::isFinishing);
        Intent next = TestServer.nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        return TestServer.open(next);
    }

    /** Swipes through the three pages and taps the button the last one shows. */
    private static void swipeThroughAndStart(GuideActivity guide) {
        // The start button must stay hidden on pages 0 and 1 and show only on page 2.
        assertEquals(3, guide.guideViewpagerPage.getAdapter().getCount());
        View start = guide.findViewById(R.id.guide_tv_experience);
        assertFalse(start.isShown());
        guide.guideViewpagerPage.setCurrentItem(1);
        TestServer.await(() -> true);
        assertFalse(start.isShown());
        guide.guideViewpagerPage.setCurrentItem(2);
        TestServer.await(() -> true);
        assertTrue(start.isShown());
        tap(start);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGuideLeadsToLoginOrForALoggedInUserToHome() {
        swipeThroughAndStart(openGuide());
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());

        // Same guide, now with a logged-in user, so it must lead to home.
        logIn("13800000001");
        swipeThroughAndStart(openGuide());
        assertEquals(HomeActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }
}
