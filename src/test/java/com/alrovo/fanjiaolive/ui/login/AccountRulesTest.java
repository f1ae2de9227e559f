/*
 * Drives the login and registration screens under Robolectric against the shared test server,
 * checking that each bad input is refused with its toast and leaves no logged-in user. WeChat
 * login is called straight on the view model, twice with one profile, to show the account is made
 * once and found again. Each test starts and ends with the resend countdown run out. Each test
 * also ends logged out, because UserManager and the countdown are singletons that would otherwise
 * carry into the next test.
 */
package com.alrovo.fanjiaolive.ui.login;

import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.PASSWORD;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.answerCaptcha;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.endCountdown;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.newPhone;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.openLogin;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.registeredPhone;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.result;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.server;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.tap;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.Gson;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: what is refused, and what the user is told. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        // Called for its side effect of getting the shared server before any screen is opened.
        server();
        endCountdown();
    }

    @After
    public void tearDown() {
        // Run again after the test so a countdown this test started does not block the next test's
        // verification button.
        endCountdown();
        UserManager.getInstance().loginOut();
    }

    /**
     * Polls until the newest toast has this text; used for toasts that come after a server reply,
     * whereas local checks are asserted right after tap, which already idles the main looper.
     */
    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        // Registered with PASSWORD through the repository, so a wrong password can only be refused
        // by the server.
        String phone = registeredPhone();
        LoginActivity login = openLogin();
        tap(login, R.id.fragment_select_login_way_btn_phone);

        // Nothing typed yet: refused locally before any call.
        tap(login, R.id.fragment_phone_login_btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.fragment_phone_login_ed_phone, phone);
        // A password of spaces must count as missing.
        type(login, R.id.fragment_phone_login_ed_psw, "   ");
        tap(login, R.id.fragment_phone_login_btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Differs from the registered password by one character, so the refusal arrives as a
        // server reply.
        type(login, R.id.fragment_phone_login_ed_psw, PASSWORD + "x");
        tap(login, R.id.fragment_phone_login_btn_login);
        awaitToast("账号或密码错误");

        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // No screen start is queued, so the login did not go on to another screen.
        assertNull(TestServer.nextStarted());
    }

    @Test
    public void registrationRefusesAWrongImageCodeAnUnreadAgreementAndAWrongSmsCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Fresh phone: the server holds no token for it.
        String phone = newPhone();
        LoginActivity login = openLogin();
        tap(login, R.id.fragment_select_login_way_tv_register);
        type(login, R.id.fragment_register_ed_phone, phone);

        tap(login, R.id.fragment_register_tv_verification);
        // A wrong image code must stop before any SMS is sent.
        answerCaptcha(login, phone, false);
        awaitToast("图形验证码错误");
        assertNull(server().lastSmsCode(phone));
        tap(login, R.id.fragment_register_tv_verification);
        answerCaptcha(login, phone, true);
        TestServer.await(() -> server().lastSmsCode(phone) != null);

        String sent = server().lastSmsCode(phone);
        // Always types a six-digit code unlike the one sent: if 123456 was sent, 654321 is typed;
        // otherwise 123456.
        type(login, R.id.fragment_register_ed_verification, sent.equals("123456") ? "654321" : "123456");
        type(login, R.id.fragment_register_ed_psw, PASSWORD);
        tap(login, R.id.fragment_register_btn_sure);
        // The agreement box is still unticked, so this refusal comes before the SMS code is
        // checked.
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.fragment_register_cb);
        tap(login, R.id.fragment_register_btn_sure);
        awaitToast("短信验证码错误");

        // No token means the server made no account.
        assertNull(server().tokenOf(phone));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    /** WeChat's profile lands in the server's fields; the same WeChat account logs in again. */
    @Test
    public void weChatLoginMakesTheAccountOnceAndFindsItAgain() {
        // newPhone is used only for fresh random ids, so each run gives WeChat ids no earlier run
        // has used.
        String json = "{\"openid\":\"o-" + newPhone() + "\",\"unionid\":\"u-" + newPhone()
                + "\",\"nickname\":\"Wei\",\"sex\":1,\"headimgurl\":\"http://wx.example/w.png\"}";
        WXUserInfo profile = new Gson().fromJson(json, WXUserInfo.class);
        PersonalBean first = result(new SelectLoginWayViewModel().wxLogin(profile)).data;
        PersonalBean again = result(new SelectLoginWayViewModel().wxLogin(profile)).data;

        assertNotNull(first.getToken());
        assertEquals("Wei", first.getName());
        // Same ids in, same user and token out: the second call finds the account instead of
        // making another.
        assertEquals(first.getUserId(), again.getUserId());
        assertEquals(first.getToken(), again.getToken());
    }
}
