/*
 * Tests red packets sent by a started anchor: the editor's own limits, the money taken from the
 * balance, and the conditions the server enforces when viewers try to open them. openEditor waits
 * until the server's config has added the menu item and then opens the editor fragment; fill
 * writes the count and amount; grab calls the server API directly as a viewer and returns its
 * message. Balances are traced from a start of 100 coins: 60 leaves 40 and another 10 leaves 30 in
 * the first test, while in the second a 90-coin packet sent straight to the API leaves 10 and the
 * editor's send is refused.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.api;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chooseItem;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.click;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.menu;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.server;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.EditRedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.RedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.ChatClient;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the anchor sends red packets with conditions. */
@RunWith(RobolectricTestRunner.class)
public class AnchorRedPacketTest {

    @After
    public void tearDown() {
        AnchorTestSupport.tearDown();
    }

    /** Opens the red packet editor from the room menu, once the server's config has added the item. */
    private static View openEditor(LiveActivity activity) {
        // The red packet item only appears once the config has arrived, so clicking earlier would
        // find nothing.
        TestServer.await(() -> AnchorTestSupport.withText(activity.findViewById(R.id.fragment_anchor_operation_live_menu),
                activity.getString(R.string.red_packet)) != null);
        menu(activity, activity.getString(R.string.red_packet));
        return fragment(activity, EditRedPacketFragment.class).getView();
    }

    /**
     * setText fires the fields' text watchers, so the editor's limits act as if the values were
     * typed; the count is set before the amount.
     */
    private static void fill(View editor, String count, String amount) {
        ((EditText) editor.findViewById(R.id.fragment_edit_red_packet_ed_number)).setText(count);
        ((EditText) editor.findViewById(R.id.fragment_edit_red_packet_ed_money)).setText(amount);
    }

    /** Tries to open the newest packet of the room as that viewer; the server's message. */
    private static String grab(ChatClient viewer, String anchorId) {
        // The last entry of the room's list is treated as the newest packet, which the test just
        // sent.
        JsonArray list = api("App.RedBox.Redboxlist", viewer.token, "roomuserid", anchorId).getAsJsonObject("data").getAsJsonArray("list");
        String redId = list.get(list.size() - 1).getAsJsonObject().get("redid").getAsString();
        JsonObject opened = api("App.RedBox.Openred", viewer.token, "roomuserid", anchorId, "redid", redId).getAsJsonObject("data");
        // Only the message text is returned, so refusals and successes are both checked by their
        // wording.
        return opened.get("msg").getAsString();
    }

    @Test
    public void anchorSendsRedPacketsViewersSeeThemAndTheServerHoldsTheConditions() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        String anchorId = UserManager.getInstance().getUserBean().getUserId();
        try (ChatClient viewer = viewer(room)) {
            View editor = openEditor(activity);
            // Two packets with 60 coins in total, for grade 5, with the switch on, a 5-minute time
            // and 3 minutes of validity.
            fill(editor, "2", "60");
            editor.findViewById(R.id.fragment_edit_red_packet_ll_grade).performClick();
            chooseItem("5级");
            ((SwitchCompat) editor.findViewById(R.id.fragment_edit_red_packet_switch)).setChecked(true);
            editor.findViewById(R.id.fragment_edit_red_packet_rl_time).performClick();
            chooseItem("5分钟");
            editor.findViewById(R.id.fragment_edit_red_packet_re_valid_time).performClick();
            chooseItem("3分钟");
            editor.findViewById(R.id.fragment_edit_red_packet_tv_finish).performClick();
            AnchorTestSupport.awaitToast("红包已发出");
            TestServer.await(() -> fragment(activity, EditRedPacketFragment.class) == null);
            // 100 minus 60 leaves 40, both in the app's user data and on the server.
            TestServer.await(() -> "40".equals(UserManager.getInstance().getUserBean().getBalance()));
            assertEquals(40, server().balanceOf(phone));

            // The viewers and the anchor see the packet's icon.
            assertEquals("1", viewer.expect("r", d -> true).get("type").getAsString());
            TestServer.await(() -> activity.findViewById(R.id.fragment_anchor_operation_iv_red_packet).getVisibility() == View.VISIBLE);
            // Below the grade the server says no.
            assertEquals("等级达到 5 级才能抢", grab(viewer, anchorId));

            // A second packet for fans of grade 1 who stayed a minute.
            editor = openEditor(activity);
            // One packet of 10 coins brings the balance from 40 to 30.
            fill(editor, "1", "10");
            ((SwitchCompat) editor.findViewById(R.id.fragment_edit_red_packet_switch)).setChecked(true);
            editor.findViewById(R.id.fragment_edit_red_packet_tv_finish).performClick();
            TestServer.await(() -> "30".equals(UserManager.getInstance().getUserBean().getBalance()));
            // The server checks following before staying time: after the viewer follows through
            // the API, the refusal changes to the one-minute rule.
            assertEquals("关注主播后才能抢", grab(viewer, anchorId));
            api("App.Live.Addfollow", viewer.token, "touserid", anchorId);
            assertEquals("在直播间停留 1 分钟后才能抢", grab(viewer, anchorId));

            // The anchor's own icon opens the room's packets.
            click(activity, R.id.fragment_anchor_operation_iv_red_packet);
            TestServer.await(() -> fragment(activity, RedPacketFragment.class) != null);
        }
    }

    @Test
    public void redPacketAmountStaysWithinTheBalance() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        View editor = openEditor(activity);
        EditText amount = editor.findViewById(R.id.fragment_edit_red_packet_ed_money);

        // No more than 100 packets.
        EditText count = editor.findViewById(R.id.fragment_edit_red_packet_ed_number);
        // 150 is over the limit, so the field is cut to 100 with a toast.
        count.setText("150");
        assertEquals(activity.getString(R.string.red_number_can_not_over_100), ShadowToast.getTextOfLatestToast());
        assertEquals("100", count.getText().toString());
        // A random packet's total is cut to the balance (100).
        fill(editor, "3", "500");
        assertEquals(activity.getString(R.string.input_money_can_not_over_balance), ShadowToast.getTextOfLatestToast());
        assertEquals("100", amount.getText().toString());
        // An ordinary packet's amount is each packet's: cut to the balance over the count.
        editor.findViewById(R.id.fragment_edit_red_packet_tv_money_explain).performClick();
        assertEquals(activity.getString(R.string.a_single_amount), text(editor, R.id.fragment_edit_red_packet_tv_money_title));
        assertEquals("33", amount.getText().toString());

        // The coins went elsewhere meanwhile (another packet from another device): the server refuses.
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        String anchorId = UserManager.getInstance().getUserBean().getUserId();
        // A 90-coin packet sent straight to the API leaves 10, so the editor's 3 times 33 coins
        // (99) must fail on the server, keep the editor open and leave the balance at 10.
        assertEquals(200, api("App.RedBox.Sendred", server().tokenOf(phone), "price", "90", "rednumber", "1", "type", "1",
                "from", "1", "roomuserid", anchorId, "roomnumber", room, "overtime", "1").get("code").getAsInt());
        editor.findViewById(R.id.fragment_edit_red_packet_tv_finish).performClick();
        AnchorTestSupport.awaitToast("余额不足");
        assertNotNull(fragment(activity, EditRedPacketFragment.class));
        assertEquals(10, server().balanceOf(phone));
    }
}
