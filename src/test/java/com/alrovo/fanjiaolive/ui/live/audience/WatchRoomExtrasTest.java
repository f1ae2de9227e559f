/*
 * Robolectric tests of a viewer's extra room features: the share dialog, the store and turntable
 * pages opened as a RoomWebFragment over the room, the timed ads, the gift-effect and text-size
 * settings, and reporting the anchor. The helpers web, adView and rowTextSize find the pages, ad
 * views and row text sizes that the tests check. Each test opens the room through watch with a
 * fresh anchor on air.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.ShareBean;
import com.alrovo.fanjiaolive.ui.dialog.ShareDialog;
import com.alrovo.fanjiaolive.ui.live.RoomWebFragment;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.alrovo.fanjiaolive.widget.live.GiftListView;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sharing, the store window, the turntable, the room's ads, the viewer's settings and reporting the anchor. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomExtrasTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static RoomWebFragment web(WatchLiveActivity room) {
        // Idles 200 ms so the page fragment is added, then fails if it is missing.
        idle(Duration.ofMillis(200));
        RoomWebFragment page = fragment(room, RoomWebFragment.class);
        assertNotNull(page);
        return page;
    }

    @Test
    public void sharingOffersTheRoomsPageToWeChat() throws Exception {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        room.findViewById(R.id.view_room_bottom_menu_iv_share).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        // The private mShareBean field is read by reflection to check that the shared link carries
        // the room number.
        java.lang.reflect.Field bean = ShareDialog.class.getDeclaredField("mShareBean");
        bean.setAccessible(true);
        assertEquals("http://wap.example/share?room=" + anchor.number, ((ShareBean) bean.get(share)).getHtmlUrl());
        // WeChat is not on this device: the SDK takes the request and nothing else happens.
        share.findViewById(R.id.dialog_share_tv_friend).performClick();
        share.findViewById(R.id.dialog_share_tv_friends_circle).performClick();
        assertTrue(share.isShowing());
    }

    @Test
    public void theStoreAndTurntableOpenOverTheRoom_AndClosingThemRefreshesTheBackpack() throws Exception {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);

        // The store window of the room.
        View store = room.findViewById(R.id.view_room_bottom_menu_iv_store);
        assertEquals(View.VISIBLE, store.getVisibility());
        store.performClick();
        RoomWebFragment page = web(room);
        assertEquals("http://wap.example/roomstore?uid=" + anchor.id, page.getArguments().getString("url"));
        // Clicking the page's root view closes it, after which no RoomWebFragment is left.
        page.getView().performClick();
        idle(Duration.ofMillis(200));
        assertNull(fragment(room, RoomWebFragment.class));

        // The turntable from the room menu; a prize lands in the backpack while it is open.
        room.findViewById(R.id.view_room_bottom_menu_iv_menu).performClick();
        View menu = room.findViewById(R.id.fragment_anchor_operation_live_menu);
        viewWithText(menu, "转盘抽奖").performClick();
        page = web(room);
        assertEquals("http://wap.example/turntable", page.getArguments().getString("url"));
        // Opening the turntable hides the room menu.
        assertEquals(View.GONE, menu.getVisibility());
        // The prize is given on the server while the turntable page is open; after the page
        // closes, the backpack tab must list Cake.
        giveBackpack(me, "3", 2);
        page.getView().performClick();
        idle(Duration.ofMillis(200));
        room.findViewById(R.id.view_room_bottom_menu_iv_gift).performClick();
        GiftListView gifts = room.findViewById(R.id.fragment_user_operation_gift);
        gifts.findViewById(R.id.view_gift_list_rb_pack).performClick();
        RecyclerView pack = gifts.findViewById(R.id.view_gift_list_recycler);
        TestServer.await(() -> anyRowContains(pack, "Cake"));
    }

    /** The first view under v that opens an ad (tagged with its ad and listening for taps). */
    private static View adView(View v) {
        // Pre-order search: a view matches when it has a tag under R.id.image_view and a click
        // listener, it is checked before its children, and the first match in child order is
        // returned, or null if none.
        if (v.getTag(R.id.image_view) != null && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = adView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theRoomsAdsComeAfterAWhileAndOpenTheirPage() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        View ads = room.findViewById(R.id.fragment_user_operation_live_ad);
        // Ads only come after time passes, so awaitTicking waits until a matching view exists.
        awaitTicking(() -> adView(ads) != null);
        adView(ads).performClick();
        Intent page = TestServer.nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The ad must open WebActivity on a URL starting with this activity prefix.
        assertTrue(page.getStringExtra("url").startsWith("http://wap.example/activity?id=room"));
    }

    @Test
    public void theViewersSettingsTurnOffGiftEffectsAndChangeTheTextSize() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        room.findViewById(R.id.view_room_bottom_menu_iv_menu).performClick();
        View menu = room.findViewById(R.id.fragment_anchor_operation_live_menu);

        // Effects (and sound) off: a Rocket arriving is not played; back on, the next gift plays.
        java.util.List<Object> flash = shownSoFar(recordFlash(room.findViewById(R.id.view_animation_flash)));
        viewWithText(menu, "礼物特效").performClick();
        viewWithText(menu, "礼物音效").performClick();
        Account giver = newUser();
        topUp(giver, 1200);
        ChatClient socket = ChatClient.join(giver.token, anchor.number, giver.id);
        socket.sendJson("{\"type\":\"d\",\"token\":\"" + giver.token + "\",\"roomnumber\":\"" + anchor.number
                + "\",\"action\":0,\"giftid\":\"4\",\"giftnum\":1,\"showid\":\"\"}");
        java.io.File rocket = new java.io.File(com.alrovo.fanjiaolive.utils.FileUtil.createGoodsResourceFile("4"), "config.ini");
        // Once the Rocket's config.ini exists, a further 300 ms passes, so the Rocket would
        // already have played had effects been on; only then are effects turned back on.
        awaitTicking(rocket::exists); // unpacked: the worker goes on to (not) play it at once
        sleep(300);
        viewWithText(menu, "礼物特效").performClick();
        socket.sendJson("{\"type\":\"d\",\"token\":\"" + giver.token + "\",\"roomnumber\":\"" + anchor.number
                + "\",\"action\":0,\"giftid\":\"3\",\"giftnum\":1,\"showid\":\"\"}");
        View svga = room.findViewById(R.id.view_animation_svga);
        // The second gift shows that effects are on again when svgaLoopMillis on the SVGA view
        // reports 1500.
        awaitTicking(() -> svgaLoopMillis(svga) == 1500);
        assertTrue(flash.isEmpty());

        // A larger chat text: kept for next time, and used for the lines that follow.
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        viewWithText(menu, "大").performClick();
        // 大 (large) stores 2 under roomTextSize.
        assertEquals(2, SpUtil.getUserInt("roomTextSize", 0));
        socket.sendJson("{\"type\":\"b\",\"status\":\"1\",\"token\":\"" + giver.token + "\",\"roomnumber\":\""
                + anchor.number + "\",\"msg\":\"bigger\"}");
        awaitRow(chat, giver.name + "：bigger");
        // The enter line arrived before the change and the bigger line after it; the earlier line
        // must keep its smaller size.
        float before = rowTextSize(chat, giver.name + " 进入了直播间"), after = rowTextSize(chat, "bigger");
        assertTrue(before + " < " + after, before < after);
        socket.close();
    }

    private static float rowTextSize(RecyclerView list, String text) {
        // Finds the first row whose text contains the given text and binds a fresh holder for it;
        // returns the size of the TextView that shows that row's full text, and fails with the row
        // list if no row matches.
        java.util.List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).contains(text)) continue;
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(h, i);
            return ((TextView) viewWithText(h.itemView, rows.get(i))).getTextSize();
        }
        throw new AssertionError(text + " not in " + rows);
    }

    @Test
    public void theAnchorIsReportedFromTheRoom() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        room.findViewById(R.id.fragment_user_operation_iv_report).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = report.getListView();
        // The first report reason must be 色情低俗 (pornographic or vulgar).
        assertEquals("色情低俗", types.getAdapter().getItem(0));
        // Picks the second reason in the list.
        types.performItemClick(null, 1, 1);
        // 举报成功，我们会尽快处理 (report sent, it will be handled soon) confirms the report.
        TestServer.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}
