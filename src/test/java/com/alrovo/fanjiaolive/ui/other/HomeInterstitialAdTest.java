/*
 * Opens home as a fresh user, turns the server's interstitial ad on, and refreshes the hot list so
 * the reply carries the ad. That ad opens AdvertisingActivity over the screen. By these tests, the
 * first flag of setInterstitialAd turns the ad on and the second makes it a video. A picture ad
 * opens a web page when tapped and is not shown again to the same user. A video ad inflates its
 * stub and hides the still picture.
 */
package com.alrovo.fanjiaolive.ui.other;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.home.HomeTestSupport;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interstitial ad that the server puts into any reply ("guanggao"). */
@RunWith(RobolectricTestRunner.class)
public class HomeInterstitialAdTest {

    @After
    public void tearDown() {
        // Ad off again so later tests' replies carry none.
        TestServer.get().setInterstitialAd(false, false);
        HomeTestSupport.tearDown();
    }

    /** Pulls the hot list again and waits for the reply: a call the server can answer with an ad. */
    private static void refreshHot(HomeActivity home) {
        // The hot list is the child fragment tagged "1" inside the fragment tagged "home".
        Fragment hot = home.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().findFragmentByTag("1");
        SwipeRefreshLayout swipe = hot.getView().findViewById(R.id.common_swp);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) hot).onRefresh();
        // Refreshing is set on, then onRefresh is called directly; the fragment clears the flag
        // once the reply is handled, so the ad start is queued by then.
        TestServer.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void anAdInAReplyOpensOverTheScreenOnceAndItsPictureOpensThePage() {
        HomeActivity home = startHome(HomeTestSupport.register());
        TestServer.get().setInterstitialAd(true, false);
        refreshHot(home);
        Intent next = TestServer.nextStarted();
        assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());
        AdvertisingActivity ad = TestServer.open(next);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.activity_ad_iv).getVisibility());
        // The ViewStub is still in place, so no video view was inflated.
        assertTrue("no video for a picture ad", ad.findViewById(R.id.activity_ad_stub) instanceof ViewStub);

        tap(ad.findViewById(R.id.activity_ad_iv));
        Intent web = TestServer.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The picture's link goes to WebActivity as its url extra.
        assertEquals("http://wap.example/activity?id=3", web.getStringExtra("url"));
        tap(ad.findViewById(R.id.activity_ad_iv_close));
        assertTrue(ad.isFinishing());

        // The same user is not shown the same ad again.
        refreshHot(home);
        // A second reply for this user queues no ad screen.
        assertNull(TestServer.nextStarted());
    }

    @Test
    public void aVideoAdPlaysAndItsStillPictureGivesWayToTheFirstFrame() {
        HomeActivity home = startHome(HomeTestSupport.register());
        TestServer.get().setInterstitialAd(true, true);
        refreshHot(home);
        AdvertisingActivity ad = TestServer.open(TestServer.nextStarted());
        // Inflating a ViewStub removes it from the view tree, so its id no longer resolves.
        assertNull("the stub became the video view", ad.findViewById(R.id.activity_ad_stub));
        // The still picture is hidden once the first frame arrives.
        TestServer.await(() -> ad.findViewById(R.id.activity_ad_iv).getVisibility() == View.GONE);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }
}
