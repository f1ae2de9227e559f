/*
 * Robolectric tests for getting into a watched room and moving between rooms, run against the test
 * server's stub data and chat sockets. They cover opening a room from a home card, the password
 * gate, an anchor who is off air, swiping to another room, and the chat socket reconnecting after
 * a drop. Activities the app starts are taken from TestServer.nextStarted and brought up with
 * open. drag feeds a swipe in as raw touch events, and the last test reaches into the stub server
 * through reflection to cut the app's socket.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.widget.SlideFrameLayout;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.livebroadcast.qitulive.R;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Entering a room and watching it: from a home card, a password room, switching rooms, the chat's reconnect. */
@RunWith(RobolectricTestRunner.class)
public class WatchEnterTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aHomeCardOpensTheRoomWithItsChatAudienceAndFollowPrompt() {
        Account me = newUser();
        HomeActivity home = startApp(me.token);
        RecyclerView hot = home.findViewById(R.id.common_recycler);
        TestServer.await(() -> viewWithText(hot, "Lily") != null);
        View card = viewWithText(hot, "Lily");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.performClick();
        WatchLiveActivity room = open(TestServer.nextStarted());
        awaitJoined(room);

        // The header, the player and the chat with the room notice and my own entry line.
        assertEquals("Lily", ((TextView) room.findViewById(R.id.view_anchor_msg_tv_name)).getText().toString());
        assertTrue(((TextView) room.findViewById(R.id.view_anchor_msg_tv_number)).getText().toString().contains("888888"));
        assertNotNull(fragment(room, LivePlayFragment.class));
        ChatRoomView chat = room.findViewById(R.id.fragment_user_operation_chat_room);
        // The chat shows both the room notice and this viewer's own entry line.
        TestServer.await(() -> anyRowContains(chat, "Welcome!") && anyRowContains(chat, me.name + " 进入了直播间"));

