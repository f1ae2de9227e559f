/*
 * Covers the end of a broadcast. A new anchor account goes live and a viewer chat client follows
 * it and sends a gift, so the summary has a new fan and some charm to show. The stream is then
 * ended through the confirm dialog behind the close button. The test checks that the summary
 * fragment replaces the operation and push fragments, that the viewer gets a roomout frame, and
 * that the server reports the room off air. Finally "again" must bring back the prepare page over
 * a camera preview, and a second start must work.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.api;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.click;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.server;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: ending the broadcast, its summary, and starting again. */
@RunWith(RobolectricTestRunner.class)
public class AnchorFinishTest {

    @After
    public void tearDown() {
        AnchorTestSupport.tearDown();
    }

    @Test
    public void endingShowsDurationNewFansAndCharmTellsViewersAndAgainReturnsToPreparing() throws Exception {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        // The logged-in anchor's id is the touserid the viewer follows and looks up below.
        String anchorId = UserManager.getInstance().getUserBean().getUserId();
        // try-with-resources closes the viewer's chat connection before "again" is tested, so the
        // second start runs with no viewer attached.
        try (ChatClient viewer = viewer(UserManager.getInstance().getUserBean().getRoomNumber())) {
            api("App.Live.Addfollow", viewer.token, "touserid", anchorId);
            // The gift frame is sent over the chat socket. Waiting until the charm text reads 100
            // proves the anchor screen has counted it before the stream ends.
            viewer.sendMsg("d", "action", "0", "giftid", "3", "giftnum", "1");
            TestServer.await(() -> "100".equals(text(activity.getWindow().getDecorView(), R.id.fragment_anchor_operation_tv_charm)));
            // Waiting just over a second makes the summary's duration at least 00:00:01. A shorter
            // stream would show 00:00:00 and fail the 0[1-9] pattern below, which also caps the
            // run at nine seconds.
            Thread.sleep(1100);

            // Back asks first; "keep streaming" stays live.
            activity.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.dialog_anchor_call_back_tv_live).performClick();
            assertNotNull(fragment(activity, AnchorOperationFragment.class));

            // The close button raises the same confirm dialog as back, and this time its "back"
            // choice is taken, which ends the stream.
            click(activity, R.id.view_room_bottom_menu_iv_close);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_anchor_call_back_tv_back).performClick();
            TestServer.await(() -> fragment(activity, AnchorLiveFinishFragment.class) != null);
            View summary = fragment(activity, AnchorLiveFinishFragment.class).getView();
            // The fan count loads after the summary appears, so the test polls for it. It reads 1
            // because of the single follow above.
            TestServer.await(() -> "1".equals(text(summary, R.id.fragment_anchor_finish_live_tv_fans_num)));
            assertEquals("100", text(summary, R.id.fragment_anchor_finish_live_tv_point));
            assertTrue(text(summary, R.id.fragment_anchor_finish_live_tv_time),
                    text(summary, R.id.fragment_anchor_finish_live_tv_time).matches("直播时长：00:00:0[1-9]"));
            assertEquals(UserManager.getInstance().getUserBean().getName(), text(summary, R.id.fragment_anchor_finish_live_tv_name));
            assertNull(fragment(activity, AnchorOperationFragment.class));
            assertNull(fragment(activity, LivePushFragment.class));

            // The viewers are told, and the room is off air.
            assertEquals("主播已下播", viewer.expectFrame("roomout", f -> true).get("msg").getAsString());
            // The viewer's own token asks the server whether the room is on air, and istart 0
            // means it is not.
            assertEquals(0, api("App.Seeding.Intobefor", viewer.token, "touserid", anchorId)
                    .getAsJsonObject("data").get("istart").getAsInt());
            assertFalse(server().anchorInRoom(phone));
        }

        // "Again" goes back to the camera preview under the prepare page.
        click(activity, R.id.fragment_anchor_finish_live_tv_again);
        TestServer.await(() -> fragment(activity, AnchorPrepareFragment.class) != null);
        assertNotNull(fragment(activity, LivePushFragment.class));
        assertNull(fragment(activity, AnchorLiveFinishFragment.class));
        start(activity, phone);
    }
}
