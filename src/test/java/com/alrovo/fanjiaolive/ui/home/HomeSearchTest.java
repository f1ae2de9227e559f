/*
 * Robolectric tests for the user search screen that opens from the image button in the home tab's
 * tab strip. openSearch starts home, taps that button and opens the SearchActivity intent. results
 * waits for the result pane's spinner to stop, and back returns to the condition pane, which keeps
 * what was entered. found reads the user beans bound to UserAdapter. The tests compare keyword
 * results and paged results with the server's own replies. They drive the gender, time and
 * constellation buttons, the wheel dialog and the age seek bar with taps and synthetic touch
 * events. They also check that the age and constellation filters give a toast for 13800000001 but
 * work for 13800000002.
 */
package com.alrovo.fanjiaolive.ui.home;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.listShows;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowShowing;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rowTexts;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.rows;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.adapter.UserAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Searching users by keyword and by filters, from the home tab's search icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @After
    public void tearDown() {
        HomeTestSupport.tearDown();
    }

    /** Home, then the search icon of the home tab: the search screen. */
    private static SearchActivity openSearch(String phone) {
        HomeActivity home = startHome(phone);
        ViewGroup tabs = home.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.common_tab);
        // Every ImageButton child of the tab strip is tapped. The search icon is expected to be
        // such a child, and nextStarted below must then be the search screen.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof ImageButton) {
                tap(tabs.getChildAt(i));
            }
        }
        Intent next = TestServer.nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The started intent becomes a running activity, so the test can drive the search screen
        // directly.
        return TestServer.open(next);
    }

    /** The result list once its first page is in. */
    private static RecyclerView results(SearchActivity search) {
        SwipeRefreshLayout swipe = search.findViewById(R.id.fragment_search_result_swp);
        // Waits until the result pane is on screen and its spinner has stopped. The null check
        // keeps the condition from throwing if the view isn't found.
        TestServer.await(() -> swipe != null && swipe.isShown() && !swipe.isRefreshing());
        return search.findViewById(R.id.fragment_search_result_recycler);
    }

    /** Back from the results to the conditions, which keep what was entered. */
    private static void back(SearchActivity search) {
        tap(search.findViewById(R.id.fragment_search_result_tv_back));
        // The condition pane's search button being shown confirms that the back tap switched
        // panes.
        assertTrue(search.findViewById(R.id.fragment_search_condition_tv_search).isShown());
    }

    private static List<HomeUserBean> found(RecyclerView list) {
        List<HomeUserBean> beans = ((UserAdapter) list.getAdapter()).getHomeUserBeans();
        // Returns an empty list rather than null, so callers can size and iterate without checks.
        return beans == null ? new ArrayList<>() : beans;
    }

    private static List<String> names(List<HomeUserBean> users) {
        List<String> out = new ArrayList<>();
        for (HomeUserBean u : users) {
            out.add(u.getName());
        }
        return out;
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Drags along the view's vertical middle, with a midway move at 50 ms and the release at
        // 100 ms.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void dragVertically(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the centre, with two moves before the release, so the wheel sees the drag
        // spread over 150 ms. A negative dy drags upward.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void keywordSearchFindsUsersAndAResultOpensTheHomePage() {
        SearchActivity search = openSearch("13800000001");
        TextView action = search.findViewById(R.id.fragment_search_condition_tv_back);
        // The same text view reads cancel while the field is empty and switches to search once
        // text is typed. Tapping it then runs the search.
        assertEquals("取消", action.getText().toString());
        ((EditText) search.findViewById(R.id.fragment_search_condition_ed)).setText("lil");
        assertEquals("搜索", action.getText().toString());
        tap(action);

        RecyclerView list = results(search);
        assertEquals("lil", ((TextView) search.findViewById(R.id.fragment_search_result_tv_key)).getText().toString());
        // The keyword "lil" must match exactly one user, Lily, and her row opens her home page
        // with id 20001.
        assertEquals(new ArrayList<>(java.util.Collections.singletonList("Lily")), names(found(list)));
        tap(rowShowing(list, "Lily"));
        Intent page = TestServer.nextStarted();
        assertEquals(PersonalHomepageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("20001", page.getStringExtra("userId"));

        // A user number finds its owner too; a word nobody matches shows the empty view.
        back(search);
        ((EditText) search.findViewById(R.id.fragment_search_condition_ed)).setText("810002");
        tap(action);
        list = results(search);
        assertEquals(java.util.Collections.singletonList("Bob"), names(found(list)));
        back(search);
        ((EditText) search.findViewById(R.id.fragment_search_condition_ed)).setText("nobody-by-this-name");
        tap(action);
        list = results(search);
        // isNotDataView reports that the empty view is shown, and no beans are bound.
        assertTrue(((LoadMoreAdapter) list.getAdapter()).isNotDataView());
        assertTrue(found(list).isEmpty());
    }

    @Test
    public void resultsComeInPagesOfTwentyUntilTheServerHasNoMore() {
        // Registering 21 users is meant to push the matches for "user" past one page; the
        // assertion below checks that it did.
        for (int i = 0; i < 21; i++) {
            HomeTestSupport.register();
        }
        // Collects the user ids from every page of App.PublicClass.Search for the word "user", in
        // server order.
        List<String> expected = HomeTestSupport.allPages("userid", "App.PublicClass.Search", "word", "user");
        assertTrue(expected.size() > 20);

        SearchActivity search = openSearch("13800000001");
        ((EditText) search.findViewById(R.id.fragment_search_condition_ed)).setText("user");
        tap(search.findViewById(R.id.fragment_search_condition_tv_back));
        RecyclerView list = results(search);
        LoadMoreAdapter adapter = (LoadMoreAdapter) list.getAdapter();
        // The first page holds exactly 20 users.
        assertEquals(20, found(list).size());
        // Showing the footer loads the next page, until a page comes back empty.
        while (adapter.getLoadingMode() != LoadMoreAdapter.NOT_HAVE) {
            rows(list);
            TestServer.await(() -> !adapter.isLoading());
        }
        List<String> ids = new ArrayList<>();
        for (HomeUserBean u : found(list)) ids.add(u.getUserId());
        // The ids must appear in the server's order, with no id appearing twice across pages.
        assertEquals(expected, ids);
        assertEquals(ids.size(), new HashSet<>(ids).size());
        List<List<String>> shown = rowTexts(list);
        assertTrue(shown.get(shown.size() - 1).contains("我也是有底线的^_^"));
    }

    @Test
    public void filtersNarrowTheResultsAndAgeAndConstellationAreForNobilityOnly() {
        // Alice has no nobility: age and constellation only tell her so.
        SearchActivity search = openSearch("13800000001");
        tap(search.findViewById(R.id.fragment_search_condition_view_age));
        assertEquals("此功能仅对贵族开放", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the second assertion reads the toast from the constellation tap
        // and not the stale one from the age tap.
        ShadowToast.reset();
        tap(search.findViewById(R.id.fragment_search_condition_view_constellation));
        assertEquals("此功能仅对贵族开放", ShadowToast.getTextOfLatestToast());

        // Women on air within 15 minutes: Lily and Mia are live, Zoe ended half an hour ago.
        tap(search.findViewById(R.id.fragment_search_condition_rb_gender_two));
        tap(search.findViewById(R.id.fragment_search_condition_rb_two));
        tap(search.findViewById(R.id.fragment_search_condition_tv_search));
        List<String> women15 = names(found(results(search)));
        assertTrue(women15.toString(), women15.contains("Lily") && women15.contains("Mia"));
        assertFalse(women15.contains("Zoe"));
        for (HomeUserBean u : found(results(search))) {
            assertEquals("0", u.getGender());
        }
        back(search);
        // Only the time choice changes here; the gender kept by the condition pane still applies,
        // and the wider time range brings Zoe back.
        tap(search.findViewById(R.id.fragment_search_condition_rb_three));
        tap(search.findViewById(R.id.fragment_search_condition_tv_search));
        assertTrue(names(found(results(search))).contains("Zoe"));
        // Clears state between the two users so that the second openSearch starts home fresh as
        // Bob.
        HomeTestSupport.tearDown();

        // Bob is a noble: Aries finds Lily (born 10 April) and no one else among the anchors.
        search = openSearch("13800000002");
        tap(search.findViewById(R.id.fragment_search_condition_rb_constellation_two));
        tap(search.findViewById(R.id.fragment_search_condition_tv_search));
        List<String> aries = names(found(results(search)));
        assertTrue(aries.toString(), aries.contains("Lily"));
        assertFalse(aries.contains("Mia") || aries.contains("Zoe"));
        back(search);

        // Leo picked on the wheel takes the first button; after another pick, that button gives Leo
        // again: Mia (born 1 August).
        tap(search.findViewById(R.id.fragment_search_condition_tv_constellation_more));
        Dialog wheel = ShadowDialog.getLatestDialog();
        View loop = wheel.findViewById(R.id.dialog_wheel_select_loop);
        // A wheel row is taken as 2 × 15sp in pixels, rounded; at density 1 that is 30 px, so −5
        // rows drags upward by 150 px.
        float row = Math.round(2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                search.getResources().getDisplayMetrics()));
        dragVertically(loop, -5 * row);
        tap(wheel.findViewById(R.id.dialog_wheel_select_tv_sure));
        RadioButton first = search.findViewById(R.id.fragment_search_condition_rb_constellation_one);
        // The value picked on the wheel is written into the first constellation button, and that
        // button becomes checked.
        assertEquals("狮子座", first.getText().toString());
        assertTrue(first.isChecked());
        // Checking another button and then the first again must leave the first with the picked
        // value, not reset it.
        tap(search.findViewById(R.id.fragment_search_condition_rb_constellation_three));
        tap(first);
        assertEquals("狮子座", first.getText().toString());
        tap(search.findViewById(R.id.fragment_search_condition_tv_search));
        List<String> leo = names(found(results(search)));
        assertTrue(leo.toString(), leo.contains("Mia"));
        assertFalse(leo.contains("Lily") || leo.contains("Zoe"));
        back(search);

        // Back to any constellation on the wheel, and the age bar's upper end dragged down to a
        // quarter: only users no older than the chosen age come back.
        tap(search.findViewById(R.id.fragment_search_condition_tv_constellation_more));
        // Dragging back down by the same five rows returns the wheel to its starting entry, which
        // the first button then shows as the unrestricted choice.
        dragVertically(loop, 5 * row);
        tap(wheel.findViewById(R.id.dialog_wheel_select_tv_sure));
        assertEquals("不限", first.getText().toString());
        View bar = search.findViewById(R.id.fragment_search_condition_seek_age);
        // Presses 20 px inside the right end, where the upper thumb sits, and releases at a
        // quarter of the width.
        drag(bar, bar.getWidth() - 20, bar.getWidth() / 4f);
        // The label reads "min-max". The lower end stays 0 and the upper end must have dropped
        // below 26.
        String[] range = ((TextView) search.findViewById(R.id.fragment_search_condition_tv_age)).getText().toString().split("-");
        assertEquals("0", range[0]);
        int maxAge = Integer.parseInt(range[1]);
        assertTrue(maxAge < 26);
        tap(search.findViewById(R.id.fragment_search_condition_tv_search));
        for (HomeUserBean u : found(results(search))) {
            // Every result must be no older than the chosen upper age. Lily's absence shows that
            // the age filter excluded her.
            assertTrue(u.getName() + " " + u.getAge(), Integer.parseInt(u.getAge()) <= maxAge);
        }
        assertFalse(listShows(results(search), "Lily"));
    }
}