        // The room's rules come up once; confirming them keeps watching.
        android.app.Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("Be kind in the rooms: no ads, no abuse."));
        agreement.findViewById(R.id.dialog_watch_live_broadcasts_tv_confirm).performClick();
        assertFalse(agreement.isShowing());

        // The audience strip follows another viewer coming and going.
        RecyclerView audience = room.findViewById(R.id.fragment_user_operation_audience_list);
        TestServer.await(() -> audience.getAdapter().getItemCount() >= 1);
        // The count is taken only once the strip has loaded, so the other viewer's arrival shows
        // as exactly one more.
        int before = audience.getAdapter().getItemCount();
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, "888888", other.id);
        TestServer.await(() -> audience.getAdapter().getItemCount() == before + 1);
        otherViewer.close();
        idle(Duration.ofSeconds(11)); // the strip merges queued changes every 10 s
        TestServer.await(() -> audience.getAdapter().getItemCount() == before);

        // Not following Lily, the viewer is asked to after 5 s; following from the prompt.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Lily"));
        // The 11 s of idling above is already past the 5 s delay, so the latest dialog is now the
        // follow prompt naming Lily.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_anchor_tv_attention).performClick();
        // After following, the room's anchor data reports the follow as "1".
        TestServer.await(() -> "1".equals(viewModel(room).getAnchorMsgBean().getIsAttention()));
        // The server's follow list for this user now holds "20001".
        assertTrue(ok(api("App.User.Follow", "token", me.token)).toString().contains("\"20001\""));
    }

    @Test
    public void aPasswordRoomAsksForItsFourCharactersAndRefusesAWrongOne() {
        Account anchor = newAnchorOnAir(true);
        HomeActivity home = startApp(newUser().token);
        WatchLiveActivity.startActivity(home, anchor.id);
        WatchLiveActivity room = open(TestServer.nextStarted());
        // A password room shows the prepare group instead of joining.
        TestServer.await(() -> room.findViewById(R.id.fragment_prepare_group).getVisibility() == View.VISIBLE);
        EditText password = room.findViewById(R.id.fragment_prepare_ed);
        TextView enter = room.findViewById(R.id.fragment_prepare_tv_ok);

        password.setText("12");
        // With only two of four characters entered, the enter button stays disabled. Each
        // character fills its own box, so the first box shows "1".
        assertFalse(enter.isEnabled());
        assertEquals("1", ((TextView) room.findViewById(R.id.fragment_prepare_tv_one)).getText().toString());
        // Picks a four-digit guess that is sure to differ from the room's real password.
        String wrong = anchor.roomPassword.equals("9999") ? "8888" : "9999";
        password.setText(wrong);
        assertTrue(enter.isEnabled());
        enter.performClick();
        TestServer.await(() -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No operation fragment means the wrong password did not let the viewer into the room.
        assertNull(operationOrNull(room));

        password.setText(anchor.roomPassword);
        enter.performClick();
        awaitJoined(room);
        assertEquals(anchor.name, ((TextView) room.findViewById(R.id.view_anchor_msg_tv_name)).getText().toString());
    }

    @Test
    public void anAnchorOffAirOpensTheHomepageInstead() {
        HomeActivity home = startApp(newUser().token);
        WatchLiveActivity.startActivity(home, "20004"); // Max is off air
        WatchLiveActivity room = open(TestServer.nextStarted());
        // The room finishes itself, and the anchor's homepage is started in its place.
        TestServer.await(room::isFinishing);
        assertEquals(PersonalHomepageActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void swipingDownGoesToTheNextRoomAndSwipingLeftOpensTheOtherRooms() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        WatchLiveViewModel vm = viewModel(room);
        // The room above is read before the swipe, because the swipe replaces the view model's
        // user.
        String up = vm.getUpAnchor().getUserId(), upName = vm.getUpAnchor().getName();
        SlideFrameLayout slide = room.findViewById(R.id.activity_live_slide);

        // A drag down by 40 % of the screen settles and cuts to the room above.
        drag(slide, 0, slide.getHeight() * 2 / 5);
        // The settle animation is stepped by hand, up to 100 rounds of 20 ms idling plus
        // computeScroll, which is at most 2 s. The loop stops as soon as the view model has moved
        // to the room above.
        for (int i = 0; i < 100 && !up.equals(vm.getUserId()); i++) {
            idle(Duration.ofMillis(20));
            slide.computeScroll();
        }
        assertEquals(up, vm.getUserId());
        awaitJoined(room);
        assertEquals(up, vm.getAnchorMsgBean().getUserId());

        // A drag to the left opens the list of other live rooms; a tap there moves to that room.
        drag(slide, -slide.getWidth() / 2, 0);
        // The panel is a PopupWindow, found through the application's shadow rather than the
        // activity's views.
        PopupWindow panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        RecyclerView others = panel.getContentView().findViewById(R.id.other_live_rv);
        TestServer.await(() -> viewWithText(others, anchor.name) != null);
        assertNull(viewWithText(others, upName)); // the room being watched is not offered
        // The end of the first page asks for the next one, which is empty.
        TestServer.await(() -> viewWithText(others, "我也是有底线的^_^") != null);
        View item = viewWithText(others, anchor.name);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        // Choosing a room finishes this one and starts a new watch screen, whose "userId" extra is
        // the chosen anchor.
        assertTrue(room.isFinishing());
        assertEquals(anchor.id, TestServer.nextStarted().getStringExtra("userId"));
    }

    @Test
    public void aDroppedChatConnectionIsOpenedAgainAndJoinsTheRoomAgain() throws Exception {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        // The network drops the app's socket: the room sees the viewer go.
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("chat");
        f.setAccessible(true);
        for (WebSocket ws : ((WebSocketServer) f.get(TestServer.get())).getConnections()) {
            // The server-side socket whose remote address equals the other viewer's local address
            // belongs to that viewer. Every other connection is closed with code 1006, an abnormal
            // close with no close frame.
            if (!ws.getRemoteSocketAddress().equals(otherViewer.getLocalSocketAddress())) {
                ws.closeConnection(1006, "network gone");
            }
        }
        otherViewer.await("deluser", d -> d.get("userid").getAsString().equals(me.id));
        // Clearing the frames means the awaits below see only what happens after the drop.
        otherViewer.frames.clear();

        // After 3 s the app connects again and joins again; chatting works on the new socket.
        idle(Duration.ofSeconds(3));
        // A fresh "j" frame for this user shows that the app has joined the room again.
        otherViewer.await("j", d -> d.get("userid").getAsString().equals(me.id));
        room.findViewById(R.id.view_room_bottom_menu_tv_edit).performClick();
        ((EditText) room.findViewById(R.id.view_chat_edit_ed)).setText("back again");
        room.findViewById(R.id.view_chat_edit_tv_send).performClick();
        otherViewer.await("b", d -> d.get("sendmsg").getAsString().endsWith("back again"));
        otherViewer.close();
    }

    private static UserOperationFragment operationOrNull(WatchLiveActivity room) {
        // Returns whatever operation gives back for the room; the password test asserts null on it
        // to show the room was not joined.
        return operation(room);
    }

    /** A finger put down mid-screen, moved by (dx, dy) in steps, and lifted. */
    static void drag(View v, int dx, int dy) {
        // All events share the down time t. The ten moves are stamped 10 ms apart and each covers
        // a tenth of the distance, so for dy = 800 each step adds 80 px, and the up event lands at
        // y + 800 at 120 ms.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling the main looper runs whatever the gesture posted, such as a settle or a popup.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
