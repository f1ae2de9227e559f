/*
 * Robolectric tests for the gift panel of a watched room, which has store, backpack, exclusive and
 * fans tabs. They cover sending a gift once, in a quantity and as a combo, and the refusals when
 * balance, nobility or fans-group membership fall short. Each test checks both ends: the "d"
 * frames another viewer's socket receives, and the balance, charm, lane and animations the app
 * shows, with balances also read from the test server. openGifts and select are not private, and
 * select copes with gifts whose files must be downloaded before they can be chosen.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.alrovo.fanjiaolive.widget.live.GiftListView;
import com.livebroadcast.qitulive.R;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Gifts: the panel's tabs, sending (once, in quantity, as a combo), what the room sees and plays, and the rules on balance. */
@RunWith(RobolectricTestRunner.class)
public class WatchGiftTest {

    @After
    public void tearDown() {
        closeAll();
    }

    static GiftListView openGifts(WatchLiveActivity room) {
        // The bottom menu's gift icon shows the panel, and 300 ms of idling follows before it is
        // handed back.
        room.findViewById(R.id.view_room_bottom_menu_iv_gift).performClick();
        GiftListView gifts = room.findViewById(R.id.fragment_user_operation_gift);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        idle(Duration.ofMillis(300));
        return gifts;
    }

    /** Selects a gift of the shown tab; one not yet on the device is downloaded by the first tap. */
    static void select(GiftListView gifts, String name) {
        RecyclerView list = gifts.findViewById(R.id.view_gift_list_recycler);
        TextView title = gifts.findViewById(R.id.view_gift_list_tv_title);
        TestServer.await(() -> anyRowContains(list, name));
        // At most three taps. A gift that is not on the device shows a progress bar on its row and
        // is downloaded rather than selected, so after each tap the wait ends once the title names
        // the gift or no row is downloading.
        for (int i = 0; i < 3 && !title.getText().toString().startsWith(name); i++) {
            clickRow(list, name);
            awaitTicking(() -> title.getText().toString().startsWith(name) || !downloading(gifts));
        }
        // If three taps never selected the gift, this final wait is where the test fails.
        awaitTicking(() -> title.getText().toString().startsWith(name));
    }

    private static boolean downloading(GiftListView gifts) {
        RecyclerView list = gifts.findViewById(R.id.view_gift_list_recycler);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.adapter_gift_list_pro).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoreGiftGoesOutInQuantityAndAsACombo_ChargedAndPlayedInTheRoom() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        topUp(me, 1000); // 1100 coins
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        GiftListView gifts = openGifts(room);
        List<String> store = rows(gifts.findViewById(R.id.view_gift_list_recycler));
        // In the store tab, Rose is the first row and Rocket the fourth.
        assertTrue(store.toString(), store.get(0).contains("Rose") && store.get(3).contains("Rocket"));
        // 100 to start plus the 1000 topped up gives 1100.
        assertEquals("1100", text(gifts, R.id.view_gift_list_tv_balance));
        select(gifts, "Heart");
        gifts.findViewById(R.id.view_gift_list_tv_number).performClick();
        viewWithText(gifts.findViewById(R.id.view_gift_list_ll_number), "10").performClick();
        assertEquals("10", text(gifts, R.id.view_gift_list_tv_number));
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();

        // The room sees ten Hearts; the sender's balance and the anchor's charm follow.
        otherViewer.await("d", d -> d.get("giftnum").getAsString().equals("10")
                && d.getAsJsonObject("giftinfo").get("giftid").getAsString().equals("2"));
        // Ten Hearts cost 100, so the balance goes from 1100 to 1000 and the anchor's charm from 0
        // to 100.
        TestServer.await(() -> "1000".equals(text(gifts, R.id.view_gift_list_tv_balance)));
        TestServer.await(() -> "100".equals(text(room.getWindow().getDecorView(), R.id.fragment_user_operation_tv_charm)));

