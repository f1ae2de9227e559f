/*
 * Drives the own and other-user home pages and the follows, fans and guard lists through
 * Robolectric against the shared stub server from TestServer. Each test registers fresh accounts
 * through SelfTestSupport, seeds follows, guards or live shows with direct API calls, then logs
 * one account in and walks from the self tab into the screens under test. Assertions cover both
 * the views and what the server stores afterwards. Helpers wait with TestServer.await for a loaded
 * name or a toast before reading results. The signed-in user is logged out after every test, so
 * the next one starts signed out.
 */
package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Personal home pages (own and another's), follows and fans lists, guards. */
@RunWith(RobolectricTestRunner.class)
public class SelfHomepageTest {
    /**
     * The shared stub server, set in setUp and used to look up the token of each registered phone.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // The launch ad is switched off before any screen starts.
        server.setLaunchAd(false);
    }

    @After
    public void tearDown() {
        // Logging out clears the UserManager singleton, which would otherwise carry the signed-in
        // user into the next test.
        UserManager.getInstance().loginOut();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The display name a fresh account gets in these tests: "User" plus the phone from index 7, so
     * "12345678901" gives "User8901". A phone shorter than seven characters throws.
     */
    private static String nameOf(String phone) {
        return "User" + phone.substring(7);
    }

    /**
     * Waiting for the header name is how the tests know the profile request has finished. The same
     * page is returned so calls can be chained.
     */
    private static PersonalHomepageActivity loaded(PersonalHomepageActivity page, String name) {
        TestServer.await(() -> text(page, R.id.activity_personal_head_tv_name).equals(name));
        return page;
    }

    private static String toastAfter(View view) {
        // Earlier toasts are cleared first, so the wait ends only on a toast raised by this click.
        ShadowToast.reset();
        view.performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myOwnPageShowsMyProfileWithEditAndNoFollowButtons() {
        String phone = SelfTestSupport.register();
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(phone));
        String myId = UserManager.getInstance().getUserBean().getUserId();
        // A new account has no show photos: the page still opens.
        PersonalHomepageActivity page = loaded(SelfTestSupport.clickOpens(
                self.getView().findViewById(R.id.fragment_self_cl_user_msg)), nameOf(phone));
        assertEquals("ID：8" + myId, text(page, R.id.activity_personal_head_num));
        assertEquals(page.getString(R.string.default_sign), text(page, R.id.activity_personal_head_tv_signature));
        assertEquals("0", text(page, R.id.activity_personal_head_tv_fans_number));
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_personal_head_iv_edit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_personal_homepage_ib_right).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_personal_head_tv_attention).getVisibility());
        // Not an anchor: no guards shown.
        assertEquals(View.GONE, page.findViewById(R.id.activity_personal_head_tv_guard_number).getVisibility());
        // clickStarts yields the Intent the click started, and here only its target class is
        // checked.
        assertEquals(EditPersonalMsgActivity.class.getName(), SelfTestSupport.clickStarts(
                page.findViewById(R.id.activity_personal_head_iv_edit)).getComponent().getClassName());
    }

    /**
     * Seeds an anchor who follows me, has one guard and is on air, then opens its page from my
     * fans list. It checks the counts, follow toggling against the server, the guard and count
     * links, the report and block menu, and reuse of the open page for my own profile.
     */
    @Test
    public void anotherUsersPageFollowGuardBlockReportAndCounts() {
        String anchor = SelfTestSupport.newAnchor();
        String anchorId = SelfTestSupport.userId(anchor);
        String guard = SelfTestSupport.register();
        // The guard is topped up before buying, and the purchase gives the anchor a guard count of
        // 1.
        SelfTestSupport.topUp(guard, 50);
        SelfTestSupport.buyGuard(guard, anchorId);
        String me = SelfTestSupport.register();
        String myId = SelfTestSupport.userId(me);
        // The anchor follows me, which makes it one of my fans and gives it a follow count of 1.
        SelfTestSupport.call("App.Live.Addfollow", "token", server.tokenOf(anchor), "touserid", myId);
        // Starting a show puts the anchor on air for the living badge. The finally block ends the
        // show, so the shared server does not keep it live for later tests.
        SelfTestSupport.call("App.Seeding.Startshow", "token", server.tokenOf(anchor));
        try {
            // The anchor is among my fans; its row opens its page.
            SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(me));
            MyFansActivity fans = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_tv_fans_num));
            View row = SelfTestSupport.rowWith(fans.findViewById(R.id.common_recycler), 0, nameOf(anchor));
            PersonalHomepageActivity page = loaded(SelfTestSupport.clickOpens(row), nameOf(anchor));

            // These counts are from the anchor's side: it follows one user (me), has no fans and
            // has one guard.
            assertEquals("1", text(page, R.id.activity_personal_head_tv_attention_number));
            assertEquals("0", text(page, R.id.activity_personal_head_tv_fans_number));
            assertEquals("1", text(page, R.id.activity_personal_head_tv_guard_number));
            assertEquals(page.getString(R.string.attention), text(page, R.id.activity_personal_head_tv_attention));
            assertEquals(page.getString(R.string.guardian_ta), text(page, R.id.activity_personal_head_tv_guard));
            assertEquals(View.GONE, page.findViewById(R.id.activity_personal_head_iv_edit).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.activity_personal_homepage_ib_right).getVisibility());

            // On air: the badge opens the room.
            assertEquals(View.VISIBLE, page.findViewById(R.id.activity_personal_head_group_living).getVisibility());
            Intent room = SelfTestSupport.clickStarts(page.findViewById(R.id.activity_personal_head_view_living_bg));
            assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());

            // Follow, then unfollow: the button and the server's follow table agree.
            TextView follow = page.findViewById(R.id.activity_personal_head_tv_attention);
            // After each toggle, the server's list of the anchor's followers is searched for my
            // userid, so the button text and the stored follow must agree.
            assertEquals("关注成功", toastAfter(follow));
            assertEquals(page.getString(R.string.is_attention), follow.getText().toString());
            assertTrue(SelfTestSupport.call("App.User.Followorther", "touserid", anchorId).contains("\"userid\":\"" + myId + "\""));
            assertEquals("已取消关注", toastAfter(follow));
            assertEquals(page.getString(R.string.attention), follow.getText().toString());
            assertFalse(SelfTestSupport.call("App.User.Followorther", "touserid", anchorId).contains("\"userid\":\"" + myId + "\""));

            // "Guard TA" opens the guard page for this anchor.
            Intent buy = SelfTestSupport.clickStarts(page.findViewById(R.id.activity_personal_head_tv_guard));
            assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
            // The guard link carries the anchor's id as the uid query parameter of the page URL.
            assertEquals("http://wap.example/guard?uid=" + anchorId, buy.getStringExtra("url"));

            // The counts open the anchor's follows, fans and guards.
            MyAttentionActivity follows = SelfTestSupport.clickOpens(page.findViewById(R.id.activity_personal_head_tv_attention_number));
            // The follows screen is reused for another user, and its bar title switches to the
            // ta_attention text.
            assertTrue(SelfTestSupport.texts(follows.findViewById(R.id.common_bar)).contains(page.getString(R.string.ta_attention)));
            SelfTestSupport.rowWith(follows.findViewById(R.id.common_recycler), 0, nameOf(me));
            // The anchor's fans list is started with the anchor's id in the userId extra.
            Intent theirFans = SelfTestSupport.clickStarts(page.findViewById(R.id.activity_personal_head_tv_fans_msg));
            assertEquals(MyFansActivity.class.getName(), theirFans.getComponent().getClassName());
            assertEquals(anchorId, theirFans.getStringExtra("userId"));
            OtherGuardActivity guards = SelfTestSupport.clickOpens(page.findViewById(R.id.activity_personal_head_tv_guard_number));
            SelfTestSupport.rowWith(guards.findViewById(R.id.common_recycler), 0, nameOf(guard));

            // The right menu: report (type 1 = the first reason), then block.
            page.findViewById(R.id.activity_personal_homepage_ib_right).performClick();
            SelfTestSupport.choose(1);
            // The toast reset sits between opening the reason list and picking, so only the report
            // result ends the wait.
            ShadowToast.reset();
            SelfTestSupport.choose(0);
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
            page.findViewById(R.id.activity_personal_homepage_ib_right).performClick();
            ShadowToast.reset();
            SelfTestSupport.choose(0);
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("已拉黑", ShadowToast.getTextOfLatestToast());

            // My row in the anchor's follows brings this page to the front again (REORDER_TO_FRONT),
            // now as mine: the edit button is back.
            Intent mine = SelfTestSupport.clickStarts(SelfTestSupport.rowWith(follows.findViewById(R.id.common_recycler), 0, nameOf(me)));
            ReflectionHelpers.callInstanceMethod(page, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, mine));
            // The page reloads for the new user: my name replaces the anchor's and the edit button
            // returns.
            loaded(page, nameOf(me));
            assertEquals(View.VISIBLE, page.findViewById(R.id.activity_personal_head_iv_edit).getVisibility());
        } finally {
            // Ending the show runs even when an assertion fails.
            SelfTestSupport.call("App.Seeding.Endshow", "token", server.tokenOf(anchor));
        }
    }

    @Test
    public void followsAndFansPageToTheEndAndARefreshDropsTheUnfollowed() {
        String me = SelfTestSupport.register();
        String myId = SelfTestSupport.userId(me);
        String first = null;
        for (int i = 0; i < 21; i++) {
            String fan = SelfTestSupport.register();
            SelfTestSupport.call("App.Live.Addfollow", "token", server.tokenOf(fan), "touserid", myId);
            if (first == null) first = fan;
        }
        SelfTestSupport.call("App.Live.Addfollow", "token", server.tokenOf(me), "touserid", SelfTestSupport.userId(first));
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(me));
        assertEquals("21", ((TextView) self.getView().findViewById(R.id.fragment_self_tv_fans_num)).getText().toString());

        // My fans: 20 a page; the second page brings the 21st and then the end.
        MyFansActivity fans = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_tv_fans));
        RecyclerView fanList = fans.findViewById(R.id.common_recycler);
        // After the first page there are 21 items: 20 fans plus one trailing row. The second page
        // brings 21 fans plus that row, making 22. Position 21 then holds the end-of-list text,
        // while position 20 is still a user.
        TestServer.await(() -> fanList.getAdapter().getItemCount() == 21);
        SelfTestSupport.scrollToEnd(fanList);
        TestServer.await(() -> fanList.getAdapter().getItemCount() == 22);
        SelfTestSupport.scrollToEnd(fanList);
        TestServer.await(() -> SelfTestSupport.texts(SelfTestSupport.row(fanList, 21)).contains("我也是有底线的"));
        assertTrue(SelfTestSupport.texts(SelfTestSupport.row(fanList, 20)).contains("User"));

        // My follows: the one I follow; I unfollow on that user's page, and a pull empties the list.
        MyAttentionActivity follows = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_tv_attention));
        RecyclerView followList = follows.findViewById(R.id.common_recycler);
        View row = SelfTestSupport.rowWith(followList, 0, nameOf(first));
        PersonalHomepageActivity page = loaded(SelfTestSupport.clickOpens(row), nameOf(first));
        assertEquals("已取消关注", toastAfter(page.findViewById(R.id.activity_personal_head_tv_attention)));
        // The page is finished, and onRefresh is called directly on the list fragment to trigger
        // the pull-to-refresh reload.
        page.finish();
        Fragment list = follows.getSupportFragmentManager().findFragmentById(R.id.common_fl);
        ((MyAttentionFragment) list).onRefresh();
        // With no follows left, the list holds a single placeholder row with the no_attention_yet
        // text.
        SelfTestSupport.rowWith(followList, 0, page.getString(R.string.no_attention_yet));
        assertEquals(1, followList.getAdapter().getItemCount());
        // Following again and pulling shows the user again.
        SelfTestSupport.call("App.Live.Addfollow", "token", server.tokenOf(me), "touserid", SelfTestSupport.userId(first));
        ((MyAttentionFragment) list).onRefresh();
        // A second refresh after refollowing through the API brings the user back as the first
        // row.
        SelfTestSupport.rowWith(followList, 0, nameOf(first));
    }

    /**
     * Returns the recycler of the MyGuardFragment that is added and not hidden, and fails the test
     * if there is none. The isHidden check skips a tab fragment that is kept but not shown.
     */
    private static RecyclerView visibleList(MyGuardActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGuardFragment && f.isAdded() && !f.isHidden()) {
                return f.getView().findViewById(R.id.common_recycler);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void showsFirst(MyGuardActivity activity, String name) {
        // The list is looked up again on each check, so the wait follows tab switches and
        // recreation.
        TestServer.await(() -> SelfTestSupport.texts(SelfTestSupport.row(visibleList(activity), 0)).contains(name));
    }

    /**
     * Sets up a chain: guard guards anchor, and anchor guards other. The logged-in anchor
     * therefore has an entry on both tabs.
     */
    @Test
    public void guardTabsListBothWaysAlsoAfterTheScreenIsRecreated() {
        String anchor = SelfTestSupport.newAnchor();
        String other = SelfTestSupport.newAnchor();
        String guard = SelfTestSupport.register();
        SelfTestSupport.topUp(guard, 50);
        SelfTestSupport.buyGuard(guard, SelfTestSupport.userId(anchor));
        // The anchor needs its own top up to buy a guard for the other anchor.
        SelfTestSupport.topUp(anchor, 50);
        SelfTestSupport.buyGuard(anchor, SelfTestSupport.userId(other));

        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(anchor));
        Intent intent = SelfTestSupport.clickStarts(self.getView().findViewById(R.id.fragment_self_tv_my_guard));
        // The started Intent is run through an ActivityController so the screen can be recreated
        // later.
        ActivityController<MyGuardActivity> screen = Robolectric.buildActivity(MyGuardActivity.class, intent).setup();
        MyGuardActivity guards = screen.get();
        // Tab 0: who guards me; tab 1: whom I guard.
        showsFirst(guards, nameOf(guard));
        SelfTestSupport.tab(guards.findViewById(R.id.common_tab), 1).performClick();
        showsFirst(guards, nameOf(other));
        SelfTestSupport.tab(guards.findViewById(R.id.common_tab), 0).performClick();
        showsFirst(guards, nameOf(guard));

        // Recreated (e.g. after the system reclaimed it): each tab still shows its own list.
        screen.recreate();
        MyGuardActivity again = screen.get();
        showsFirst(again, nameOf(guard));
        SelfTestSupport.tab(again.findViewById(R.id.common_tab), 1).performClick();
        showsFirst(again, nameOf(other));

        // My own page shows my guard count, which opens this screen.
        PersonalHomepageActivity page = loaded(SelfTestSupport.clickOpens(
                self.getView().findViewById(R.id.fragment_self_cl_user_msg)), nameOf(anchor));
        // My own guard count is the single guard bought for me, and it opens MyGuardActivity.
        assertEquals("1", text(page, R.id.activity_personal_head_tv_guard_number));
        assertEquals(MyGuardActivity.class.getName(), SelfTestSupport.clickStarts(
                page.findViewById(R.id.activity_personal_head_tv_guard_number)).getComponent().getClassName());
    }
}
