/*
 * Robolectric tests of how a viewer leaves a live room, each driving a WatchLiveActivity from the
 * shared watch helper against the test server. One test checks the exit dialog from both the back
 * key and the close button, and checks that another viewer's chat socket sees the leave. One ends
 * the show through the API and walks the finish page. One has the anchor kick the viewer and then
 * checks that entering again is refused. Each test makes its own anchor and users, and tearDown
 * calls closeAll after every test.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Leaving a room: by the exit dialog, when the anchor ends, when kicked out. */
@RunWith(RobolectricTestRunner.class)
public class WatchLeaveTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void backAsksFirstAndExitingLeavesTheRoom() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        // A second viewer on a raw chat socket in the same room, so the test can see what the room
        // broadcasts when this viewer exits.
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        // Back opens the exit dialog; "keep watching" stays.
        room.onBackPressed();
        // The test checks this same instance again after the close button, so the close button
        // reshows this dialog rather than building a new one.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_exit_room_tv_keep_watching).performClick();
        assertFalse(exit.isShowing());
        // Keep watching only dismisses the dialog; the activity must not be finishing.
        assertFalse(room.isFinishing());

        // The close button asks again; "exit" closes the room, and the others see the viewer leave.
        room.findViewById(R.id.view_room_bottom_menu_iv_close).performClick();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_exit_room_tv_exit).performClick();
        assertTrue(room.isFinishing());
        // closeAll runs here, before waiting on the other socket, as well as in tearDown after the
        // test.
        closeAll();
        // Waits for a deluser message whose userid is this viewer's id.
        otherViewer.await("deluser", d -> d.get("userid").getAsString().equals(me.id));
        otherViewer.close();
    }

    @Test
    public void theAnchorEndingShowsTheFinishPageWithFollowAndOtherRooms() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);

        // The anchor ends the show through the API; the viewer's room must switch to the finish
        // fragment by itself, after which the operation helper returns null.
        ok(api("App.Seeding.Endshow", "token", anchor.token));
        TestServer.await(() -> fragment(room, UserLiveFinishFragment.class) != null);
        assertEquals(null, operation(room));
        TextView name = room.findViewById(R.id.fragment_user_live_finish_tv_name);
        TestServer.await(() -> anchor.name.equals(name.getText().toString()));

        // Follow the anchor from there, then unfollow.
        TextView follow = room.findViewById(R.id.fragment_user_live_finish_tv_attention);
        // The starting label is recorded so the test holds whatever it was: one click must change
        // it to 已关注 (followed), and a second click must restore it.
        String followText = follow.getText().toString();
        follow.performClick();
        TestServer.await(() -> !followText.equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        TestServer.await(() -> followText.equals(follow.getText().toString()));

        // Other rooms on air are offered; the close button leaves.
        RecyclerView others = room.findViewById(R.id.fragment_user_live_finish_recycler);
        // Waits until a row of the other-rooms list shows Lily, a name held in the test server's
        // data.
        TestServer.await(() -> viewWithText(others, "Lily") != null);
        room.findViewById(R.id.fragment_user_live_finish_iv_close).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void aKickedViewerIsToldAndCannotComeBackForAWhile() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);

        // The anchor puts this viewer out through the API, with the level value passed as given.
        ok(api("App.Seeding.Blackinto", "token", anchor.token, "roomnumber", anchor.number, "touserid", me.id, "level", "1"));
        // Both must hold together: the operation layer is gone and the latest dialog is an
        // AlertDialog.
        TestServer.await(() -> operation(room) == null && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text must include 你已被踢出直播间 (you have been kicked out of the live room).
        assertTrue(texts(told.getWindow().getDecorView()).contains("你已被踢出直播间"));
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the button posts runs before isFinishing is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());

        // Entering again is refused.
        WatchLiveActivity.startActivity(room, anchor.id);
        WatchLiveActivity again = open(TestServer.nextStarted());
        // The toast 你已被移出该直播间 (you have been removed from this room) marks the refusal.
        TestServer.await(() -> "你已被移出该直播间".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The refused room stays on the prepare fragment and never gets an operation layer.
        assertNotNull(fragment(again, UserPrepareFragment.class));
        assertEquals(null, operation(again));
    }
}
