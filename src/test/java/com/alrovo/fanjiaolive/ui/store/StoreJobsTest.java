/*
 * Robolectric tests for the home screen's store tab, run against the shared stub server. The store
 * is opened through openStore, and each category list is reached through list. The tests buy a
 * vehicle and a free number for the user and gift a number to a second user. They also check that
 * the server refuses a purchase beyond the balance and a gift to an unknown number. A last test
 * opens the standalone store activity through its static start method. Every expected balance
 * follows from a new user's 100 coins plus ten per funded unit.
 */
package com.alrovo.fanjiaolive.ui.store;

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
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.InputDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.self.MyPropActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The store tab (J10): buy for myself, gift to another user, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Gives the tests the server-side balances and tokens that they compare with what the screens
     * show.
     */
    private final StubServer server = TestServer.get();

    /**
     * Logs out after each test because the logged-in user lives in a singleton.
     */
    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    /** Home, then the store tab (rb_three). */
    static StoreAllFragment openStore(HomeActivity home) {
        // Taps the third radio button and returns the StoreAllFragment the home activity attached,
        // or fails if there is none.
        tap(home.findViewById(R.id.activity_home_rb_three));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreAllFragment) {
                return (StoreAllFragment) f;
            }
        }
        throw new AssertionError("no store tab");
    }

    /** The list of a store tab: "0" vehicles, "1" numbers (picked from the left menu first). */
    static RecyclerView list(StoreAllFragment store, String tab, String title) {
        // Picks the category by its menu text, then waits until the child fragment has both been
        // added and created its view. Reading the list any earlier would hit a null view.
        tap(findText(store.getView(), title));
        TestServer.await(() -> store.getChildFragmentManager().findFragmentByTag(tab) != null
                && store.getChildFragmentManager().findFragmentByTag(tab).getView() != null);
        return store.getChildFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.fragment_store_recycler);
    }

    /** The position of the first number nobody owns yet, in the order the store lists them. */
    @SuppressWarnings("unchecked")
    static int freeNumber(String[] number) {
        // Queries the same first page of 50 that the store shows, so the returned index matches
        // the row position in the UI.
        List<Map<String, Object>> all = (List<Map<String, Object>>) data(call("App.Goods.Numberlist", "pagesize", "50", "page", "1")).get("list");
        for (int i = 0; i < all.size(); i++) {
            if ("0".equals(all.get(i).get("isused"))) {
                // The caller's two-element array works as an output: slot 0 receives the number
                // and slot 1 its price as text.
                number[0] = (String) all.get(i).get("number");
                number[1] = (String) all.get(i).get("price");
                return i;
            }
        }
        throw new AssertionError("no free number left");
    }

    private static void awaitToast(String text) {
        // Unlike the helper in the props test, this one does not reset the toast, so callers reset
        // it before waiting for a repeated text.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the balance text shown at the top of the store fragment.
     */
    private static String balanceText(StoreAllFragment store) {
        return ((TextView) store.getView().findViewById(R.id.activity_store_tv_balance)).getText().toString();
    }

    @Test
    public void buyingForMyselfChargesTheBalanceAndTheItemsAreMine() {
        String phone = newUser();
        fund(phone, 500);
        StoreAllFragment store = openStore(startHomeAs(phone));
        // The expected balance is 100 + 500 × 10 = 5100.
        assertEquals("5100", balanceText(store));

        RecyclerView vehicles = list(store, StoreAllFragment.VEHICLE, GetResourceUtil.getString(R.string.vehicle));
        assertEquals("Bicycle", ((TextView) row(vehicles, 0).findViewById(R.id.adapter_store_vehicle_item_tv_name)).getText().toString());
        tap(row(vehicles, 0).findViewById(R.id.adapter_store_vehicle_item_tv_buy));
        awaitToast("购买成功");
        // The first vehicle costs 500, leaving 4600 both on the server and on screen.
        assertEquals(4600, server.balanceOf(phone));
        assertEquals("4600", balanceText(store));

        String[] number = new String[2];
        // Finds the free number before opening the list, so the row position is known in advance.
        int position = freeNumber(number);
        RecyclerView numbers = list(store, StoreAllFragment.BEAUTIFUL_NUMBER, GlobalConfig.USERNUMBER_NAME);
        assertEquals(number[0], ((TextView) row(numbers, position).findViewById(R.id.adapter_store_number_item_tv_num)).getText().toString());
        // The vehicle purchase already left the same success toast, so without this reset the wait
        // below would pass at once.
        ShadowToast.reset();
        tap(row(numbers, position).findViewById(R.id.adapter_store_number_item_tv_buy));
        awaitToast("购买成功");
        // Buying a number for oneself makes it the user's number on the server and in the cached
        // user bean.
        assertEquals(number[0], numberOf(phone));
        assertEquals(number[0], UserManager.getInstance().getUserBean().getRoomNumber());
        // The number's price is left to the server; the screen only has to agree with the server's
        // balance.
        assertEquals(String.valueOf(server.balanceOf(phone)), balanceText(store));

        tap(store.getView().findViewById(R.id.activity_store_tv_my_prop));
        MyPropActivity props = TestServer.open(awaitStarted(MyPropActivity.class));
        // The prop activity opens on its vehicle list, so the bought vehicle is expected in row 0.
        RecyclerView mine = props.findViewById(R.id.common_recycler);
        assertEquals("Bicycle", ((TextView) row(mine, 0).findViewById(R.id.adapter_my_vehicle_tv_name)).getText().toString());
    }

    @Test
    public void aGiftedNumberBecomesTheReceiversAndIsChargedToTheGiver() {
        String giver = newUser(), receiver = newUser();
        fund(giver, 500);
        StoreAllFragment store = openStore(startHomeAs(giver));
        String[] number = new String[2];
        int position = freeNumber(number);
        RecyclerView numbers = list(store, StoreAllFragment.BEAUTIFUL_NUMBER, GlobalConfig.USERNUMBER_NAME);
        // The send button opens an input dialog that asks for the receiver's number.
        tap(row(numbers, position).findViewById(R.id.adapter_store_number_item_tv_send));

        // mEditText is set directly, and the right-hand button confirms.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.mEditText.setText(numberOf(receiver));
        tap(dialog.findViewById(R.id.dialog_input_tv_right));
        awaitToast("购买成功");
        // The price comes from slot 1 of the array filled by freeNumber and is charged to the
        // giver's 5100.
        assertEquals(5100 - Long.parseLong(number[1]), server.balanceOf(giver));
        assertEquals(String.valueOf(server.balanceOf(giver)), balanceText(store));
        assertEquals("the giver keeps the own number", numberOf(giver), UserManager.getInstance().getUserBean().getRoomNumber());
        Object theirs = data(call("App.User.Mynumber", "token", server.tokenOf(receiver))).get("list");
        // The receiver's list is checked through its string form, where each map prints its
        // entries as key=value.
        assertTrue(String.valueOf(theirs), String.valueOf(theirs).contains("number=" + number[0]));
    }

    @Test
    public void theServerRefusesAPurchaseBeyondTheBalanceAndAGiftToAnUnknownNumber() {
        String phone = newUser(); // 100 coins
        StoreAllFragment store = openStore(startHomeAs(phone));
        RecyclerView vehicles = list(store, StoreAllFragment.VEHICLE, GetResourceUtil.getString(R.string.vehicle));

        tap(row(vehicles, 1).findViewById(R.id.adapter_store_vehicle_item_tv_buy)); // Sports car, 8000
        // The refusal leaves the balance at the new user's 100.
        awaitToast("余额不足，请先充值");
        assertEquals(100, server.balanceOf(phone));
        assertEquals("100", balanceText(store));

        // Brings the balance to 100 + 100 × 10 = 1100 for the gift attempt.
        fund(phone, 100);
        tap(row(vehicles, 0).findViewById(R.id.adapter_store_vehicle_item_tv_send)); // Bicycle, 500
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // An empty receiver must be rejected in the dialog itself, before any server call.
        dialog.mEditText.setText("");
        tap(dialog.findViewById(R.id.dialog_input_tv_right));
        assertTrue("an empty receiver keeps the dialog open", dialog.isShowing());
        dialog.mEditText.setText("99999999");
        tap(dialog.findViewById(R.id.dialog_input_tv_right));
        awaitToast("该ID的用户不存在");
        // The unknown receiver makes the server refuse the gift, so nothing is charged and the
        // balance stays 1100.
        assertEquals(1100, server.balanceOf(phone));
    }

    @Test
    public void theUnlinkedStoreActivityWorksFromItsStartMethod() {
        String phone = newUser();
        fund(phone, 100);
        HomeActivity home = startHomeAs(phone);
        // Starts StoreActivity through its static method, without navigating to it from any
        // screen.
        StoreActivity.startActivity(home);
        StoreActivity store = TestServer.open(awaitStarted(StoreActivity.class));
        TextView balance = store.findViewById(R.id.activity_store_tv_balance);
        assertEquals("1100", balance.getText().toString());
        TestServer.await(() -> store.getSupportFragmentManager().findFragmentByTag(StoreActivity.VEHICLE) != null);
        RecyclerView vehicles = store.getSupportFragmentManager().findFragmentByTag(StoreActivity.VEHICLE).getView()
                .findViewById(R.id.fragment_store_recycler);
        tap(row(vehicles, 0).findViewById(R.id.adapter_store_vehicle_item_tv_buy));
        awaitToast("购买成功");
        // The vehicle in row 0 costs 500, so 1100 drops to 600.
        assertEquals("600", balance.getText().toString());
        tap(store.findViewById(R.id.activity_store_tv_pay));
        // The pay button is checked only by the class of the next started intent; that activity is
        // not opened.
        assertEquals(com.alrovo.fanjiaolive.ui.self.BalanceActivity.class.getName(),
                TestServer.nextStarted().getComponent().getClassName());
    }
}
