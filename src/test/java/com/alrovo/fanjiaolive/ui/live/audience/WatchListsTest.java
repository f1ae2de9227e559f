/*
 * Robolectric tests of the panels a viewer opens from the room's audience count and from the charm
 * label. The main test prepares a noble viewer, a guard viewer who sends a gift over its own
 * socket, and the watching user. It then steps through the panel's tabs, which are child fragments
 * of VipSeatsHomeFragment found under the tags 0, 1, 2 and 4. A second test joins the fans group
 * from its tab, first without and then with enough coins, and spends the rest on a fans gift. A
 * third test opens the charm rank.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.FansGroupFragment;
import com.alrovo.fanjiaolive.ui.live.OnlineListFragment;
import com.alrovo.fanjiaolive.ui.live.VipSeatsHomeFragment;
import com.alrovo.fanjiaolive.ui.live.VipSeatsListFragment;
import com.alrovo.fanjiaolive.ui.rank.AnchorPodiumRankFragment;
import com.alrovo.fanjiaolive.ui.rank.RichRankListFragment;
import com.alrovo.fanjiaolive.ui.store.NobilityActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.widget.live.GiftListView;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The room's lists from the audience count: online viewers, VIP seats, ranks, the fans group; today's charm rank. */
@RunWith(RobolectricTestRunner.class)
public class WatchListsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** A viewer made a noble (a paid nobility order), in the room through a socket of its own. */
    private static Account noble() {
        Account a = newUser();
        // The order is placed through the pay API and then marked paid on the test server through
        // its newest order id, so no other order may be placed in between.
        ok(api("App.Pay.Order", "token", a.token, "type", "noble", "extra", "1_1"));
        TestServer.get().markOrderPaid(TestServer.get().lastOrderId());
        return a;
    }

    /** A viewer who buys a week's guard of the anchor on the guard page. */
    static Account guardOf(Account anchor) throws java.io.IOException {
        Account a = newUser();
        topUp(a, 300);
        // Buys through the guard web page over plain HTTP with okhttp, not through the app, after
        // a top-up of 300.
        Request buy = new Request.Builder().url("http://wap.example/guard/buy?uid=" + anchor.id + "&type=1&token=" + a.token).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(buy).execute()) {
            // Success is judged only by the page text; try-with-resources closes the response.
            assertTrue(r.body().string().contains("You now guard"));
        }
        return a;
    }

    private static void tab(View panel, String name) {
        // The tab is looked up by its visible label inside the tab strip, and a missing label
        // fails with that label as the message.
        View tab = viewWithText(panel.findViewById(R.id.fragment_vip_seats_tab), name);
        assertNotNull(name, tab);
        tab.performClick();
        // Idling for 300 ms after the click lets the tab's child fragment be in place before the
        // caller reads it.
        idle(java.time.Duration.ofMillis(300));
    }

    @Test
    public void theAudienceCountOpensTheOnlineListVipSeatsRanksAndFansGroup() throws Exception {
        Account anchor = newAnchorOnAir();
        Account noble = noble(), guard = guardOf(anchor), me = newUser();
        ChatClient nobleSocket = ChatClient.join(noble.token, anchor.number, noble.id);
        ChatClient guardSocket = ChatClient.join(guard.token, anchor.number, guard.id);
        // The guard sends a gift as a raw type d socket message.
        guardSocket.sendJson("{\"type\":\"d\",\"token\":\"" + guard.token + "\",\"roomnumber\":\"" + anchor.number
                + "\",\"action\":0,\"giftid\":\"2\",\"giftnum\":1,\"showid\":\"\"}");
        // Waiting for upuserprice confirms the server handled the gift before the viewer enters,
        // so the guard can later show in the contribution rank.
        guardSocket.await("upuserprice", d -> true);
        WatchLiveActivity room = watch(me, anchor.id);

        room.findViewById(R.id.fragment_user_operation_iv_audience).performClick();
        idle(java.time.Duration.ofMillis(300));
        VipSeatsHomeFragment panel = fragment(room, VipSeatsHomeFragment.class);
        assertNotNull(panel);

        // Online: the VIP viewers on top, then everyone in this room (not the viewer's own room).
        RecyclerView online = panel.getChildFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.common_recycler);
        assertTrue(panel.getChildFragmentManager().findFragmentByTag("0") instanceof OnlineListFragment);
        TestServer.await(() -> anyRowContains(online, me.name) && anyRowContains(online, guard.name));
        String all = rows(online).toString();
        // On the joined text of all rows, the 在线贵宾 (online VIPs) header must come before the
        // noble, and the noble before the 在线观众 (online viewers) header.
        assertTrue(all, all.indexOf("在线贵宾") < all.indexOf(noble.name) && all.indexOf(noble.name) < all.indexOf("在线观众"));

        // VIP seats: the guard under guards, the noble under nobility; their buttons lead to buying.
        tab(panel.getView(), "贵宾席");
        assertTrue(panel.getChildFragmentManager().findFragmentByTag("1") instanceof VipSeatsListFragment);
        RecyclerView seats = panel.getChildFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.common_recycler);
        TestServer.await(() -> anyRowContains(seats, guard.name) && anyRowContains(seats, noble.name));
        // 开通贵族 (become a noble) must start NobilityActivity.
        clickRow(seats, "开通贵族");
        Intent nobility = TestServer.nextStarted();
        assertEquals(NobilityActivity.class.getName(), nobility.getComponent().getClassName());
        // 开通守护 (open a guard) must start WebActivity on this anchor's guard page.
        clickRow(seats, "开通守护");
        // Polled, because the WebActivity Intent can arrive after the await starts; each poll
        // takes the next started Intent and allows for null.
        TestServer.await(() -> {
            Intent web = TestServer.nextStarted();
            return web != null && web.getComponent().getClassName().equals(WebActivity.class.getName())
                    && web.getStringExtra("url").equals("http://wap.example/guard?uid=" + anchor.id);
        });

        // The anchor's contribution rank names who gave to it.
        tab(panel.getView(), "贡献榜");
        // Tag 2 holds the contribution rank, where the guard appears because of the gift sent
        // before the viewer entered.
        assertTrue(panel.getChildFragmentManager().findFragmentByTag("2") instanceof RichRankListFragment);
        RecyclerView rank = panel.getChildFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.common_recycler);
        TestServer.await(() -> anyRowContains(rank, guard.name));

        // The fans group tab offers to join for the anchor's price.
        tab(panel.getView(), "粉丝团");
        assertTrue(panel.getChildFragmentManager().findFragmentByTag("4") instanceof FansGroupFragment);
        // 送100加入粉丝团 (send 100 to join the fans group) shows the anchor's join price.
        assertTrue(texts(panel.getChildFragmentManager().findFragmentByTag("4").getView()).contains("送100加入粉丝团"));
        nobleSocket.close();
        guardSocket.close();
    }

    /** Taps the audience count and the panel's fans group tab; returns that tab's page. */
    private static View openFansGroupTab(WatchLiveActivity room) {
        room.findViewById(R.id.fragment_user_operation_iv_audience).performClick();
        idle(java.time.Duration.ofMillis(300));
        tab(fragment(room, VipSeatsHomeFragment.class).getView(), "粉丝团");
        // The panel is looked up again after the tab click, and tag 4 holds the fans group page.
        return fragment(room, VipSeatsHomeFragment.class).getChildFragmentManager().findFragmentByTag("4").getView();
    }

    @Test
    public void theFansGroupTabJoinsShowsTheMembersAndOpensItsExplanation() {
        Account anchor = newAnchorOnAir();
        Account member = newUser(), me = newUser();
        // member joins this anchor's group through the API, which makes the count below one.
        ok(api("App.Seeding.Joinfan", "token", member.token, "roomnumber", anchor.number, "roomuserid", anchor.id));
        // Because of this join, the first join click below finds a balance of 0.
        ok(api("App.Seeding.Joinfan", "token", me.token, "roomuserid", "20001")); // spends all 100 coins
        WatchLiveActivity room = watch(me, anchor.id);
        View page = openFansGroupTab(room);
        // （1人） means one member.
        TestServer.await(() -> texts(page).contains(anchor.name + "的粉丝团（1人）"));

        // Too few coins: the server's message, and nothing changes.
        page.findViewById(R.id.layout_open_fans_group_view_bg).performClick();
        // 余额不足，请先充值 (balance too low, please top up first) is the server's refusal.
        TestServer.await(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // The join offer must still be showing after the refusal.
        assertTrue(page.findViewById(R.id.layout_open_fans_group_view_bg).isShown());

        // Joined: the price is paid and the members take the offer's place.
        topUp(me, 120);
        page.findViewById(R.id.layout_open_fans_group_view_bg).performClick();
        TestServer.await(() -> "加入粉丝团成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, TestServer.get().balanceOf(me.phone));
        RecyclerView members = page.findViewById(R.id.common_recycler);
        TestServer.await(() -> anyRowContains(members, member.name) && anyRowContains(members, me.name));
        assertTrue(texts(page).contains(anchor.name + "的粉丝团（2人）"));
        // Once this viewer is a member, the join offer is hidden and the member list replaces it.
        assertFalse(page.findViewById(R.id.layout_open_fans_group_view_bg).isShown());

        // The help icon opens the explanation page.
        page.findViewById(R.id.layout_open_fans_group_iv_help).performClick();
        Intent help = TestServer.nextStarted();
        // The help icon must open the explanation page at this URL.
        assertEquals("http://wap.example/fansgroup", help.getStringExtra("url"));

        // Reopened as a member, the tab lists the members at once; a fans gift is now accepted.
        room.onBackPressed();
        View again = openFansGroupTab(room);
        TestServer.await(() -> texts(again).contains(anchor.name + "的粉丝团（2人）") && anyRowContains(again.findViewById(R.id.common_recycler), member.name));
        room.onBackPressed();
        GiftListView gifts = WatchGiftTest.openGifts(room);
        gifts.findViewById(R.id.view_gift_list_rb_fans).performClick();
        WatchGiftTest.select(gifts, "Fan light");
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();
        // The fans gift takes the remaining 20 coins, leaving 0.
        TestServer.await(() -> TestServer.get().balanceOf(me.phone) == 0);
    }

    @Test
    public void todaysCharmOpensTheAnchorsCharmRank() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        room.findViewById(R.id.fragment_user_operation_tv_charm).performClick();
        idle(java.time.Duration.ofMillis(300));
        AnchorPodiumRankFragment rank = fragment(room, AnchorPodiumRankFragment.class);
        assertNotNull(rank);
        // Waits for Lily, a name held in the test server's data.
        TestServer.await(() -> texts(rank.getView()).contains("Lily"));
    }
}
