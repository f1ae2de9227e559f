/*
 * Robolectric tests that drive the home screen's fourth tab against the shared stub server. The
 * first test sets up state through direct API calls: it creates a user, buys a vehicle and has
 * another user gift a number. It then uses the prop screen to switch the vehicle on and off and to
 * adopt the number. The second test funds a user and checks the balance screen, its package list
 * and the bill tabs. Toast and UI checks poll through TestServer.await, because the screens load
 * their data asynchronously.
 */
package com.alrovo.fanjiaolive.ui.self;

import static com.alrovo.fanjiaolive.StoreTestSupport.awaitStarted;
import static com.alrovo.fanjiaolive.StoreTestSupport.call;
import static com.alrovo.fanjiaolive.StoreTestSupport.data;
import static com.alrovo.fanjiaolive.StoreTestSupport.findText;
import static com.alrovo.fanjiaolive.StoreTestSupport.fund;
import static com.alrovo.fanjiaolive.StoreTestSupport.newUser;
import static com.alrovo.fanjiaolive.StoreTestSupport.numberOf;
import static com.alrovo.fanjiaolive.StoreTestSupport.row;
import static com.alrovo.fanjiaolive.StoreTestSupport.startHomeAs;
import static com.alrovo.fanjiaolive.StoreTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The "me" tab's entries of this area: my props (J9), balance and bills (J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class StorePropsTest {
    /**
     * One stub server is reached through TestServer.get(); it supplies tokens, balances and room
     * numbers for the assertions.
     */
    private final StubServer server = TestServer.get();

    /**
     * Runs after every test so the UserManager singleton does not carry the logged-in user into
     * the next test.
     */
    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    /**
     * Taps the fourth radio button, then scans the activity's fragments for the SelfFragment; if
     * the tab never attached one, it fails with an AssertionError.
     */
    static SelfFragment openSelf(HomeActivity home) {
        tap(home.findViewById(R.id.activity_home_rb_four));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfFragment) {
                return (SelfFragment) f;
            }
        }
        throw new AssertionError("no self tab");
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast text matches. The reset afterwards keeps a later awaitToast
        // for the same text from matching this stale toast.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @SuppressWarnings("unchecked")
    private String activeCar(String phone) {
        // Reads the user's cars straight from the server. cars.get(0) requires at least one car,
        // so this helper is only called after a vehicle was bought.
        List<Map<String, Object>> cars = (List<Map<String, Object>>) data(call("App.User.Mycar", "token", server.tokenOf(phone))).get("list");
        return (String) cars.get(0).get("active");
    }

    /** A free store number, gifted to the user by another user (so it is owned but not in use). */
    @SuppressWarnings("unchecked")
    private String giftNumberTo(String phone) {
        // The giver pays for the gift. The tests expect a new user's 100 coins plus ten per funded
        // unit, so the giver holds 100 + 500 × 10 = 5100.
        String giver = newUser();
        fund(giver, 500);
        for (Map<String, Object> n : (List<Map<String, Object>>) data(call("App.Goods.Numberlist", "pagesize", "50", "page", "1")).get("list")) {
            // An entry whose isused is "0" is not yet owned; the scan covers only the first page
            // of 50.
            if ("0".equals(n.get("isused"))) {
                // The giver's token pays, and the receiver is named by their current number. A
                // status of "1" means the purchase went through.
                assertEquals("1", data(call("App.Goods.Paynumber", "token", server.tokenOf(giver), "type", "0",
                        "goodid", (String) n.get("id"), "tousernumber", numberOf(phone))).get("status"));
                return (String) n.get("number");
            }
        }
        throw new AssertionError("no free number left");
    }

    @Test
    public void myPropsUseAndStopAVehicleAndUseANumber() {
        String phone = newUser();
        fund(phone, 100);
        // The vehicle is bought through the API rather than the UI, so the prop screen already has
        // a row to act on.
        assertEquals("1", data(call("App.Goods.Paycars", "token", server.tokenOf(phone), "type", "1", "goodid", "101")).get("status"));
        String number = giftNumberTo(phone);
        SelfFragment self = openSelf(startHomeAs(phone));
        TextView myNumber = self.getView().findViewById(R.id.fragment_self_tv_num);
        assertTrue(myNumber.getText().toString().endsWith(numberOf(phone)));

        tap(self.getView().findViewById(R.id.fragment_self_tv_my_bill));
        // TestServer.open turns the intent caught by awaitStarted into a running activity.
        MyPropActivity props = TestServer.open(awaitStarted(MyPropActivity.class));
        // Fragment transactions commit asynchronously, so the test waits for the tagged fragment
        // before reading its list.
        TestServer.await(() -> props.getSupportFragmentManager().findFragmentByTag(MyPropActivity.MY_VEHICLE) != null);
        RecyclerView cars = props.getSupportFragmentManager().findFragmentByTag(MyPropActivity.MY_VEHICLE).getView().findViewById(R.id.common_recycler);
        TextView use = row(cars, 0).findViewById(R.id.adapter_my_vehicle_tv_use);
        assertEquals("使用", use.getText().toString());
        tap(use);
        awaitToast("使用成功");
        // Using the vehicle sets the server's active flag to "1"; tapping again, now labelled as
        // in use, sets it back to "0".
        assertEquals("1", activeCar(phone));
        assertEquals("使用中", ((TextView) row(cars, 0).findViewById(R.id.adapter_my_vehicle_tv_use)).getText().toString());
        tap(row(cars, 0).findViewById(R.id.adapter_my_vehicle_tv_use));
        awaitToast("已取消使用");
        assertEquals("0", activeCar(phone));

        // Switches to the number tab by finding the tab whose text is
        // GlobalConfig.USERNUMBER_NAME.
        tap(findText(props.findViewById(R.id.common_tab), GlobalConfig.USERNUMBER_NAME));
        TestServer.await(() -> props.getSupportFragmentManager().findFragmentByTag(MyPropActivity.MY_BEAUTIFUL_NUMBER) != null);
        RecyclerView numbers = props.getSupportFragmentManager().findFragmentByTag(MyPropActivity.MY_BEAUTIFUL_NUMBER).getView().findViewById(R.id.common_recycler);
        assertEquals(number, ((TextView) row(numbers, 0).findViewById(R.id.adapter_my_number_tv)).getText().toString());
        tap(row(numbers, 0).findViewById(R.id.adapter_my_number_tv_use));
        awaitToast("使用成功");
        // Using the gifted number changes it on the server and in the cached user bean.
        assertEquals(number, numberOf(phone));
        assertEquals(number, UserManager.getInstance().getUserBean().getRoomNumber());
        // The earlier self-tab view reflects the change without the tab being reopened.
        assertTrue(myNumber.getText().toString().endsWith(number));
    }

    @Test
    public void balanceShowsThePackagesAndTheServerBalanceAndOpensTheBills() {
        String phone = newUser();
        fund(phone, 30);
        SelfFragment self = openSelf(startHomeAs(phone));
        tap(self.getView().findViewById(R.id.fragment_self_re_balance));
        BalanceActivity balance = TestServer.open(awaitStarted(BalanceActivity.class));
        TextView shown = balance.findViewById(R.id.fragment_account_balance_tv_balance);
        // With 30 funded units, the expected balance is 100 + 30 × 10 = 400.
        TestServer.await(() -> "400".equals(shown.getText().toString()));

        RecyclerView packages = balance.findViewById(R.id.fragment_account_balance_recycler);
        // Waits for the six packages to load before reading row 1, whose coin and money texts are
        // given as the failure message.
        TestServer.await(() -> packages.getAdapter().getItemCount() == 6);
        TextView coins = row(packages, 1).findViewById(R.id.adapter_account_balance_tv_balance);
        TextView money = row(packages, 1).findViewById(R.id.adapter_account_balance_tv_money);
        assertTrue(coins.getText().toString(), coins.getText().toString().contains("300"));
        assertTrue(money.getText().toString(), money.getText().toString().contains("30"));

        tap(balance.findViewById(R.id.fragment_account_balance_tv_bill));
        MyBillFragment bills = null;
        // Keeps the last MyBillFragment found; the assertion fails if tapping the bill link
        // attached none.
        for (Fragment f : balance.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyBillFragment) {
                bills = (MyBillFragment) f;
            }
        }
        assertNotNull(bills);
        for (String tab : new String[]{"送出礼物", "收到礼物", "充值记录", "购买记录"}) {
            assertNotNull(tab, findText(bills.getView().findViewById(R.id.common_tab), tab));
        }
        assertNotNull("ten placeholder rows", row(bills.getView().findViewById(R.id.common_recycler), 9));
        // Pressing back from the bill view must leave the balance view shown again.
        balance.onBackPressed();
        TestServer.await(() -> true);
        assertTrue(balance.findViewById(R.id.fragment_account_balance_tv_balance).isShown());
    }
}
