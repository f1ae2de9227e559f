/*
 * Robolectric tests of red packets in a watched room. They work partly through the app's
 * RedPacketFragment and EditRedPacketFragment and partly through the RedBox API, whose Redboxlist
 * result packetOf reads for a packet id. The main test grabs a share of a 90-coin packet in 3
 * shares through the UI, has two API users take the rest, and checks that the details add up to
 * 90. Other tests check the message shown when the only share is already gone, and a viewer
 * sending a packet from the room menu.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import static com.alrovo.fanjiaolive.ui.live.audience.WatchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.live.EditRedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.RedPacketFragment;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Red packets: the icon, grabbing once, the details adding up, coming too late, and sending one as a viewer. */
@RunWith(RobolectricTestRunner.class)
public class WatchRedPacketTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static String packetOf(Account anchor, Account viewer) {
        // Takes the redid of the first entry in the list that the viewer's token sees for the
        // anchor; an empty list fails here.
        return ok(api("App.RedBox.Redboxlist", "token", viewer.token, "roomuserid", anchor.id))
                .getAsJsonArray("list").get(0).getAsJsonObject().get("redid").getAsString();
    }

    private static String text(View root, int id) {
        // A missing id makes getText fail with a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View openIcon(WatchLiveActivity room) {
        View icon = room.findViewById(R.id.fragment_user_operation_iv_red_packet);
        // The icon only appears once the room learns of a packet, so the test waits for it before
        // clicking.
        TestServer.await(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        idle(java.time.Duration.ofMillis(200));
        RedPacketFragment packet = fragment(room, RedPacketFragment.class);
        assertNotNull(packet);
        return packet.getView();
    }

    @Test
    public void aPacketIsGrabbedOnceAndItsShareAddsUpWithTheOthers() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        WatchLiveActivity room = watch(me, anchor.id);
        // The anchor sends 90 coins in 3 shares through the API after the viewer is already in the
        // room.
        ok(api("App.RedBox.Sendred", "token", anchor.token, "roomuserid", anchor.id, "roomnumber", anchor.number,
                "price", "90", "rednumber", "3", "type", "1", "from", "1", "overtime", "10", "from_type", "1"));

        // The icon comes up; the one packet opens straight away, showing its sender.
        View packet = openIcon(room);
        TestServer.await(() -> anchor.name.equals(text(packet, R.id.fragment_red_packet_tv_name)));
        packet.findViewById(R.id.fragment_red_packet_iv_rob).performClick();
        TestServer.await(() -> text(packet, R.id.fragment_red_packet_tv_rob_who_red_packet).equals("你抢到了" + anchor.name + "的红包"));
        int mine = Integer.parseInt(text(packet, R.id.fragment_red_packet_tv_rob_red_packet_money));
        // The other two shares take at least 1 each, so this share is between 1 and 90 − 2 = 88.
        assertTrue(mine >= 1 && mine <= 88);
        // A new user starts with 100 coins, so the server balance must be 100 plus the share.
        assertEquals(100 + mine, TestServer.get().balanceOf(me.phone));
        // The client's cached user balance must follow, as a string.
        TestServer.await(() -> String.valueOf(100 + mine).equals(UserManager.getInstance().getUserBean().getBalance()));

        // Once grabbed, the packet is not offered again: the icon shows its details instead.
        View icon = room.findViewById(R.id.fragment_user_operation_iv_red_packet);
        icon.performClick();
        idle(java.time.Duration.ofMillis(200));
        // The second icon click adds another RedPacketFragment, and lastPacketPage picks that
        // newest page.
        View second = lastPacketPage(room);
        TestServer.await(() -> second.findViewById(R.id.layout_red_packet_rob_msg_tv_receive_msg) != null
                && text(second, R.id.layout_red_packet_rob_msg_tv_receive_msg).equals("已领取1/3个，共" + mine + "/90"));
        assertEquals(View.GONE, second.findViewById(R.id.fragment_red_packet_iv_rob).getVisibility());
        // Viewing the details must not pay the viewer a second time.
        assertEquals(100 + mine, TestServer.get().balanceOf(me.phone));

        // Two more viewers take the rest; the icon goes when nothing is left.
        String redId = packetOf(anchor, me);
        for (int i = 0; i < 2; i++) {
            Account other = newUser();
            JsonObject got = ok(api("App.RedBox.Openred", "token", other.token, "roomuserid", anchor.id, "redid", redId));
            // The test reads status 1 from Openred as a successful grab.
            assertEquals("1", got.get("status").getAsString());
        }
        // With all three shares taken, the icon must disappear.
        TestServer.await(() -> icon.getVisibility() == View.GONE);

        // Back on the first page, its details: three of three taken, the shares summing to 90.
        second.findViewById(R.id.fragment_red_packet_con).performClick();
        idle(java.time.Duration.ofMillis(200));
        assertTrue(lastPacketPage(room) == packet);
        packet.findViewById(R.id.fragment_red_packet_tv_rob_red_packet_msg).performClick();
        TestServer.await(() -> packet.findViewById(R.id.layout_red_packet_rob_msg_tv_receive_msg) != null
                && text(packet, R.id.layout_red_packet_rob_msg_tv_receive_msg).equals("已领取3/3个，共90/90"));
        RecyclerView grabbers = packet.findViewById(R.id.layout_red_packet_rob_msg_recycler);
        assertEquals(3, rows(grabbers).size());
        int sum = 0;
        // Each row ends with a space and the share amount, which is parsed and summed; the list's
        // text is the failure message.
        for (String row : rows(grabbers)) sum += Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
        assertEquals(rows(grabbers).toString(), 90, sum);
        // This viewer grabbed first, so it must be listed first.
        assertTrue(rows(grabbers).toString(), rows(grabbers).get(0).startsWith(me.name + " "));
    }

    private static View lastPacketPage(WatchLiveActivity room) {
        // Walks the manager's fragments in order and keeps the view of the last RedPacketFragment
        // that still has one; returns null when none does.
        View last = null;
        for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments())
            if (f instanceof RedPacketFragment && f.getView() != null) last = f.getView();
        return last;
    }

    @Test
    public void aViewerTooLateIsTold() {
        Account anchor = newAnchorOnAir();
        WatchLiveActivity room = watch(newUser(), anchor.id);
        // A single share of 10 coins, so one grab by another user leaves nothing.
        ok(api("App.RedBox.Sendred", "token", anchor.token, "roomuserid", anchor.id, "roomnumber", anchor.number,
                "price", "10", "rednumber", "1", "type", "2", "from", "1", "overtime", "10", "from_type", "1"));
        View packet = openIcon(room);
        TestServer.await(() -> anchor.name.equals(text(packet, R.id.fragment_red_packet_tv_name)));

        // Someone else is quicker.
        Account quick = newUser();
        assertEquals("1", ok(api("App.RedBox.Openred", "token", quick.token, "roomuserid", anchor.id,
                "redid", packetOf(anchor, quick))).get("status").getAsString());
        packet.findViewById(R.id.fragment_red_packet_iv_rob).performClick();
        // 手慢了，红包已被抢完 (too slow, the packet is all taken) appears where the amount would be.
        TestServer.await(() -> text(packet, R.id.fragment_red_packet_tv_rob_red_packet_money).equals("手慢了，红包已被抢完"));
    }

    @Test
    public void aViewerSendsARedPacketFromTheRoomMenu() {
        Account anchor = newAnchorOnAir();
        Account me = newUser();
        topUp(me, 100); // 200 coins
        WatchLiveActivity room = watch(me, anchor.id);
        Account other = newUser();
        ChatClient otherViewer = ChatClient.join(other.token, anchor.number, other.id);

        room.findViewById(R.id.view_room_bottom_menu_iv_menu).performClick();
        View menu = room.findViewById(R.id.fragment_anchor_operation_live_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        TestServer.await(() -> viewWithText(menu, "红包") != null);
        viewWithText(menu, "红包").performClick();
        idle(java.time.Duration.ofMillis(200));
        EditRedPacketFragment edit = fragment(room, EditRedPacketFragment.class);
        assertNotNull(edit);
        View form = edit.getView();
        // The grade row is hidden in a viewer's form.
        assertEquals(View.GONE, form.findViewById(R.id.fragment_edit_red_packet_ll_grade).getVisibility());

        // More than the balance is cut down to it; then a packet of 150 coins in 5 goes out.
        ((EditText) form.findViewById(R.id.fragment_edit_red_packet_ed_number)).setText("5");
        EditText money = form.findViewById(R.id.fragment_edit_red_packet_ed_money);
        money.setText("500");
        // 500 is more than the 200 balance, so the field is rewritten to 200.
        assertEquals("200", money.getText().toString());
        money.setText("150");
        form.findViewById(R.id.fragment_edit_red_packet_tv_finish).performClick();

        // The other viewer's socket gets an r message with type 1 once the packet goes out.
        otherViewer.await("r", d -> d.get("type").getAsString().equals("1"));
        TestServer.await(() -> fragment(room, EditRedPacketFragment.class) == null);
        // 200 − 150 = 50 coins are left.
        assertEquals(50, TestServer.get().balanceOf(me.phone));
        JsonObject mine = ok(api("App.RedBox.Redboxlist", "token", other.token, "roomuserid", anchor.id))
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(me.name, mine.get("nickname").getAsString());
        // 拼手气红包 (luck-of-the-draw red packet) is the message the listed packet carries.
        assertEquals("拼手气红包", mine.get("msg").getAsString());
        otherViewer.close();
    }
}
