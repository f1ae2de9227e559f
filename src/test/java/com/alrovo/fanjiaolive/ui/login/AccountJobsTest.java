/*
 * Drives the account jobs (phone login, registration, password reset, WeChat login, binding a
 * phone after it, an expired token and the agreement pages) through LoginActivity's fragments
 * against the stub server. Each test taps and types through AccountTestSupport, then checks the
 * latest toast, the next activity the app started and the login UserManager holds. setUp and
 * tearDown both call endCountdown, and tearDown logs out, so no test inherits another's login.
 * logIn is shared by several tests: it fills the phone login form, taps login, waits for the
 * activity to finish and returns the intent it started.
 */
package com.alrovo.fanjiaolive.ui.login;

import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.PASSWORD;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.answerCaptcha;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.endCountdown;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.grantAskedPermission;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.newPhone;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.openLogin;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.registeredPhone;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.result;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.server;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.tap;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.tapText;
import static com.alrovo.fanjiaolive.ui.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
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

/** The account jobs, each from the login screen a user reaches, through its real screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // server() is called here only to get the stub server up; its result is not used.
        server();
        endCountdown();
    }

    @After
    public void tearDown() {
        endCountdown();
        UserManager.getInstance().loginOut();
    }

    /** Phone login screen, over the choice of login ways. */
    private static LoginActivity openPhoneLogin() {
        LoginActivity login = openLogin();
        // The select-login-way screen comes first; its phone button leads to the phone login form.
        tap(login, R.id.fragment_select_login_way_btn_phone);
        return login;
    }

    private static Intent logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.fragment_phone_login_ed_phone, phone);
        type(login, R.id.fragment_phone_login_ed_psw, password);
        tap(login, R.id.fragment_phone_login_btn_login);
        // A failed login never finishes the activity, so this wait times out instead of returning
        // an intent.
        TestServer.await(login::isFinishing);
        return TestServer.nextStarted();
    }

    @Test
    public void phoneLoginSavesTheUserAndOpensHome() {
        String phone = registeredPhone();
        LoginActivity login = openPhoneLogin();
        Intent next = logIn(login, phone, PASSWORD);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The stored token must be the one the server holds for the phone, not just any login.
        assertEquals(server().tokenOf(phone), UserManager.getInstance().getUserBean().getToken());
    }

    @Test
    public void registerWithImageAndSmsCodesThenLogInWithThePassword() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        tap(login, R.id.fragment_select_login_way_tv_register);
        type(login, R.id.fragment_register_ed_phone, phone);
        // The verification link opens the image captcha; answerCaptcha with true answers it, and
        // only then is the SMS sent.
        tap(login, R.id.fragment_register_tv_verification);
        answerCaptcha(login, phone, true);
        TestServer.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The SMS code is read from the stub server, which records the last one sent to each
        // phone.
        type(login, R.id.fragment_register_ed_verification, server().lastSmsCode(phone));
        type(login, R.id.fragment_register_ed_psw, PASSWORD);
        // Ticks the agreement checkbox before confirming.
        tap(login, R.id.fragment_register_cb);
        tap(login, R.id.fragment_register_btn_sure);
        // Registration asks for a permission before it goes on; granting it lets the login finish.
        grantAskedPermission(login);
        TestServer.await(login::isFinishing);

        assertEquals(HomeActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        assertEquals(server().tokenOf(phone), UserManager.getInstance().getUserBean().getToken());
        // Logging out and back in with the same password shows the registration stored it on the
        // server.
        UserManager.getInstance().loginOut();
        assertEquals(HomeActivity.class.getName(),
                logIn(openPhoneLogin(), phone, PASSWORD).getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        String phone = registeredPhone();
        LoginActivity login = openPhoneLogin();
        // The forgot-password link opens a form built on the register fragment's ids.
        tap(login, R.id.fragment_phone_login_tv_forget);
        type(login, R.id.fragment_register_ed_phone, phone);
        tap(login, R.id.fragment_register_tv_verification);
        answerCaptcha(login, phone, true);
        // Waits for the SMS code to exist on the server rather than for a toast.
        TestServer.await(() -> server().lastSmsCode(phone) != null);

        type(login, R.id.fragment_register_ed_verification, server().lastSmsCode(phone));
        type(login, R.id.fragment_register_ed_psw, "newpass99");
        tap(login, R.id.fragment_register_btn_sure);
        // The confirm button gone from the view tree means the reset form was closed and the phone
        // login form is back.
        TestServer.await(() -> login.findViewById(R.id.fragment_register_btn_sure) == null);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        // Back on the phone login screen: the old password is refused, the new one logs in.
        type(login, R.id.fragment_phone_login_ed_phone, phone);
        // The old password must now be refused with the wrong-account toast and no login saved.
        type(login, R.id.fragment_phone_login_ed_psw, PASSWORD);
        tap(login, R.id.fragment_phone_login_btn_login);
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(HomeActivity.class.getName(), logIn(login, phone, "newpass99").getComponent().getClassName());
    }

    @Test
    public void weChatLoginSaysWeChatIsMissing() {
        LoginActivity login = openLogin();
        tap(login, R.id.fragment_select_login_way_btn_wechat);

        // No WeChat app is installed under Robolectric, so the toast appears and no activity is
        // started.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(TestServer.nextStarted());
    }

    /**
     * After a WeChat login of an account with no phone, the phone input screen binds a phone by
     * SMS; the server checks the code, then Home opens.
     */
    @Test
    public void verifyAPhoneBySmsAfterWeChatLogin() {
        // The openid and unionid are built from fresh phone numbers so each run makes a new WeChat
        // account.
        WXUserInfo profile = new Gson().fromJson("{\"openid\":\"o-" + newPhone() + "\",\"unionid\":\"u-"
                + newPhone() + "\",\"nickname\":\"Wei\",\"sex\":1,\"headimgurl\":\"\"}", WXUserInfo.class);
        // Logs in through the view model directly, skipping WeChat itself; bindPhone "0" marks an
        // account with no phone.
        PersonalBean account = result(new SelectLoginWayViewModel().wxLogin(profile)).data;
        assertEquals("0", account.getBindPhone());
        UserManager.getInstance().setLoginMeg(account);
        // The permission is granted beforehand so the phone input screen does not stop to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = openLogin();
        // The phone input fragment is added on the login's container with a back stack entry.
        login.getSupportFragmentManager().beginTransaction()
                .add(com.bravoto.lib_base.R.id.common_fl, PhoneInputFragment.newInstance(PhoneInputFragment.MODE_PHONE_INPUT))
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        String phone = newPhone();
        type(login, R.id.fragment_phone_input_ed_phone, phone);
        tap(login, R.id.fragment_phone_input_tv_verification);
        answerCaptcha(login, phone, true);
        TestServer.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // A leading "1" makes the code wrong: the server refuses it and the screen stays open.
        type(login, R.id.fragment_phone_input_ed_verification, "1" + server().lastSmsCode(phone));
        tap(login, R.id.fragment_phone_input_btn_sure);
        TestServer.await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.fragment_phone_input_ed_verification, server().lastSmsCode(phone));
        tap(login, R.id.fragment_phone_input_btn_sure);
        TestServer.await(login::isFinishing);
        // The phone now maps to the WeChat account's token, so the phone was bound to that same
        // account.
        assertEquals(account.getToken(), server().tokenOf(phone));
        assertEquals(HomeActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenLogsTheUserOutToLogin() {
        String phone = registeredPhone();
        HomeActivity home = TestServer.open(logIn(openPhoneLogin(), phone, PASSWORD));
        // The token is expired on the server only; the app still holds it until a request is
        // refused.
        server().expireToken(server().tokenOf(phone));

        // The followed anchors' tab asks the server as this user.
        tapText(home, "关注");
        TestServer.await(() -> !UserManager.getInstance().isLogin());
        Intent next = TestServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK set, so the screens before it
        // do not remain.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyAndRegisterAgreementsOpenTheServersPages() {
        LoginActivity login = openPhoneLogin();
        tap(login, R.id.fragment_phone_login_tv_agreement);
        // Waits until an activity has been started before taking it, so nextStarted does not
        // return null.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = TestServer.nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://wap.example/privacy", page.getStringExtra("url"));

        // From the phone login form the register link opens the register form, whose agreement
        // link opens the register page.
        tap(login, R.id.fragment_phone_login_tv_register);
        tap(login, R.id.fragment_register_tv_agreement);
        page = TestServer.nextStarted();
        assertNotNull(page);
        assertEquals("http://wap.example/register", page.getStringExtra("url"));
    }
}
