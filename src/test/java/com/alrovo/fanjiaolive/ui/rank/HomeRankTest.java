/*
 * Robolectric tests that drive the rank screens against the test server's seeded gifts, through
 * the home activity and a live room. Each test starts the home screen through HomeTestSupport and
 * moves on by tapping views. It reads what is shown as flat lists of text, and checks rank order
 * by comparing indexes in those lists. A new screen is reached by taking the next started intent
 * from TestServer and opening it, and every wait on loaded data goes through TestServer.await. The
 * live-room test keeps its controller in room, so that tearDown can close the room and disconnect
 * the repository before the shared home state is reset.
 */
package com.alrovo.fanjiaolive.ui.rank;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.listShows;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowShowing;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowTexts;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.home.HomeTestSupport;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveViewModel;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The rich and contributor lists from the "me" tab, and the popularity ranks by period. */
@RunWith(RobolectricTestRunner.class)
public class HomeRankTest {
    /**
     * Set only by the live-room test and null in the others, which is how tearDown knows whether a
     * room has to be shut.
     */
    private ActivityController<WatchLiveActivity> room;

    @After
    public void tearDown() {
        if (room != null) {
            // The room activity is taken through pause, stop and destroy before the repository's
            // room connection is dropped.
            room.pause().stop().destroy();
            LiveRepository.getInstance().disConnectRoom();
        }
        // Runs after every test, with or without a room, so the home state that startHome set up
        // is reset before the next test.
        HomeTestSupport.tearDown();
    }

    /** The "me" tab's rank entry: the rank screen it opens, once its list is in. */
    private static RankActivity openRankFromMeTab(String phone) {
        HomeActivity home = startHome(phone);
        // The fourth bottom tab holds the rank entry tapped next.
        tap(home.findViewById(R.id.activity_home_rb_four));
        tap(home.findViewById(R.id.fragment_self_ll_rank));
        // The tap only records the intent: the test checks its target and then opens it itself.
        Intent next = TestServer.nextStarted();
        assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
        RankActivity rank = TestServer.open(next);
        SwipeRefreshLayout swipe = rank.findViewById(R.id.common_swp);
        // The list counts as loaded once the swipe layout has stopped refreshing.
        TestServer.await(() -> !swipe.isRefreshing());
        return rank;
    }