        // Within five seconds the combo button sends the same again.
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.view_gift_list_tv_click).getVisibility());
        sleep(250);
        // The combo resends the same ten Hearts, taking the balance to 900 and the charm to 200.
        gifts.findViewById(R.id.view_gift_list_tv_click).performClick();
        TestServer.await(() -> "900".equals(text(gifts, R.id.view_gift_list_tv_balance)));
        TestServer.await(() -> "200".equals(text(room.getWindow().getDecorView(), R.id.fragment_user_operation_tv_charm)));
        assertEquals(900, TestServer.get().balanceOf(me.phone));
        // The gift lane adds the combo up: twenty Hearts.
        awaitTicking(() -> texts(room.findViewById(R.id.fragment_user_operation_chat_barrage)).contains("20"));

        // The gift's pack is fetched and unpacked, and its SVGA movie plays and ends.
        SVGAImageView svga = room.findViewById(R.id.view_animation_svga);
        // A loop of 1500 ms matches 30 frames at 20 fps, and the drawable being cleared shows the
        // movie has ended.
        awaitTicking(() -> svgaLoopMillis(svga) == 1500 && svga.getDrawable() == null);

        // One merged chat line tells the room.
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        awaitRow(chat, "Heart");

        // "Recharge" in the panel opens the balance page.
        gifts.findViewById(R.id.view_gift_list_tv_pay).performClick();
        assertEquals(BalanceActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        otherViewer.close();
    }

    @Test
    public void giftsArrivingTogetherAllPlay_TheRocketAsAFlashAnimation() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        Account rich = newUser();
        topUp(rich, 2000);
        ChatClient giver = ChatClient.join(rich.token, anchor.number, rich.id);
        List<String> flown = recordAdded(room.findViewById(R.id.fragment_user_operation_chat_barrage));
        // One view of the Flash animation is recorded: what stays on it, and what it has shown so
        // far.
        List<Object> flashStill = recordFlash(room.findViewById(R.id.view_animation_flash)), flashShown = shownSoFar(flashStill);

        // Both gift frames go out back to back, so their animations arrive together and have to
        // queue.
        for (String gift : new String[]{"4", "3"}) {
            giver.sendJson("{\"type\":\"d\",\"token\":\"" + rich.token + "\",\"roomnumber\":\"" + anchor.number
                    + "\",\"action\":0,\"giftid\":\"" + gift + "\",\"giftnum\":1,\"showid\":\"\"}");
        }
        // The Rocket's Flash timeline is shown by lib_animation's view and the Cake's SVGA movie
        // (30 frames at 20 fps) plays after it; both end and clear.
        SVGAImageView svga = room.findViewById(R.id.view_animation_svga);
        awaitTicking(() -> svgaLoopMillis(svga) == 1500 && svga.getDrawable() == null);
        // Exactly one Flash animation was shown, and nothing is left on the flash view afterwards.
        assertEquals(1, flashShown.size());
        assertTrue(flashStill.isEmpty());

        // A gift of 1000 coins or more is announced on every room's screen.
        awaitTicking(() -> flown.stream().anyMatch(t -> t.contains(rich.name + " 在 " + anchor.name + " 的直播间送出 Rocket x1")));
        giver.close();
    }

    @Test
    public void aBackpackGiftIsTakenFromTheBackpack() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        // The backpack starts with three of gift 1.
        giveBackpack(me, "1", 3);
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        GiftListView gifts = openGifts(room);
        gifts.findViewById(R.id.view_gift_list_rb_pack).performClick();
        RecyclerView list = gifts.findViewById(R.id.view_gift_list_recycler);
        TestServer.await(() -> anyRowContains(list, "Rose"));
        // The first backpack row shows the count of 3.
        assertTrue(rows(list).get(0).contains("3"));
        select(gifts, "Rose");
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();

        otherViewer.await("d", d -> d.getAsJsonObject("giftinfo").get("giftid").getAsString().equals("1"));
        // After sending, the row's count drops to 2.
        TestServer.await(() -> rows(list).get(0).contains("2"));
        // A backpack gift costs no coins, so the server balance stays at 100.
        assertEquals(100, TestServer.get().balanceOf(me.phone));
        assertEquals("[Rose x2]", backpackOf(me));
        otherViewer.close();
    }

    @Test
    public void giftsTheViewerMayNotGiveAreRefused() {
        Account anchor = newAnchorOnAir();
        Account me = newUser(); // 100 coins, no nobility, not in the fans group
        WatchLiveActivity room = watch(me, anchor.id);
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        // A store gift beyond the balance: the panel closes and a recharge line is offered.
        GiftListView gifts = openGifts(room);
        // The Rocket costs more than the 100 coins this viewer has.
        select(gifts, "Rocket");
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();
        awaitRow(chat, "余额不足，点击充值");
        // The refusal closes the panel and leaves the chat showing.
        assertEquals(View.GONE, gifts.getVisibility());
        assertEquals(View.VISIBLE, chat.getVisibility());

        // An exclusive gift needs nobility.
        gifts = openGifts(room);
        gifts.findViewById(R.id.view_gift_list_rb_exclusive).performClick();
        select(gifts, "Crown");
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();
        awaitRow(chat, "开通贵族后才能赠送专属礼物");

        // A fans gift needs the fans group.
        gifts.findViewById(R.id.view_gift_list_rb_fans).performClick();
        select(gifts, "Fan light");
        gifts.findViewById(R.id.view_gift_list_tv_send).performClick();
        awaitRow(chat, "加入粉丝团后才能赠送粉丝礼物");

        // A second of idling lets any frame that got out arrive. None of type "d" did, and the
        // balance is still 100.
        idle(Duration.ofSeconds(1));
        assertFalse(otherViewer.frames.stream().anyMatch(f -> f.get("type").getAsString().equals("d")));
        assertEquals(100, TestServer.get().balanceOf(me.phone));
        otherViewer.close();
    }
}
