/*
 * Robolectric tests for the home tab's sections, run against the in-process TestServer. The
 * section helper taps a top-tab label inside the fragment tagged "home" and returns the child
 * fragment with the given tag. The tags are "0" hall, "1" hot, "2" followed, "3" store and "4"
 * anchors. The loaded helper waits for that section's refresh spinner to stop before the list is
 * read. Each test compares what the list binds with what the server API returns, fetched through
 * HomeTestSupport.api or allPages. It then reads TestServer.nextStarted to check which activity a
 * tapped card or banner opens.
 */
package com.alrovo.fanjiaolive.ui.home;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.api;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.listShows;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowShowing;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowTexts;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rows;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.text;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RollPageView.RollPageView;
import com.google.gson.JsonElement;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home tab's sections: hall, hot, followed anchors, the store page and the anchors on air. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @After
    public void tearDown() {
        HomeTestSupport.tearDown();
    }

    /** Taps a top tab of the home tab and returns the section it shows. */
    private static Fragment section(HomeActivity home, String label, String tag) {
        // Sections are child fragments of the home tab, so they have to be looked up in its child
        // fragment manager and not in the activity's.
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home");
        tap(text(homeTab.getView(), label));
        Fragment section = homeTab.getChildFragmentManager().findFragmentByTag(tag);
        // Fails here if tapping the label did not switch the home tab to that section.
        assertTrue(section.isVisible());
        return section;
    }

    private static RecyclerView list(Fragment section) {
        // Every section uses the same recycler id, so one lookup serves all of them.
        return section.getView().findViewById(R.id.common_recycler);
    }

    /** Waits until the list's first load is in (the pull-to-refresh spinner stops). */
    private static RecyclerView loaded(Fragment section) {
        android.support.v4.widget.SwipeRefreshLayout swipe = section.getView().findViewById(R.id.common_swp);
        // Polls until the spinner stops; a stopped spinner is taken to mean the first page has
        // been bound.
        TestServer.await(() -> !swipe.isRefreshing());
        return list(section);
    }

    private static void touch(View view) {
        // Both events share the down time t and the up follows 50 ms later, so the banner receives
        // a plain press and release at a point inside it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestServer.await(() -> true);
    }

    private static String started() {
        Intent next = TestServer.nextStarted();
        return next == null ? null : next.getComponent().getClassName() + " " + next.getExtras();
    }

    @Test
    public void hallShowsEveryAnchorPagedWithBannersAndCardsOpenTheRoomOrTheHomePage() {
        HomeActivity home = startHome("13800000001");
        Fragment hall = section(home, "大厅", "0");
        RecyclerView list = loaded(hall);
        LoadMoreAdapter adapter = (LoadMoreAdapter) list.getAdapter();

        // Row 0 is the banner, then one card per anchor, 30 a page; showing the footer asks for the
        // next page until one is empty: the footer then says the list ended, and no card came twice.
        int firstPage = adapter.getItemCount() - 2;
        // firstPage has to be read before loadAll, because loadAll pulls every later page into the
        // adapter. The 2 subtracted are the banner row and the footer row.
        HomeTestSupport.loadAll(list);
        // The expected names are the nicknames from every page of App.Live.Index with show=show
        // and 30 per page, which is what the hall requests.
        List<String> all = HomeTestSupport.allPages("nickname", "App.Live.Index", "show", "show", "pagesize", "30");
        // With 45 anchors on the server the first page holds 30; with 12 it holds all 12.
        assertEquals(Math.min(30, all.size()), firstPage);
        List<List<String>> shown = rowTexts(list);
        assertTrue(shown.get(shown.size() - 1).contains("我也是有底线的^_^"));
        List<String> cards = new ArrayList<>();
        // Only anchor cards contain the name view, so the banner and the footer are skipped. The
        // order of the cards must equal the server's order across pages.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.common_anchor_hall_item_tv_name) != null) {
                cards.add(texts(row.findViewById(R.id.common_anchor_hall_item_tv_name)).get(0));
            }
        }
        assertEquals(all, cards);
        assertEquals(all.size() + 2, adapter.getItemCount());

        // A pull refreshes page 1 in place.
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) hall).onRefresh();
        // Waits both for the adapter to report a successful, finished load and then for Zoe to be
        // bound again, since the refresh rebinds page 1.
        TestServer.await(() -> adapter.getLoadingMode() == LoadMoreAdapter.LOADING_SUCCEED && !adapter.isLoading());
        TestServer.await(() -> listShows(list, "Zoe"));

        // Lily is on air: her card opens her room; Zoe is not: hers opens her home page.
        tap(rowShowing(list, "Lily"));
        // Lily is on air, so her card starts WatchLiveActivity with her user id 20001. Zoe is off
        // air, so her card starts PersonalHomepageActivity with 20003.
        Intent watch = TestServer.nextStarted();
        assertEquals(WatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("20001", watch.getStringExtra("userId"));
        tap(rowShowing(list, "Zoe"));
        Intent page = TestServer.nextStarted();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("20003", page.getStringExtra("userId"));

        // The banner opens its page in the app's browser.
        RollPageView banner = rows(list).get(0).findViewById(R.id.adapter_home_hot_banner_rp);
        // The banner is driven with raw touch events through touch() rather than with tap().
        touch(banner);
        Intent web = TestServer.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the start of the link is checked, so any text the banner appends after id=home
        // still passes.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("http://wap.example/activity?id=home"));
    }

    @Test
    public void hotFillsItsSectionsFromOneReply() {
        HomeActivity home = startHome("13800000001");
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home");
        // The hot section, tag "1", has to be visible without any tap, because it is the section
        // shown first.
        Fragment hot = homeTab.getChildFragmentManager().findFragmentByTag("1");
        assertTrue("hot is the tab shown first", hot.isVisible());
        RecyclerView list = loaded(hot);

        List<View> rows = rows(list);
        // Row 0 holds the banner and row 1 holds a nested recommend list, which must have bound at
        // least one row.
        assertTrue(rows.get(0).findViewById(R.id.adapter_home_hot_banner_rp) != null);
        RecyclerView recommend = rows.get(1).findViewById(R.id.adapter_home_hot_recommend_recycler);
        assertFalse(rowTexts(recommend).isEmpty());
        assertTrue(listShows(list, "Lily"));

        // The first anchor off air in the reply opens the home page.
        com.google.gson.JsonObject offAir = null;
        // Reads the same reply the hot section loads (App.Live.Newindex, type hot, page 1) and
        // walks data.data.showlist.hotlist.
        for (JsonElement u : api("App.Live.Newindex", "type", "hot", "show", "show", "page", "1", "pagesize", "30")
                .getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("showlist").getAsJsonArray("hotlist")) {
            // Keeps the first entry whose is_start is "0". The test depends on the reply holding
            // at least one off-air anchor, because offAir stays null otherwise.
            if (offAir == null && u.getAsJsonObject().get("is_start").getAsString().equals("0")) offAir = u.getAsJsonObject();
        }
        tap(rowShowing(list, offAir.get("nickname").getAsString()));
        Intent page = TestServer.nextStarted();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(offAir.get("userid").getAsString(), page.getStringExtra("userId"));
        tap(rowShowing(list, "Lily"));
        assertEquals(WatchLiveActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void followedAnchorsComeFromTheFollowTableOrTheEmptyViewShows() {
        // A new user follows nobody: the section shows its empty view.
        String phone = HomeTestSupport.register();
        HomeActivity home = startHome(phone);
        Fragment followed = section(home, "关注", "2");
        RecyclerView list = loaded(followed);
        // The single item is the empty view, whose text is checked on the next line.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("暂无数据", rowTexts(list).get(0).get(0));

        // After following Zoe (not on air), a pull shows her card, which opens her home page.
        api("App.Live.Addfollow", "token", TestServer.get().tokenOf(phone), "touserid", "20003");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) followed).onRefresh();
        TestServer.await(() -> listShows(list, "Zoe"));
        // Only Zoe's card is bound, because she is the only anchor followed.
        assertEquals(1, rows(list).size());
        tap(rowShowing(list, "Zoe"));
        assertEquals(PersonalHomepageActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAnchorsTabListsTheRoomsOnAir() {
        HomeActivity home = startHome("13800000001");
        Fragment live = section(home, "主播", "4");
        assertTrue(live instanceof HomeLiveFragment);
        RecyclerView list = loaded(live);
        LoadMoreAdapter adapter = (LoadMoreAdapter) list.getAdapter();
        HomeTestSupport.loadAll(list);
        // Uses the same endpoint as the hall but with an empty show value and 20 per page; that
        // reply is taken as the on-air list the section must show.
        List<String> onAir = HomeTestSupport.allPages("nickname", "App.Live.Index", "show", "", "pagesize", "20");
        assertTrue(onAir.contains("Lily") && onAir.contains("Mia"));
        for (String name : onAir) {
            assertTrue(listShows(list, name));
        }
        assertFalse(listShows(list, "Zoe"));
        // The count adds only one extra item, the footer, because this section has no banner row.
        // Zoe is off air, so she must be absent.
        assertEquals(onAir.size() + 1, adapter.getItemCount());

        tap(rowShowing(list, "Mia"));
        Intent watch = TestServer.nextStarted();
        assertEquals(WatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        // Mia's card starts her room with her user id 20002.
        assertEquals("20002", watch.getStringExtra("userId"));
    }

    @Test
    public void storeTabShowsTheServersStorePage() throws Exception {
        HomeActivity home = startHome("13800000001");
        Fragment store = section(home, "商城", "3");
        WebView web = store.getView().findViewById(R.id.home_store_webview);
        // The shadow reports the last URL given to the WebView to load, which is the server's
        // store page.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://store.example/", url);
        // A link tapped on the page is followed inside it, not dropped.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://store.example/goods"));
        // Fetches the same URL with OkHttp to confirm the test server really serves the store
        // page. Try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("<title>Store</title>"));
        }
    }
}
