/*
 * Tests moderation from a viewer's user card and the room management lists that undo it. moderate
 * makes the viewer speak so a chat line exists, opens that viewer's card from the line, picks an
 * action in the card's menu and waits for the confirming toast. Nicknames are built as "User" plus
 * the phone from index 7, so a phone of 13800000002 is shown as "User0002". The second test first
 * sets up an admin, a muted user and a blacklisted user with moderate, then lifts each one from
 * the lists and checks the effect on that user's own connection.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chooseItem;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.menu;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.row;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.userCard;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: moderation from the user card, and the room management lists. */
@RunWith(RobolectricTestRunner.class)
public class AnchorRoomManagementTest {

    @After
    public void tearDown() {
        AnchorTestSupport.tearDown();
    }

    /** Picks an action in the "more" menu of a viewer's card, and waits for the server's answer. */
    private static void moderate(LiveActivity activity, ChatClient viewer, String action, String expectedToast) {
        // The chat line is needed because the card is opened from it.
        viewer.sendMsg("b", "status", "1", "msg", "hi from " + viewer.phone);
        View card = userCard(activity, "User" + viewer.phone.substring(7), "hi from " + viewer.phone);
        card.findViewById(R.id.fragment_user_card_iv_more).performClick();
        chooseItem(action);
        AnchorTestSupport.awaitToast(expectedToast);
        // The card is clicked and the main looper drained so the work the click posted runs before
        // the next step.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anchorSetsAdminMutesBlacklistsKicksAndReportsFromTheUserCard() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (ChatClient admin = viewer(room); ChatClient muted = viewer(room); ChatClient blacked = viewer(room);
             ChatClient kicked = viewer(room); ChatClient reported = viewer(room)) {
            moderate(activity, admin, activity.getString(R.string.set_manager), "设置成功");
            // The new admin is told through an upuser message whose key is is_admin, set to "1".
            assertEquals("1", admin.expect("upuser", d -> "is_admin".equals(d.get("key").getAsString())).get("value").getAsString());

            moderate(activity, muted, activity.getString(R.string.disable_send_msg), "已禁言 User" + muted.phone.substring(7));
            muted.sendMsg("b", "status", "1", "msg", "can I talk?");
            // A muted viewer's next message is answered with a tip instead of being sent.
            muted.expect("g", d -> "你已被禁言".equals(d.get("tip").getAsString()));

            moderate(activity, blacked, activity.getString(R.string.pull_black), "已拉黑 User" + blacked.phone.substring(7));
            // Blacklisting and kicking both reach the viewer as an "o" message whose tip names the
            // reason.
            assertEquals("你已被主播拉黑", blacked.expect("o", d -> true).get("tip").getAsString());

            moderate(activity, kicked, activity.getString(R.string.kick_out_room), "已踢出 User" + kicked.phone.substring(7));
            assertEquals("你已被踢出直播间", kicked.expect("o", d -> true).get("tip").getAsString());

            // Reporting is done inline, not with moderate, because it needs a second choice (the
            // first report type) and no card click afterwards.
            reported.sendMsg("b", "status", "1", "msg", "hi from " + reported.phone);
            View card = userCard(activity, "User" + reported.phone.substring(7), "hi from " + reported.phone);
            card.findViewById(R.id.fragment_user_card_iv_more).performClick();
            chooseItem(activity.getString(R.string.report));
            chooseItem(activity.getResources().getStringArray(R.array.reportType)[0]);
            AnchorTestSupport.awaitToast("举报成功，我们会尽快处理");
        }
    }

    @Test
    public void roomManagementListsAdminsMutedAndBlacklistedUsersAndLiftsThem() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        try (ChatClient admin = viewer(room); ChatClient muted = viewer(room); ChatClient blacked = viewer(room)) {
            moderate(activity, admin, activity.getString(R.string.set_manager), "设置成功");
            moderate(activity, muted, activity.getString(R.string.disable_send_msg), "已禁言 User" + muted.phone.substring(7));
            moderate(activity, blacked, activity.getString(R.string.pull_black), "已拉黑 User" + blacked.phone.substring(7));

            menu(activity, activity.getString(R.string.room_management));
            // One fragment holds all three lists; the tabs below switch between them inside the
            // same view.
            View lists = fragment(activity, RoomManagementFragment.class).getView();

            // Admins: revoking one tells that user.
            row(lists, "User" + admin.phone.substring(7)).findViewById(R.id.adapter_manager_list_tv_cancel).performClick();
            AnchorTestSupport.awaitToast("已取消管理员");
            // Revoking the admin sends the same upuser message with value "0".
            assertEquals("0", admin.expect("upuser", d -> "0".equals(d.get("value").getAsString())).get("value").getAsString());

            // Muted users: lifting lets the user talk again.
            withText(lists, activity.getString(R.string.shut_up_list)).performClick();
            row(lists, "User" + muted.phone.substring(7)).findViewById(R.id.adapter_black_list_tv_cancel).performClick();
            // Draining first lets the lift request run before the muted user speaks.
            shadowOf(Looper.getMainLooper()).idle();
            muted.sendMsg("b", "status", "1", "msg", "free again");
            // The line is accepted only if it comes back as a normal chat line from the muted
            // user's id.
            JsonObject line = muted.expect("b", d -> d.get("sendmsg").getAsString().endsWith("free again"));
            assertEquals(muted.id, line.get("userid").getAsString());

            // Blacklisted users: lifting lets the user come back.
            withText(lists, activity.getString(R.string.black_list)).performClick();
            row(lists, "User" + blacked.phone.substring(7)).findViewById(R.id.adapter_black_list_tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Rejoining with the same phone number after the lift is the check.
            try (ChatClient back = new ChatClient(blacked.phone)) {
                back.join(room);
            }
        }
    }
}
