/*
 * A Robolectric test of buying nobility, starting from a live room. openFromLiveRoom walks from
 * the room's audience icon to the VIP seats list, then opens the nobility screen and checks that
 * the room number is passed along. The test orders the first rank through the web cashier and
 * confirms that the order and the user's rank stay unpaid. It then marks the order paid on the
 * stub server and runs the pay-result check. Finally it expects the cached user's nobility icon to
 * update while the room number stays the same.
 */
package com.alrovo.fanjiaolive.ui.store;

import static com.alrovo.fanjiaolive.StoreTestSupport.awaitStarted;
import static com.alrovo.fanjiaolive.StoreTestSupport.call;
import static com.alrovo.fanjiaolive.StoreTestSupport.data;
import static com.alrovo.fanjiaolive.StoreTestSupport.findText;
import static com.alrovo.fanjiaolive.StoreTestSupport.newUser;
import static com.alrovo.fanjiaolive.StoreTestSupport.numberOf;
import static com.alrovo.fanjiaolive.StoreTestSupport.row;
import static com.alrovo.fanjiaolive.StoreTestSupport.shownDialog;
import static com.alrovo.fanjiaolive.StoreTestSupport.startHomeAs;
import static com.alrovo.fanjiaolive.StoreTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.SelectPayWayDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.live.VipSeatsListFragment;
import com.alrovo.fanjiaolive.ui.live.audience.UserOperationFragment;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.pay.CheckPayResultActivity;
import com.alrovo.fanjiaolive.ui.pay.PayActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Buy nobility (J13): from a live room's VIP seats to the noble order, which stays unpaid until paid. */
@RunWith(RobolectricTestRunner.class)
public class StoreNobilityTest {
    /**
     * The stub server supplies tokens and order ids and lets the test mark an order paid.
     */
    private final StubServer server = TestServer.get();

    @After
    public void logOut() {
        // Clears the logged-in user from the singleton after the test.
        UserManager.getInstance().loginOut();
    }

    /** Lily's room (on air, 888888) → audience icon → VIP seats → "open nobility". */
    private static NobilityActivity openFromLiveRoom(HomeActivity home) {
        WatchLiveActivity.startActivity(home, "20001");
        WatchLiveActivity room = TestServer.open(awaitStarted(WatchLiveActivity.class));
        // Waits until the room's user-operation fragment has both been attached and built its
        // view.
        TestServer.await(() -> {
            Fragment f = room.getSupportFragmentManager().findFragmentByTag(UserOperationFragment.class.getSimpleName());
            return f != null && f.getView() != null;
        });
        // The icon opens the panel once the room's data has arrived.
        TestServer.await(() -> {
            // The tap is repeated on each poll until the VIP seats tab exists, which covers taps
            // made before the panel could open.
            if (room.findViewById(R.id.fragment_vip_seats_tab) == null) {
                tap(room.findViewById(R.id.fragment_user_operation_iv_audience));
            }
            return room.findViewById(R.id.fragment_vip_seats_tab) != null;
        });
        tap(findText(room.findViewById(R.id.fragment_vip_seats_tab), GetResourceUtil.getString(R.string.vip_seats)));
        VipSeatsListFragment[] seats = new VipSeatsListFragment[1];
        // The seats list is a child of another fragment, so every top-level fragment's children
        // are scanned; the one-slot array lets the lambda hand back the result.
        TestServer.await(() -> {
            for (Fragment topFragment : room.getSupportFragmentManager().getFragments()) {
                for (Fragment f : topFragment.getChildFragmentManager().getFragments()) {
                    if (f instanceof VipSeatsListFragment && f.getView() != null) {
                        seats[0] = (VipSeatsListFragment) f;
                    }
                }
            }
            return seats[0] != null;
        });
        RecyclerView list = seats[0].getView().findViewById(R.id.common_recycler);
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        int title = 0;
        // Steps to the first row whose view type is 2, the row that holds the open button.
        while (list.getAdapter().getItemViewType(title) != 2) {
            title++;
        }
        tap(row(list, title).findViewById(R.id.adapter_vip_seats_title_tv_open));
        Intent next = awaitStarted(NobilityActivity.class);
        // The room number must reach the nobility screen as the currentRoomNumber extra.
        assertEquals("888888", next.getStringExtra("currentRoomNumber"));
        return TestServer.open(next);
    }

    @Test
    public void nobilityFromTheLiveRoomOrdersTheRankAndRefreshesMeOncePaid() {
        String phone = newUser();
        NobilityActivity nobility = openFromLiveRoom(startHomeAs(phone));
        // Waits until the first rank's tab has loaded, then checks that all six rank names appear.
        TestServer.await(() -> findText(nobility.findViewById(R.id.activity_nobility_tab), "骑士") != null);
        for (int rank = 1; rank <= 6; rank++) {
            assertNotNull(findText(nobility.findViewById(R.id.activity_nobility_tab),
                    GetResourceUtil.getString(nameOf(rank))));
        }
        TextView firstPrice = nobility.findViewById(R.id.activity_nobility_tv_first_price);
        TestServer.await(() -> "1200".equals(firstPrice.getText().toString())); // 骑士, first time: 1.5 × 800

        tap(nobility.findViewById(R.id.activity_nobility_tv_open));
        Intent payIntent = awaitStarted(PayActivity.class);
        // getIntExtra falls back to 0 when no type is set, so a missing extra also fails this
        // check.
        assertEquals(PayActivity.TYPE_BUY_NOBILITY, payIntent.getIntExtra("type", 0));
        assertEquals("1200", payIntent.getStringExtra("money"));
        PayActivity pay = TestServer.open(payIntent);
        RecyclerView ways = shownDialog(SelectPayWayDialog.class).findViewById(R.id.dialog_pay_way_recycler);
        // Notes the last order id before choosing a channel, so the wait below can spot the newly
        // created order.
        String before = server.lastOrderId();
        tap(row(ways, 2)); // the web cashier
        // String.valueOf lets a null earlier id compare as text instead of failing on equals.
        TestServer.await(() -> pay.findViewById(R.id.activity_web_web) != null && !String.valueOf(before).equals(server.lastOrderId()));
        String order = server.lastOrderId();
        String token = server.tokenOf(phone);
        // Until the order is paid, both the order status and the user's rank read "0".
        assertEquals("0", data(call("App.Pay.QueryPaySuccess", "token", token, "orderId", order)).get("status"));
        assertEquals("0", data(call("App.User.Myinfo", "token", token)).get("guizhu"));

        assertEquals(true, server.markOrderPaid(order)); // as the channel's notice would, once paid
        CheckPayResultActivity.startActivity(pay, order);
        CheckPayResultActivity check = TestServer.open(awaitStarted(CheckPayResultActivity.class));
        // Advances the main looper by one second so work the check screen has posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(check::isFinishing);
        TestServer.await(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once payment is confirmed, the cached user is refreshed with the first rank's icon path.
        TestServer.await(() -> "/guizhu/1.png".equals(UserManager.getInstance().getUserBean().getNobility()));
        assertEquals(numberOf(phone), UserManager.getInstance().getUserBean().getRoomNumber());
    }

    /**
     * Maps ranks 1 to 6 onto the name strings; any other rank throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int nameOf(int rank) {
        int[] names = {R.string.nobility_one, R.string.nobility_two, R.string.nobility_three,
                R.string.nobility_four, R.string.nobility_five, R.string.nobility_six};
        return names[rank - 1];
    }
}
