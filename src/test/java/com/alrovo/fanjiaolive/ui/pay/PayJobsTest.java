/*
 * Recharge from the balance screen: a package is picked, the agreement ticked and pay tapped,
 * which opens PayActivity with its pay-way dialog. Each way is then checked against what the
 * server records: a new order id, the order's paid status and the user's balance. No way here
 * completes a payment. The check screen is started by hand, and the order is marked paid on the
 * server to reach the success path. mBalance is shared between start and payFor, so start must run
 * first.
 */
package com.alrovo.fanjiaolive.ui.pay;

import static com.alrovo.fanjiaolive.StoreTestSupport.awaitStarted;
import static com.alrovo.fanjiaolive.StoreTestSupport.call;
import static com.alrovo.fanjiaolive.StoreTestSupport.data;
import static com.alrovo.fanjiaolive.StoreTestSupport.newUser;
import static com.alrovo.fanjiaolive.StoreTestSupport.row;
import static com.alrovo.fanjiaolive.StoreTestSupport.shownDialog;
import static com.alrovo.fanjiaolive.StoreTestSupport.startHomeAs;
import static com.alrovo.fanjiaolive.StoreTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.SelectPayWayDialog;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Recharge (J11): the balance screen's packages, the pay ways, the order, the payment stand-ins
 * (none of which pays) and the result check. Pay ways on the server: 0 Alipay, 1 WeChat Pay,
 * 2 Web cashier (quota 5000), 3 Card (quota 10).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * One shared server for the test run, read for order ids, tokens and balances.
     */
    private final StubServer server = TestServer.get();
    /**
     * Set by start; payFor reads packages and the agreement box from it.
     */
    private BalanceActivity mBalance;

    @After
    public void logOut() {
        // Logged out after each test so the next one starts from no user.
        UserManager.getInstance().loginOut();
    }

    /** Balance → a package → agree → pay: the pay screen with its pay-way dialog. */
    private PayActivity payFor(int packageIndex) {
        RecyclerView packages = mBalance.findViewById(R.id.fragment_account_balance_recycler);
        // Waits until all six packages have loaded before any row is tapped.
        TestServer.await(() -> packages.getAdapter().getItemCount() == 6);
        android.widget.CheckBox agree = mBalance.findViewById(R.id.fragment_account_balance_cb);
        // The box keeps its state on the balance screen, so only the first payFor in a test sees
        // it unticked and checks the refusal.
        if (!agree.isChecked()) {
            tap(mBalance.findViewById(R.id.fragment_account_balance_tv_pay));
            assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
            tap(agree);
        }
        tap(row(packages, packageIndex));
        tap(mBalance.findViewById(R.id.fragment_account_balance_tv_pay));
        // The pay screen shows the pay-way dialog at once.
        PayActivity pay = TestServer.open(awaitStarted(PayActivity.class));
        shownDialog(SelectPayWayDialog.class);
        return pay;
    }

    private static void pickWay(int position) {
        RecyclerView ways = shownDialog(SelectPayWayDialog.class).findViewById(R.id.dialog_pay_way_recycler);
        tap(row(ways, position));
    }

    /** Starts the app as this user and opens Me → balance. */
    private String start(String phone) {
        com.alrovo.fanjiaolive.ui.home.HomeActivity home = startHomeAs(phone);
        // The fourth tab holds the balance entry.
        tap(home.findViewById(R.id.activity_home_rb_four));
        tap(home.findViewById(R.id.fragment_self_re_balance));
        mBalance = TestServer.open(awaitStarted(BalanceActivity.class));
        return phone;
    }

    private String queryPaid(String phone, String orderId) {
        // Calls the server's QueryPaySuccess with the user's token and returns the status field;
        // these tests read "0" as unpaid.
        return (String) data(call("App.Pay.QueryPaySuccess", "token", server.tokenOf(phone), "orderId", orderId)).get("status");
    }

    @Test
    public void rechargeOrdersThroughTheWebCashierAndStaysUnpaid() {
        String phone = start(newUser());
        // May be null before the first order; String.valueOf below makes the comparison work for
        // null.
        String before = server.lastOrderId();
        PayActivity pay = payFor(1); // 300 coins for 30 yuan
        RecyclerView ways = shownDialog(SelectPayWayDialog.class).findViewById(R.id.dialog_pay_way_recycler);
        assertEquals(4, ways.getAdapter().getItemCount());
        assertEquals("Web cashier", ((TextView) row(ways, 2).findViewById(R.id.dialog_pay_way_tv)).getText().toString());
        pickWay(2);

        // A new order id shows the order was made.
        TestServer.await(() -> !String.valueOf(before).equals(server.lastOrderId()));
        String order = server.lastOrderId();
        TestServer.await(() -> pay.findViewById(R.id.activity_web_web) != null);
        WebView page = pay.findViewById(R.id.activity_web_web);
        TestServer.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The cashier page carries the new order id.
        assertEquals("http://pay.example/cashier?order=" + order, shadowOf(page).getLastLoadedUrl());
        assertEquals("0", queryPaid(phone, order));
        // A new user's balance stays 100 while nothing is paid.
        assertEquals(100, server.balanceOf(phone));
    }

    @Test
    public void aWayBelowTheAmountCannotBePickedAndTheAppPaymentsAnswerUnpaid() {
        String phone = start(newUser());
        String before = server.lastOrderId();
        PayActivity pay = payFor(1);
        pickWay(3); // Card, quota 10 < 30
        assertEquals("单笔限额10，请选择其他金额", ShadowToast.getTextOfLatestToast());
        assertTrue(shownDialog(SelectPayWayDialog.class).isShowing());
        // An unchanged last order id shows the refused pick made no order.
        assertEquals(before, server.lastOrderId());

        pickWay(0); // Alipay: the stand-in answers "cancelled"
        TestServer.await(pay::isFinishing);
        TestServer.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // Alipay did make an order, though it was cancelled.
        assertNotEquals(before, server.lastOrderId());
        assertEquals("0", queryPaid(phone, server.lastOrderId()));

        // The box is already ticked, so this payFor goes straight to paying.
        PayActivity again = payFor(1);
        pickWay(1); // WeChat Pay: the served SDK finds no WeChat
        TestServer.await(again::isFinishing);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("0", queryPaid(phone, server.lastOrderId()));
        // Both attempts leave the balance at 100.
        assertEquals(100, server.balanceOf(phone));
    }

    @Test
    public void theCheckOffersARetryUntilTheOrderIsPaidThenTheBalanceIsFetched() {
        String phone = start(newUser());
        PayActivity pay = payFor(1);
        pickWay(2);
        TestServer.await(() -> pay.findViewById(R.id.activity_web_web) != null);
        String order = server.lastOrderId();
        TextView balance = mBalance.findViewById(R.id.fragment_account_balance_tv_balance);

        // No channel here reports a payment; the check is started as a channel's return would.
        CheckPayResultActivity check = startCheck(pay, order);
        // Unpaid, so the check offers a retry.
        AlertDialog retry = awaitRetry();
        assertEquals("查询支付结果失败", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        tap(retry.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(check.isFinishing());
        // Giving up leaves the balance at 100.
        assertEquals("100", balance.getText().toString());

        check = startCheck(pay, order);
        retry = awaitRetry();
        // Marked paid between the failed check and the retry, so the retry finds it paid.
        assertTrue(server.markOrderPaid(order)); // as the channel's notice would, once paid
        tap(retry.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idled one second to cover the check's wait before it queries again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Effectively final copy, since check is reassigned and the lambda needs a fixed value.
        CheckPayResultActivity checked = check;
        TestServer.await(checked::isFinishing);
        // 400 is 100 plus the 300 coins of package 1, shown once the balance is fetched again.
        TestServer.await(() -> "400".equals(balance.getText().toString()));
        assertEquals("400", UserManager.getInstance().getUserBean().getBalance());
        // No retry dialog remains open after a paid check.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The check screen for an order, started as a pay channel's return starts it. */
    private static CheckPayResultActivity startCheck(PayActivity from, String order) {
        // Started from the pay screen, as a channel's return would start it.
        CheckPayResultActivity.startActivity(from, order);
        return TestServer.open(awaitStarted(CheckPayResultActivity.class));
    }

    /** After the check's one-second wait and the server's answer "unpaid": the retry dialog. */
    private static AlertDialog awaitRetry() {
        // Covers the check's one-second wait before it asks the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