    /** The texts of the three podium slots, then those of the rows of the list below, in rank order. */
    private static List<String> ranked(View fragment, int first, int second, int third, int list) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{first, second, third}) {
            out.addAll(texts(fragment.findViewById(id)));
        }
        // Each row's texts are appended in row order after the three podium slots, so a smaller
        // index means a higher rank; for example, a name in the first slot comes before every name
        // in the list.
        for (List<String> row : rowTexts(fragment.findViewById(list))) {
            out.addAll(row);
        }
        return out;
    }

    /**
     * Reads the popularity layout, whose view ids differ from those of the contributor layout that
     * spenders reads.
     */
    private static List<String> anchors(Fragment f) {
        return ranked(f.getView(), R.id.fragment_podium_rank_list_first, R.id.fragment_podium_rank_list_second,
                R.id.fragment_podium_rank_list_third, R.id.fragment_podium_rank_list_recycler);
    }

    private static List<String> spenders(Fragment f) {
        return ranked(f.getView(), R.id.fragment_podium_rank_blue_list_first, R.id.fragment_podium_rank_blue_list_second,
                R.id.fragment_podium_rank_blue_list_third, R.id.fragment_podium_rank_blue_list_recycler);
    }

    /**
     * The anchors flag picks which of the two id sets is read; the views are read again on every
     * poll, because the list fills in asynchronously.
     */
    private static void awaitShows(Fragment f, boolean anchors, String name) {
        TestServer.await(() -> (anchors ? anchors(f) : spenders(f)).contains(name));
    }

    @Test
    public void meTabOpensTheRichListOfTodayAndARowOpensTheHomePage() {
        RankActivity rank = openRankFromMeTab("13800000001");
        assertTrue(texts(rank.getWindow().getDecorView()).contains("财富榜"));
        RecyclerView list = rank.findViewById(R.id.common_recycler);
        // Today Bob gave 5000 coins and Alice 300: Bob ranks above Alice.
        List<List<String>> rows = rowTexts(list);
        // -1 means not found. The check below needs bob >= 0 and alice > bob, so a missing Alice
        // (-1) also fails it.
        int bob = -1, alice = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains("Bob")) bob = i;
            if (rows.get(i).contains("Alice")) alice = i;
        }
        assertTrue(rows.toString(), bob >= 0 && alice > bob);
        tap(rowShowing(list, "Bob"));
        Intent page = TestServer.nextStarted();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        // The page is opened for Bob's seeded user id, passed in the userId extra.
        assertEquals("10002", page.getStringExtra("userId"));
    }

    @Test
    public void anAnchorSeesTheirOwnContributorsOrAnEmptyList() {
        RankActivity rank = openRankFromMeTab("13900000001");
        assertTrue(texts(rank.getWindow().getDecorView()).contains("贡献榜"));
        RecyclerView list = rank.findViewById(R.id.common_recycler);
        assertTrue(listShows(list, "Bob"));
        assertTrue(listShows(list, "Alice"));
        // Carol must not appear in this anchor's list.
        assertFalse(listShows(list, "Carol"));
        // The first home is torn down before the same test logs in again with another phone.
        HomeTestSupport.tearDown();

        // Max got no gifts today: the empty view says there is no record.
        rank = openRankFromMeTab("13900000004");
        list = rank.findViewById(R.id.common_recycler);
        // isNotDataView reports the adapter's empty state, and the empty view is then the only
        // row, read at row 0, text 0.
        assertTrue(((LoadMoreAdapter) list.getAdapter()).isNotDataView());
        assertEquals("暂无记录", rowTexts(list).get(0).get(0));
    }

    @Test
    public void theCharmLabelInARoomOpensTodaysPopularityRank() {
        HomeActivity home = startHome("13800000001");
        WatchLiveActivity.startActivity(home, "20001");
        // startActivity only records the intent; buildActivity(...).setup() then runs the room
        // through create, start and resume.
        room = Robolectric.buildActivity(WatchLiveActivity.class, TestServer.nextStarted()).setup();
        WatchLiveActivity watch = room.get();
        // The tap waits until the room's message from the server has loaded into the view model.
        TestServer.await(() -> android.arch.lifecycle.ViewModelProviders.of(watch).get(WatchLiveViewModel.class)
                .getMyRoomMsg() != null);
        tap(watch.findViewById(R.id.fragment_user_operation_tv_charm));
        AnchorPodiumRankFragment rank = null;
        // The rank opens as a fragment inside the room; if several fragments match, the last one
        // in the manager's list is kept.
        for (Fragment f : watch.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnchorPodiumRankFragment) rank = (AnchorPodiumRankFragment) f;
        }
        AnchorPodiumRankFragment shown = rank;
        awaitShows(shown, true, "Lily");
        // Zoe's last gift came 20 days ago: not on today's rank.
        assertFalse(anchors(shown).contains("Zoe"));
        // Tapping the first podium slot opens that anchor's home page.
        tap(shown.getView().findViewById(R.id.fragment_podium_rank_list_first));
        assertEquals(PersonalHomepageActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        // The return view removes only the rank fragment, and the room activity stays open.
        tap(shown.getView().findViewById(R.id.fragment_podium_rank_list_iv_return));
        assertFalse(shown.isAdded());
        assertFalse(watch.isFinishing());
    }

    @Test
    public void theRankHubSwitchesPeriodsAndBetweenAnchorsAndSpenders() {
        HomeActivity home = startHome("13800000001");
        HomeRankActivity.startActivity(home);
        HomeRankActivity hub = TestServer.open(TestServer.nextStarted());
        // The hub adds its popularity fragment under the ANCHOR tag once it is set up; the test
        // waits for that before reading it.
        TestServer.await(() -> hub.getSupportFragmentManager().findFragmentByTag(HomeRankActivity.ANCHOR) != null);
        Fragment popularity = hub.getSupportFragmentManager().findFragmentByTag(HomeRankActivity.ANCHOR);

        // Day: Lily (gifts an hour ago), not Mia (3 days ago) nor Zoe (20 days ago).
        awaitShows(popularity, true, "Lily");
        assertFalse(anchors(popularity).contains("Mia"));
        assertFalse(anchors(popularity).contains("Zoe"));
        // Week adds Mia; month adds Zoe.
        tap(popularity.getView().findViewById(R.id.fragment_podium_rank_list_rb_week));
        awaitShows(popularity, true, "Mia");
        assertFalse(anchors(popularity).contains("Zoe"));
        tap(popularity.getView().findViewById(R.id.fragment_podium_rank_list_rb_month));
        awaitShows(popularity, true, "Zoe");
        // All time counts the charm gathered before any gift, so Max, who never got one, ranks too;
        // Lily ranks above him.
        Fragment all = AnchorPodiumRankFragment.newInstance(RankActivity.TYPE_ALL, false, false);
        hub.getSupportFragmentManager().beginTransaction().add(R.id.activity_home_rank_fl, all, "all").commitNow();
        awaitShows(all, true, "Max");
        assertTrue(anchors(all).indexOf("Lily") < anchors(all).indexOf("Max"));
        hub.getSupportFragmentManager().beginTransaction().remove(all).commitNow();

        // The contribution tab: today Bob outspent Alice.
        tap(HomeTestSupport.text(hub, "贡献榜"));
        Fragment contribution = hub.getSupportFragmentManager().findFragmentByTag(HomeRankActivity.USER);
        assertTrue(contribution.isVisible());
        assertFalse(popularity.isVisible());
        awaitShows(contribution, false, "Alice");
        assertTrue(spenders(contribution).indexOf("Bob") < spenders(contribution).indexOf("Alice"));
        tap(contribution.getView().findViewById(R.id.fragment_podium_rank_blue_list_rb_week));
        // After the switch to week, the test checks only that Bob appears.
        awaitShows(contribution, false, "Bob");

        // The return view finishes the hub itself.
        tap(hub.findViewById(R.id.activity_home_rank_return));
        assertTrue(hub.isFinishing());
    }
}
