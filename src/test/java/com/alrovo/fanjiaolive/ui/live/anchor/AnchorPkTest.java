/*
 * Tests PK between this anchor and a second anchor that the test simulates through the test
 * server, always after a link has been accepted. sponsorPk walks the link panel, the length picker
 * and the sponsor button, and returns the waiting dialog; awaitDialog and inPk are the polling
 * conditions used throughout. Messages the other side receives are matched with expectP and a
 * code, and the test answers them with sendMsg. The first test shortens the server's PK timing, so
 * tearDown puts it back before the shared cleanup.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.acceptLinkFrom;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chooseItem;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.model;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.pkPanel;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.server;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.OtherAnchor;
import com.alrovo.fanjiaolive.ui.live.dialog.SponsorPkDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitOppositeAcceptDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitSelfAcceptDialog;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 6: PK while linked. */
@RunWith(RobolectricTestRunner.class)
public class AnchorPkTest {

    @After
    public void tearDown() {
        // Restores 60-second minutes and a 60-second punishment, so no later test inherits the
        // one-second timing set below.
        server().setPkTiming(60, 60);
        AnchorTestSupport.tearDown();
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Only the latest dialog is checked, so a matching dialog hidden behind a newer one does
        // not count; the wait continues until the newest is of the type and showing.
        TestServer.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** "PK" on the link panel, the length picked from the list, then "sponsor"; returns the waiting dialog. */
    private static Dialog sponsorPk(LiveActivity activity, String length) {
        // The sponsor dialog must be showing before its time field is used, hence the wait right
        // after the PK button.
        pkPanel(activity).findViewById(R.id.view_pk_panel_strand_tv_pk).performClick();
        Dialog pk = awaitDialog(SponsorPkDialog.class);
        pk.findViewById(R.id.dialog_sponsor_pk_tv_time).performClick();
        chooseItem(length);
        // The chosen length must appear in the dialog before sponsoring, proving the picker wrote
        // it back.
        assertEquals(length, text(pk.getWindow().getDecorView(), R.id.dialog_sponsor_pk_tv_time));
        pk.findViewById(R.id.dialog_sponsor_pk_tv_sponsor).performClick();
        return awaitDialog(WaitOppositeAcceptDialog.class);
    }

    private static boolean inPk(LiveActivity activity) {
        // The strand view being visible is the only sign of a running PK this class relies on.
        return pkPanel(activity).findViewById(R.id.view_pk_panel_strand).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pkRunsOnGiftsToTheServersResultAndPunishment() {
        // With this timing the 3-minute PK below lasts 3 s: the invite carries "3" in minutes and
        // the start carries 3 minutes times 1 s, also "3".
        server().setPkTiming(1, 2); // a PK minute lasts 1 s, the punishment 2 s
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        String me = UserManager.getInstance().getUserBean().getUserId();
        try (OtherAnchor other = new OtherAnchor(); ChatClient fan = viewer(room)) {
            acceptLinkFrom(activity, other);
            // Sponsoring leaves the waiting dialog open, showing the opponent's nickname until an
            // answer arrives.
            Dialog waiting = sponsorPk(activity, "3分钟");
            assertEquals(other.nickname(), text(waiting.getWindow().getDecorView(), R.id.dialog_wait_opposite_accept_tv_name));
            JsonObject invite = other.expectP("2");
            assertEquals("3", invite.get("time").getAsString());

            // The other anchor agrees with the same length, which makes the server send the start
            // to everyone.
            other.sendMsg("appointpk", "toroomnumber", room, "time", "3");
            // Both anchors and both audiences get the start, with the length in seconds.
            assertEquals("3", other.expectP("5").get("time").getAsString());
            fan.expectP("5");
            TestServer.await(() -> inPk(activity));
            // The waiting dialog must close once PK begins.
            assertFalse(waiting.isShowing());
            assertTrue(model(activity).isPk());

            // A gift to this room counts for this side.
            fan.sendMsg("d", "action", "0", "giftid", "2", "giftnum", "1");
            assertEquals(me, other.expect("pksendgift", d -> true).get("mainuserid").getAsString());
            TestServer.await(() -> "10".equals(text(pkPanel(activity), R.id.view_pk_panel_tv_left_value)));
            assertEquals("0", text(pkPanel(activity), R.id.view_pk_panel_tv_right_value));

            // The server ends the PK: the winner and the punishment, then the end.
            JsonObject result = other.expectP("6");
            assertEquals(me, result.get("winner").getAsString());
            // The screen's countdown runs out too and asks the server for the result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            TestServer.await(() -> pkPanel(activity).findViewById(R.id.view_pk_panel_iv_left).getVisibility() == View.VISIBLE);
            assertTrue(model(activity).isHavePkResult());
            other.expectP("12");
            // 3 s covers the 2 s punishment, after which the PK strand hides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestServer.await(() -> !inPk(activity));
            assertFalse(model(activity).isPk());
            // Still linked: PK can be asked for again.
            assertEquals(View.VISIBLE, pkPanel(activity).findViewById(R.id.view_pk_panel_strand_tv_pk).getVisibility());
        }
    }

    @Test
    public void pkInvitationsAreRefusedCancelledAcceptedAndStoppedEarly() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (OtherAnchor other = new OtherAnchor()) {
            acceptLinkFrom(activity, other);

            Dialog waiting = sponsorPk(activity, "2分钟");
            other.expectP("2");
            // The refusal closes the waiting dialog and shows the rejection toast.
            other.sendMsg("refuse", "status", "1", "toroomnumber", room);
            AnchorTestSupport.awaitToast(activity.getString(R.string.opposite_reject_your_pk));
            assertFalse(waiting.isShowing());

            waiting = sponsorPk(activity, "2分钟");
            other.expectP("2");
            // Cancelling from the waiting dialog must reach the other anchor as code 3.
            waiting.findViewById(R.id.dialog_wait_opposite_accept_tv_cancel).performClick();
            other.expectP("3");

            // The other anchor asks; this one accepts, then stops the PK early.
            other.sendMsg("p", "toroomnumber", room, "time", "5");
            Dialog asked = awaitDialog(WaitSelfAcceptDialog.class);
            assertEquals(activity.getString(R.string.someone_sponsor_pk_to_you),
                    text(asked.getWindow().getDecorView(), R.id.dialog_wait_self_accept_tv_title));
            asked.findViewById(R.id.dialog_wait_self_accept_tv_accept).performClick();
            assertEquals("300", other.expectP("5").get("time").getAsString());
            TestServer.await(() -> inPk(activity));
            // During PK the break button's label changes to the break-PK text; clicking it ends
            // only the PK, and the link stays up.
            assertEquals(activity.getString(R.string.break_pk), text(pkPanel(activity), R.id.view_pk_panel_tv_break_link));
            pkPanel(activity).findViewById(R.id.view_pk_panel_tv_break_link).performClick();
            other.expectP("12");
            TestServer.await(() -> !inPk(activity));
            assertTrue(model(activity).isLinking());
        }
    }

    @Test
    public void pkOnlyWhileLinked() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (OtherAnchor other = new OtherAnchor()) {
            // Not linked: no PK button, and the server turns a PK invitation away.
            assertEquals(View.GONE, pkPanel(activity).getVisibility());
            other.sendMsg("p", "toroomnumber", room, "time", "5");
            // The refusal is matched by a tip containing "PK" and then checked in full.
            assertEquals("连麦中才能发起PK", other.expect("g", d -> d.get("tip").getAsString().contains("PK")).get("tip").getAsString());

            acceptLinkFrom(activity, other);
            assertEquals(View.VISIBLE, pkPanel(activity).findViewById(R.id.view_pk_panel_strand_tv_pk).getVisibility());
            // The same button, while not in PK, hangs up the link itself (code 7) and hides the
            // panel.
            pkPanel(activity).findViewById(R.id.view_pk_panel_tv_break_link).performClick();
            other.expectP("7");
            TestServer.await(() -> pkPanel(activity).getVisibility() == View.GONE);

            // After hanging up, PK is refused again.
            other.sendMsg("p", "toroomnumber", room, "time", "5");
            // After hanging up the server refuses again with the same tip, and the room never
            // entered PK.
            other.expect("g", d -> "连麦中才能发起PK".equals(d.get("tip").getAsString()));
            assertFalse(model(activity).isPk());
        }
    }
}
