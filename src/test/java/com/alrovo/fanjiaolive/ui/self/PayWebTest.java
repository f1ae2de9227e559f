/*
 * A Robolectric test of PayWebActivity's web page and its link handling, against the test server.
 * It creates an order and a cashier link through server calls, then opens the page through its
 * start method with a pay way. It then checks the loaded URL or headers and passes links to the
 * WebView client as if the page had navigated. Last, it confirms through the server that the order
 * is still unpaid and the balance unchanged.
 */
package com.alrovo.fanjiaolive.ui.self;

import static com.alrovo.fanjiaolive.StoreTestSupport.awaitStarted;
import static com.alrovo.fanjiaolive.StoreTestSupport.call;
import static com.alrovo.fanjiaolive.StoreTestSupport.data;
import static com.alrovo.fanjiaolive.StoreTestSupport.newUser;
import static com.alrovo.fanjiaolive.StoreTestSupport.numberOf;
import static com.alrovo.fanjiaolive.StoreTestSupport.startHomeAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** PayWebActivity, which nothing in the app starts: a pay page opened by its own start method. */
@RunWith(RobolectricTestRunner.class)
public class PayWebTest {
    /**
     * Shared with the app under test: the source of tokens, the order status and the balance.
     */
    private final StubServer server = TestServer.get();

    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    /**
     * startActivity only records the intent; awaitStarted finds it and TestServer.open runs the
     * activity.
     */
    private static PayWebActivity open(HomeActivity from, String url, String payWay) {
        PayWebActivity.startActivity(from, url, payWay);
        return TestServer.open(awaitStarted(PayWebActivity.class));
    }

    @Test
    public void thePayPageLoadsTheCashierAndAlipayLinksAnswerUnpaid() {
        String phone = newUser();
        HomeActivity home = startHomeAs(phone);
        // The order id returned here is used again in the cashier link, the Alipay link and the
        // status query.
        String order = (String) data(call("App.Pay.Order", "token", server.tokenOf(phone), "type", "amusement",
                "extra", numberOf(phone) + "_30_0", "f", "1")).get("data");
        String cashier = (String) data(call("App.Pay.pay", "token", server.tokenOf(phone), "order", order, "type", "3",
                "from", "android", "f", "1", "return_url", "")).get("data");

        PayWebActivity page = open(home, cashier, "1");
        WebView web = page.findViewById(R.id.activity_web_web);
        // With pay way 1 the cashier link is loaded as given.
        assertEquals("http://pay.example/cashier?order=" + order, shadowOf(web).getLastLoadedUrl());

        page = open(home, cashier, "2");
        web = page.findViewById(R.id.activity_web_web);
        // With pay way 2 the load carries a Referer header.
        assertEquals("http://wap.paysite.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // The page links to Alipay: the stand-in takes the link and answers "not paid".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay?order=" + order);
        PayWebActivity alipay = page;
        // The page finishes by itself after the answer, so the test waits for that before reading
        // the toast.
        TestServer.await(alipay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Status 0 means the order is still unpaid, as the test name states.
        assertEquals("0", data(call("App.Pay.QueryPaySuccess", "token", server.tokenOf(phone), "orderId", order)).get("status"));

        // Any other link leaves the app for the browser.
        page = open(home, cashier, "1");
        web = page.findViewById(R.id.activity_web_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.example/help");
        Intent browser = TestServer.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://wap.example/help", browser.getDataString());
        assertTrue(page.isFinishing());
        // The balance is still 100 after all three pages, so no link credited the order.
        assertEquals(100, server.balanceOf(phone));
    }
}
