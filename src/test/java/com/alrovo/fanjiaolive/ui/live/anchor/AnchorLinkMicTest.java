/*
 * Tests link mic between two anchors. Each test makes a new anchor, starts it live, and uses an
 * OtherAnchor as the remote peer: it sends link messages, receives "p" frames by code, and can
 * call the server with its own token. sponsorLink sends an invitation from the live menu, either
 * to a random anchor or to a typed room number. awaitDialog polls until a given dialog type is the
 * latest one and is showing. The tests cover an outgoing invitation that is withdrawn and then
 * accepted, refused, cancelled and accepted invitations that come in, and rooms where linking is
 * turned off.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.acceptLinkFrom;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.api;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.field;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.menu;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.model;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.pkPanel;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.server;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.OtherAnchor;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitOppositeAcceptDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitSelfAcceptDialog;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: link mic with another anchor. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLinkMicTest {

    @After
    public void tearDown() {
        AnchorTestSupport.tearDown();
    }

    /** Opens the link dialog from the menu and asks for that number ("" = a random anchor). */
    private static void sponsorLink(LiveActivity activity, String number) {
        // Opens the live menu and picks the item whose text is the link string.
        menu(activity, activity.getString(R.string.link_pk));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty number takes the random button; any other value is typed into the field and
        // sent with the pk button.
        if (number.isEmpty()) {
            dialog.findViewById(R.id.dialog_pk_panel_tv_random).performClick();
        } else {
            ((EditText) dialog.findViewById(R.id.dialog_pk_panel_ed)).setText(number);
            dialog.findViewById(R.id.dialog_pk_panel_tv_pk).performClick();
        }
        // Runs whatever the click posted to the main looper, so the invitation has been sent
        // before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Both conditions are needed, because an earlier dialog of the same type may still be the
        // latest one after it was dismissed.
        TestServer.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anchorLinksWithAnotherAnchorByNumberThroughTheRoomServiceAndHangsUp() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        // The pusher is read through reflection so its push URL can be compared before and after
        // linking. normalPush is taken before any link to check that it comes back unchanged.
        TXLivePusher pusher = field(fragment(activity, LivePushFragment.class), "mPusher");
        String normalPush = model(activity).getLiveRoomBean().getVideoAddress();
        try (OtherAnchor other = new OtherAnchor(); ChatClient audience = viewer(room)) {
            // A random invitation reaches the one free anchor; the anchor takes it back.
            sponsorLink(activity, "");
            Dialog waiting = awaitDialog(WaitOppositeAcceptDialog.class);
            assertEquals(other.nickname(), text(waiting.getWindow().getDecorView(), R.id.dialog_wait_opposite_accept_tv_name));
            // The invited anchor gets a "p" 10 frame that carries the sponsor's nickname.
            assertEquals(UserManager.getInstance().getUserBean().getName(), other.expectP("10").get("nickname").getAsString());
            waiting.findViewById(R.id.dialog_wait_opposite_accept_tv_cancel).performClick();
            // Cancelling the waiting dialog must send cancellianmai to the invited anchor.
            other.expect("cancellianmai", d -> true);

            // By number: the other anchor accepts, both get "p" 1, and the link comes up.
            sponsorLink(activity, other.number);
            awaitDialog(WaitOppositeAcceptDialog.class);
            // Takes the new invitation frame off the peer's queue before it answers.
            other.expectP("10");
            // The peer accepts by sending startlianmai, addressed to this anchor's room number.
            other.sendMsg("startlianmai", "toroomnumber", room);
            JsonObject mine = other.expectP("1");
            assertEquals(UserManager.getInstance().getUserBean().getName(), mine.get("nickname").getAsString());
            // The accept frame must carry a roomkey, so the link is not set up with an empty key.
            assertFalse(mine.get("roomkey").getAsString().isEmpty());
            TestServer.await(() -> pkPanel(activity).getVisibility() == View.VISIBLE);
            assertEquals(other.nickname(), text(pkPanel(activity), R.id.view_pk_panel_tv_name));
            assertEquals(other.number, text(pkPanel(activity), R.id.view_pk_panel_tv_number));
            // The waiting dialog closes once the link panel is up.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The phone now pushes to the room service's link address, and the audience is told of the mix.
            assertTrue((String) field(pusher, "mPushUrl"), ((String) field(pusher, "mPushUrl")).contains("txSecret=link"));
            assertEquals(other.id, audience.expect("okliu", d -> true).get("touserid").getAsString());

            // Hang up: both sides and the audience are told, and the normal push comes back.
            pkPanel(activity).findViewById(R.id.view_pk_panel_tv_break_link).performClick();
            other.expectP("7");
            audience.expectP("4");
            TestServer.await(() -> pkPanel(activity).getVisibility() == View.GONE);
            assertFalse(model(activity).isLinking());
            // The push returns to the exact address it had before the link. isPushing shows the
            // switch back did not stop the stream.
            assertEquals(normalPush, field(pusher, "mPushUrl"));
            assertTrue(pusher.isPushing());
        }
    }

    @Test
    public void anchorRefusesAcceptsAndSeesACancelledInvitation() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (OtherAnchor other = new OtherAnchor()) {
            // The peer invites through the server's Appointpk service, addressed by this room's
            // number, which raises the accept dialog on this screen.
            api("App.Seeding.Appointpk", other.token, "tousernumber", room);
            Dialog asked = awaitDialog(WaitSelfAcceptDialog.class);
            assertEquals(activity.getString(R.string.someone_sponsor_link_to_you),
                    text(asked.getWindow().getDecorView(), R.id.dialog_wait_self_accept_tv_title));
            // Rejecting sends "p" 11 back to the peer.
            asked.findViewById(R.id.dialog_wait_self_accept_tv_reject).performClick();
            other.expectP("11");

            api("App.Seeding.Appointpk", other.token, "tousernumber", room);
            awaitDialog(WaitSelfAcceptDialog.class);
            // The peer withdraws while the accept dialog is up. The screen must show a toast and
            // close the dialog on its own.
            other.sendMsg("cancellianmai", "toroomnumber", room);
            AnchorTestSupport.awaitToast("对方取消了连麦邀请");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            acceptLinkFrom(activity, other);
            assertTrue(model(activity).isLinking());
            // The other anchor hangs up.
            other.sendMsg("endlianmai");
            TestServer.await(() -> pkPanel(activity).getVisibility() == View.GONE);
            assertFalse(model(activity).isLinking());
        }
    }

    @Test
    public void linkIsRefusedWhenTheRoomDisallowsIt() {
        String phone = newAnchor();
        // Link mic is turned off before the live screen opens, so the room starts with linking
        // disallowed.
        server().setLinkMicAllowed(phone, false);
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (OtherAnchor other = new OtherAnchor()) {
            // This room's menu has no link item, and the server turns invitations to it away.
            activity.findViewById(R.id.view_room_bottom_menu_iv_menu).performClick();
            assertNull(withText(activity.findViewById(R.id.fragment_anchor_operation_live_menu), activity.getString(R.string.link_pk)));
            // While linking is off, the server refuses the invitation and returns this message.
            assertEquals("对方未开启连麦", api("App.Seeding.Appointpk", other.token, "tousernumber", room).get("msg").getAsString());

            // Should an invitation still arrive (the room was opened on the server since the start), the
            // screen answers it with a refusal by itself.
            server().setLinkMicAllowed(phone, true);
            api("App.Seeding.Appointpk", other.token, "tousernumber", room);
            other.expectP("11");
            assertFalse(model(activity).isLinking());
        }
        // This second block needs a fresh peer whose room refuses links. A second anchor invites
        // it by number and must get the refusal toast instead of a waiting dialog.
        try (OtherAnchor closed = new OtherAnchor()) {
            // And an anchor whose room takes links can't link with one that doesn't.
            String phone2 = newAnchor();
            server().setLinkMicAllowed(closed.phone, false);
            LiveActivity second = openLiveFromHome(phone2);
            start(second, phone2);
            sponsorLink(second, closed.number);
            AnchorTestSupport.awaitToast("对方未开启连麦");
            // Passes when the latest dialog is not a waiting dialog or is not showing, so no wait
            // was left open after the refusal.
            assertFalse(ShadowDialog.getLatestDialog() instanceof WaitOppositeAcceptDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
