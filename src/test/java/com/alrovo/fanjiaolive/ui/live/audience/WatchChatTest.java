/*
 * Robolectric tests that watch a live room as one user while other accounts join the same room
 * over raw chat sockets. Each chat line is checked on both sides: as a row in the app's chat view,
 * and as a JSON frame that another client receives. Lines go out either through say, which taps
 * through the app's chat controls, or straight from a socket through sendFromSocket. Balances are
 * read both from the test server and from the app's cached user, and the barrage tests make these
 * two disagree on purpose. After every test, tearDown runs closeAll.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.dialog.UserCardDialogFragment;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Chat lines, @mentions and paid barrage, with the rules on balance and muting. */
@RunWith(RobolectricTestRunner.class)
public class WatchChatTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The edit box has to be opened from the bottom menu before text is set. The text is sent
     * exactly as given, so blank or whitespace-only text reaches the app's own send check.
     */
    private static void say(WatchLiveActivity room, String text) {
        room.findViewById(R.id.view_room_bottom_menu_tv_edit).performClick();
        ((EditText) room.findViewById(R.id.view_chat_edit_ed)).setText(text);
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();
    }

    /**
     * Builds a chat frame of type "b" by plain concatenation, so none of the values may contain a
     * quote or a backslash, or the JSON breaks.
     */
    private static void sendFromSocket(ChatClient c, String token, String room, String status, String msg) {
        c.sendJson("{\"type\":\"b\",\"status\":\"" + status + "\",\"token\":\"" + token + "\",\"roomnumber\":\"" + room
                + "\",\"msg\":\"" + msg + "\"}");
    }

    @Test
    public void chatLinesGoBothWaysAndAMentionNamesTheUserTapped() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        say(room, "hello room");
        // The other viewer receives the line as the sender's name, a full-width colon and then the
        // text.
        otherViewer.await("b", d -> d.get("sendmsg").getAsString().equals(me.name + "：hello room"));
        awaitRow(chat, me.name + "：hello room");
        // A line that has been sent leaves the edit box empty.
        assertEquals("", ((EditText) room.findViewById(R.id.view_chat_edit_ed)).getText().toString());

        // An empty line sends nothing.
        otherViewer.frames.clear();
        say(room, "   ");
        sendFromSocket(otherViewer, other.token, anchor.number, "1", "hi there");
        awaitRow(chat, other.name + "：hi there");
        // Since the clear, only one "b" frame has arrived: the other viewer's own "hi there",
        // whose row awaitRow has already seen. The whitespace-only line added no frame.
        assertEquals(1, otherViewer.frames.stream().filter(f -> f.get("type").getAsString().equals("b")).count());

        // Tapping the other viewer's line opens their card; "@" puts their name in the edit box.
        clickRow(chat, other.name + "：hi there");
        UserCardDialogFragment card = fragment(room, UserCardDialogFragment.class);
        assertNotNull(card);
        TextView cardName = card.getView().findViewById(R.id.fragment_user_card_tv_name);
        TestServer.await(() -> other.name.equals(cardName.getText().toString()));
        card.getView().findViewById(R.id.fragment_user_card_tv_at).performClick();
        EditText edit = room.findViewById(R.id.view_chat_edit_ed);
        // The mention may carry surrounding spaces, so the text is trimmed before comparing.
        assertEquals("@" + other.name, edit.getText().toString().trim());
        edit.append(" welcome");
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();
        // Only the two ends are checked, because the spacing between the @name and the appended
        // text is left to the app.
        otherViewer.await("b", d -> d.get("sendmsg").getAsString().startsWith(me.name + "：@" + other.name + " ")
                && d.get("sendmsg").getAsString().endsWith(" welcome"));

        // The anchor's own lines come as anchor rows.
        ChatClient anchorSocket = ChatClient.join(anchor.token, anchor.number, anchor.id);
        sendFromSocket(anchorSocket, anchor.token, anchor.number, "1", "thanks all");
        // The anchor's row is matched on its text alone, without the "name：" prefix that viewer
        // rows are checked with.
        awaitRow(chat, "thanks all");
        otherViewer.close();
        anchorSocket.close();
    }

    @Test
    public void aPaidBarrageFliesAcrossAndIsCharged() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        topUp(me, 100);
        WatchLiveActivity room = watch(me, anchor.id);
        // The server balance is read after entering the room, so only the barrage's own charge is
        // measured against it.
        long before = TestServer.get().balanceOf(me.phone);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        // Collects the texts added to the barrage lane, so the test can wait for this line to fly.
        java.util.List<String> flown = recordAdded(room.findViewById(R.id.fragment_user_operation_chat_barrage));
        room.findViewById(R.id.view_room_bottom_menu_tv_edit).performClick();
        ((CompoundButton) room.findViewById(R.id.view_chat_edit_switch)).setChecked(true);
        EditText edit = room.findViewById(R.id.view_chat_edit_ed);
        assertEquals("弹幕 100 金币/条", edit.getHint().toString());
        edit.setText("fly high");
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();

        // A barrage reaches other viewers as an "a" frame with type "2", not as a "b" chat frame.
        otherViewer.await("a", d -> d.get("type").getAsString().equals("2") && d.get("sendmsg").getAsString().equals("fly high"));
        TestServer.await(() -> flown.contains("fly high"));
        // The server charges exactly 100, and the app's cached balance then catches up to the same
        // figure.
        assertEquals(before - 100, TestServer.get().balanceOf(me.phone));
        TestServer.await(() -> String.valueOf(before - 100).equals(UserManager.getInstance().getUserBean().getBalance()));
        otherViewer.close();
    }

    @Test
    public void aBarrageBeyondTheBalanceIsRefusedAndOffersARecharge() {
        Account anchor = newAnchorOnAir();
        Account me = newUser(); // 100 coins
        // 100 to start plus this 100 gives 200 on both the server and the app.
        topUp(me, 100);
        WatchLiveActivity room = watch(me, anchor.id);
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        room.findViewById(R.id.view_room_bottom_menu_tv_edit).performClick();
        ((CompoundButton) room.findViewById(R.id.view_chat_edit_switch)).setChecked(true);
        EditText edit = room.findViewById(R.id.view_chat_edit_ed);

        // The same user spends from another device: this screen still shows the old balance, the
        // server refuses and the room offers a recharge line.
        ChatClient elsewhere = ChatClient.join(me.token, anchor.number, me.id);
        // On a second socket of the same user, gift 3 takes the balance from 200 to 100 and gift 2
        // takes it from 100 to 90, each confirmed by an upuserprice frame. This screen still holds
        // 200, so its own check lets the 100-coin barrage through and the server refuses it.
        elsewhere.sendJson("{\"type\":\"d\",\"token\":\"" + me.token + "\",\"roomnumber\":\"" + anchor.number
                + "\",\"action\":0,\"giftid\":\"3\",\"giftnum\":1,\"showid\":\"\"}");
        elsewhere.await("upuserprice", d -> d.get("balance").getAsString().equals("100"));
        elsewhere.sendJson("{\"type\":\"d\",\"token\":\"" + me.token + "\",\"roomnumber\":\"" + anchor.number
                + "\",\"action\":0,\"giftid\":\"2\",\"giftnum\":1,\"showid\":\"\"}");
        elsewhere.await("upuserprice", d -> d.get("balance").getAsString().equals("90"));
        edit.setText("too dear");
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();
        awaitRow(chat, "余额不足，发送弹幕需要 100 金币");
        awaitRow(chat, "余额不足，点击充值");
        clickRow(chat, "余额不足，点击充值");
        // Tapping the recharge row starts the balance page.
        assertEquals(BalanceActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());

        // Once this screen knows the balance (a line of its own updates it), it refuses by itself.
        ShadowToast.reset();
        // With the cached balance at 90, below the 100 a barrage costs, the app refuses before
        // sending anything. It shows a toast, keeps the text in the box, and leaves the server
        // balance at 90.
        UserManager.getInstance().getUserBean().setBalance("90");
        edit.setText("still too dear");
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();
        assertEquals("当前余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("still too dear", edit.getText().toString());
        assertEquals(90, TestServer.get().balanceOf(me.phone));
        elsewhere.close();
    }

    @Test
    public void aMutedViewersLinesAreRefused() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        // The anchor mutes this viewer through the server API, and the room announces it.
        ok(api("App.Seeding.Jinyan", "token", anchor.token, "roomnumber", anchor.number, "touserid", me.id));
        awaitRow(chat, me.name + " 被禁言");
        otherViewer.frames.clear();
        say(room, "can you hear me");
        // The muted line comes back as a refusal row in the app's own chat.
        awaitRow(chat, "你已被禁言");
        // One second of idling gives a leaked line time to reach the other viewer before checking
        // that none did.
        idle(Duration.ofSeconds(1));
        assertFalse(otherViewer.frames.stream().anyMatch(f -> f.toString().contains("can you hear me")));

        // Lifted, the viewer is heard again.
        ok(api("App.Seeding.Deljinyan", "token", anchor.token, "roomnumber", anchor.number, "touserid", me.id));
        say(room, "back");
        // Once unmuted, the line reaches the other viewer in the usual "name：text" form.
        otherViewer.await("b", d -> d.get("sendmsg").getAsString().equals(me.name + "：back"));
        otherViewer.close();
    }
}
