/*
 * Checks the user card in a watched room through two tests: which options a plain viewer gets, and
 * what a room admin's mute and kick do to another viewer. Each test makes its own anchor on air
 * and viewers with WatchTestSupport, enters the room from the app's start, and uses a ChatClient
 * as the other viewer, so an action's effect is read from the frames that client receives. The
 * helpers items and choose read and tap the latest list dialog, awaitCard waits for the card to
 * show a given user, and tearDown undoes what each test opened or started.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.dialog.UserCardDialogFragment;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user card: what each viewer may do from it, and the effect on the user acted on. */
@RunWith(RobolectricTestRunner.class)
public class WatchUserCardTest {

    @After
    public void tearDown() {
        // closeAll destroys the opened activities, ends the shows started by newAnchorOnAir and
        // logs out, so the next test starts with no login and no room socket.
        closeAll();
    }

    /** The items of the list dialog on screen. */
    private static List<String> items() {
        // Casts the dialog shown last, so it must be called after the tap that opened the list;
        // any other kind of dialog fails the cast.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    private static void choose(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // indexOf gives -1 for a missing item; the assertion then fails with the items on screen
        // instead of clicking position -1.
        int at = items().indexOf(item);
        assertTrue(item + " in " + items(), at >= 0);
        list.performItemClick(null, at, at);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Waits twice: first until the card fragment is on the screen, then until its name view shows
     * the expected name, which also tells which user's card opened.
     */
    private static UserCardDialogFragment awaitCard(WatchLiveActivity room, String name) {
        TestServer.await(() -> fragment(room, UserCardDialogFragment.class) != null);
        UserCardDialogFragment card = fragment(room, UserCardDialogFragment.class);
        TextView cardName = card.getView().findViewById(R.id.fragment_user_card_tv_name);
        TestServer.await(() -> name.equals(cardName.getText().toString()));
        return card;
    }

    @Test
    public void aViewerMayOnlyReportFromTheCards() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);

        // The anchor's card (from the avatar) shows its charm; "more" offers reporting only.
        room.findViewById(R.id.view_anchor_msg_iv).performClick();
        UserCardDialogFragment card = awaitCard(room, anchor.name);
        // The anchor's number must appear in one of the card's texts; the message lists all of
        // them.
        assertTrue(texts(card.getView()).toString(), texts(card.getView()).stream().anyMatch(t -> t.contains(anchor.number)));
        card.getView().findViewById(R.id.fragment_user_card_iv_more).performClick();
        // List.toString of a single item: reporting is the only option for a viewer who is not an
        // admin.
        assertEquals("[举报]", items().toString());
        choose("举报");
        choose("色情低俗");
        TestServer.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

        // Following the anchor from its card is the room's follow.
        card.getView().findViewById(R.id.dialog_room_user_card_new_iv_attention).performClick();
        TestServer.await(() -> "1".equals(viewModel(room).getAnchorMsgBean().getIsAttention()));
        // The server's follow list for me must hold the anchor's id in quotes, so the card's
        // follow reached the server and not just the view model.
        assertTrue(ok(api("App.User.Follow", "token", me.token)).toString().contains("\"" + anchor.id + "\""));

        // My own card (my avatar in the audience strip) has no "more" and no follow.
        card.dismissDialog();
        // Lets the dismissal finish before the audience strip is tapped.
        idle(java.time.Duration.ofMillis(200));
        android.support.v7.widget.RecyclerView audience = room.findViewById(R.id.fragment_user_operation_audience_list);
        TestServer.await(() -> audience.getAdapter().getItemCount() == 1);
        clickRowAt(audience, 0, null);
        UserCardDialogFragment own = awaitCard(room, me.name);
        assertEquals(View.GONE, own.getView().findViewById(R.id.dialog_room_user_card_new_iv_attention).getVisibility());
        assertEquals(View.GONE, own.getView().findViewById(R.id.fragment_user_card_iv_more).getVisibility());
    }

    @Test
    public void aRoomAdminKicksAndMutesFromTheCardAndTheUserFeelsIt() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        // Joins with the anchor's number as the room number; join returns only after its own "j"
        // frame came back.
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        // A "b" frame with status 1 carries a chat line, shown in the chat as name, full-width
        // colon, text.
        otherViewer.sendJson("{\"type\":\"b\",\"status\":\"1\",\"token\":\"" + other.token + "\",\"roomnumber\":\""
                + anchor.number + "\",\"msg\":\"noisy\"}");
        awaitRow(chat, other.name + "：noisy");

        // Not an admin yet: the card of the other viewer offers reporting only.
        clickRow(chat, other.name + "：noisy");
        UserCardDialogFragment card = awaitCard(room, other.name);
        card.getView().findViewById(R.id.fragment_user_card_iv_more).performClick();
        assertEquals("[举报]", items().toString());
        ShadowDialog.getLatestDialog().dismiss();
        card.dismissDialog();

        // The anchor makes me an admin: the rights arrive in the room, with the room management entry.
        ok(api("App.Seeding.Setadmin", "token", anchor.token, "touserid", me.id, "roomuserid", anchor.id));
        TestServer.await(() -> viewModel(room).getMyRoomMsg().isAdmin());
        room.findViewById(R.id.view_room_bottom_menu_iv_menu).performClick();
        assertNotNull(viewWithText(room.findViewById(R.id.fragment_anchor_operation_live_menu), "房间管理"));

        // Mute: the other viewer's lines are refused.
        clickRow(chat, other.name + "：noisy");
        card = awaitCard(room, other.name);
        card.getView().findViewById(R.id.fragment_user_card_iv_more).performClick();
        // Once admin, the same card offers three options in this order.
        assertEquals("[举报, 踢出房间, 禁言]", items().toString());
        choose("禁言");
        TestServer.await(() -> ("已禁言 " + other.name).equals(ShadowToast.getTextOfLatestToast()));
        otherViewer.sendJson("{\"type\":\"b\",\"status\":\"1\",\"token\":\"" + other.token + "\",\"roomnumber\":\""
                + anchor.number + "\",\"msg\":\"still here\"}");
        // After the mute, a new line from the other viewer is answered with a "g" frame carrying
        // the mute tip.
        otherViewer.await("g", d -> d.get("tip").getAsString().equals("你已被禁言"));

        // Kick: the other viewer is told and put out of the room.
        card.getView().findViewById(R.id.fragment_user_card_iv_more).performClick();
        choose("踢出房间");
        otherViewer.await("o", d -> d.get("tip").getAsString().equals("你已被踢出直播间"));
        awaitRow(chat, other.name + " 被踢出直播间");
        // The kicked client is closed here, as closeAll does not track it.
        otherViewer.close();
    }
}
