/*
 * Tests the anchor's view of the room with two viewers: the audience strip, chat both ways, a
 * received gift, the online and VIP seat lists, a viewer leaving, and a gift large enough to take
 * the strip's first seat. The strip helper reads the strip's private list, and most checks are
 * polls on the test server until the screen catches up. The gift line is held back for 5 s to
 * merge repeats, so the test advances the main looper before looking for it.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chat;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chatRow;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.click;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.field;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.row;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.ui.live.AnchorVipSeatsHomeFragment;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

/** Job 8, the anchor's side of the room: chat, gifts received, the audience strip, online list and VIP seats. */
@RunWith(RobolectricTestRunner.class)
public class AnchorRoomTest {

    @After
    public void tearDown() {
        AnchorTestSupport.tearDown();
    }

    /** Whether the anchor's audience strip shows a viewer that matches. */
    private static boolean strip(LiveActivity activity, Predicate<JoinRoomAudienceBean> matches) {
        // Reads the strip's backing list directly; the loop stops at the first match, and an empty
        // list gives false.
        List<JoinRoomAudienceBean> shown = field(activity.findViewById(R.id.fragment_anchor_operation_audience_list), "mList");
        for (JoinRoomAudienceBean b : shown) if (matches.test(b)) return true;
        return false;
    }

    @Test
    public void anchorChatsSeesViewersAndTheirGiftsAndOpensTheOnlineAndVipLists() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        // The second viewer joins under a fixed phone number and is expected under the nickname
        // "Bob" in the VIP seats.
        try (ChatClient viewer = viewer(room); ChatClient bob = new ChatClient("13800000002").join(room)) {
            // Viewers coming in show in the strip and in the chat.
            TestServer.await(() -> strip(activity, b -> viewer.id.equals(b.getUserId())));
            // chatRow serves as the check that the entry line is shown.
            chatRow(activity, viewer.nickname() + " 进入了直播间");

            // Chat both ways.
            chat(activity, "welcome everyone");
            // The viewer receives the anchor's line as the anchor's name, a full-width colon, then
            // the text.
            assertEquals(UserManager.getInstance().getUserBean().getName() + "：welcome everyone",
                    viewer.expect("b", d -> d.get("sendmsg").getAsString().endsWith("welcome everyone")).get("sendmsg").getAsString());
            viewer.sendMsg("b", "status", "1", "msg", "hello anchor");
            chatRow(activity, "hello anchor");

            // A gift: the charm count, the gift line, and the giver's place in the strip.
            viewer.sendMsg("d", "action", "0", "giftid", "3", "giftnum", "1");
            View screen = activity.getWindow().getDecorView();
            TestServer.await(() -> "100".equals(text(screen, R.id.fragment_anchor_operation_tv_charm)));
            // The gift line waits 5 s for more of the same gift to add up.
            TestServer.await(() -> strip(activity, b -> viewer.id.equals(b.getUserId()) && "100".equals(b.getContribution())));
            // 6 s covers the 5 s merge wait, after which the gift line is in the chat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            chatRow(activity, viewer.nickname() + "送给主播1个Cake");
            TestServer.await(() -> strip(activity, b -> viewer.id.equals(b.getUserId()) && "100".equals(b.getContribution())));

            // The online list and the VIP seats.
            click(activity, R.id.fragment_anchor_operation_iv_audience);
            TestServer.await(() -> fragment(activity, AnchorVipSeatsHomeFragment.class) != null);
            View lists = fragment(activity, AnchorVipSeatsHomeFragment.class).getView();
            // The online list must hold the first viewer, and the VIP tab must hold Bob.
            row(lists, viewer.nickname());
            withText(lists, activity.getString(R.string.vip_seats)).performClick();
            row(lists, "Bob");

            // A viewer leaving leaves the strip.
            viewer.close();
            TestServer.await(() -> !strip(activity, b -> viewer.id.equals(b.getUserId())));

            // Gifts worth the seat threshold (2000 by default) put Bob in the strip's first seat.
            bob.sendMsg("d", "action", "0", "giftid", "3", "giftnum", "20");
            RecyclerView audience = activity.findViewById(R.id.fragment_anchor_operation_audience_list);
            TestServer.await(() -> audience.getChildCount() > 0
                    && withText(audience.getChildAt(0), "2000") != null
                    && audience.getChildAt(0).findViewById(R.id.adapter_room_vip_audience_list_tv).isShown());
        }
    }
}
