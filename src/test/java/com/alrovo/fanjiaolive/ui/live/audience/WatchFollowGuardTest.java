/*
 * Robolectric tests for the follow button in the anchor header and for the guard count, with the
 * guard purchase made on the server side. Once followed, the header button becomes a guard button.
 * Both that button and the guard list lead to the same web page, which awaitGuardPage recognises
 * by a started WebActivity whose URL carries the anchor's id.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Following the anchor from the header, which then offers a guard; the guards list and a new guard arriving. */
@RunWith(RobolectricTestRunner.class)
public class WatchFollowGuardTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static void awaitGuardPage(Account anchor) {
        // Each poll asks TestServer.nextStarted afresh, and a null result only keeps the wait
        // going.
        TestServer.await(() -> {
            Intent web = TestServer.nextStarted();
            return web != null && web.getComponent().getClassName().equals(WebActivity.class.getName())
                    && web.getStringExtra("url").equals("http://wap.example/guard?uid=" + anchor.id);
        });
    }

    @Test
    public void theHeaderButtonFollowsAndThenOffersTheGuardPage() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        TextView button = room.findViewById(R.id.view_anchor_msg_tv_attention);
        // Before following, the button shows the follow label.
        assertEquals("关注", button.getText().toString());

        button.performClick();
        // After the follow succeeds, the same button switches to the guard label.
        TestServer.await(() -> "守护".equals(button.getText().toString()));
        assertTrue(ok(api("App.User.Follow", "token", me.token)).toString().contains("\"" + anchor.id + "\""));

        // A second tap no longer follows; it opens the guard page.
        button.performClick();
        awaitGuardPage(anchor);
    }

    @Test
    public void theGuardCountListsTheGuardsAndFollowsANewOne() throws Exception {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        TextView count = room.findViewById(R.id.fragment_user_operation_tv_guard);
        assertEquals("0", count.getText().toString());

        // Nobody guards yet: the list says so and offers to be the first.
        count.performClick();
        // The wait ends only when the showing dialog is the empty list, recognised by its
        // no-message view.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_guard_list_tv_no_msg) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog empty = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.dialog_guard_list_tv_go_to).performClick();
        awaitGuardPage(anchor);
        // The empty dialog is dismissed, and the one opened next is told apart from it by
        // identity.
        empty.dismiss();

        // Someone buys a guard on the page: the count goes up in the room, and the list shows them.
        Account guard = WatchListsTest.guardOf(anchor);
        // The count in the room rises to 1 without any tap, pushed in while the viewer watches.
        TestServer.await(() -> "1".equals(count.getText().toString()));
        count.performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != empty && ShadowDialog.getLatestDialog().isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView guards = list.findViewById(R.id.dialog_guard_list_rcv);
        TestServer.await(() -> anyRowContains(guards, guard.name));
        list.findViewById(R.id.dialog_guard_list_tv_open).performClick();
        awaitGuardPage(anchor);
    }
}
