/*
 * Drives the settings screens reached from the "me" tab against the shared stub server: cache size
 * and clearing, help and about pages, logout, phone binding for a WeChat account, password change
 * by SMS, and the black and shut-up lists. Each test registers fresh accounts through
 * SelfTestSupport, starts the home screen with one of them saved, and opens screens by clicking
 * entries and opening the intent each click starts. Assertions check both what the screens show
 * and what the server now holds, via direct service calls or server lookups such as tokenOf and
 * lastSmsCode.
 */
package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.live.anchor.RoomManagementFragment;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Settings: cache, logout, help, about us; account safety (bind phone, WeChat, password); black and shut-up lists. */
@RunWith(RobolectricTestRunner.class)
public class SelfSettingsTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The stub server is shared by all tests, so each test isolates itself by registering new
        // phones rather than resetting it.
        server = TestServer.get();
        server.setLaunchAd(false);
    }

    @After
    public void tearDown() {
        // Idles the main looper 61 seconds when a resend countdown exists, so an SMS timer started
        // by one test has run out before the next.
        SelfTestSupport.finishCountDown();
        // UserManager is a singleton; logging out here keeps one test's saved user from leaking
        // into the next start.
        UserManager.getInstance().loginOut();
    }

    /**
     * Taps the "me" tab, then its settings entry, and returns the SettingActivity that click
     * starts, already opened.
     */
    private static SettingActivity settings(HomeActivity home) {
        return SelfTestSupport.clickOpens(SelfTestSupport.selfTab(home).getView().findViewById(R.id.fragment_self_tv_set));
    }

    /**
     * Resetting first makes the wait end only on a toast raised by this click, not one left from
     * an earlier step.
     */
    private static String toastAfter(View view) {
        ShadowToast.reset();
        view.performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void cacheIsMeasuredAndClearedAndLogoutEndsTheSession() throws Exception {
        // Written under the app's cache directory so the settings screen counts it in the cache
        // size and clearing removes it.
        File cached = new File(App.Context.getCacheDir(), "pictures/cached.bin");
        // The "pictures" folder may not exist yet; without it the stream below cannot create the
        // file.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 = 3,145,728 zero bytes, which the screen should report as a size
            // starting "3.0".
            out.write(new byte[3 * 1024 * 1024]);
        }
        String phone = SelfTestSupport.register();
        SettingActivity settings = settings(SelfTestSupport.startLoggedIn(phone));
        TextView size = settings.findViewById(R.id.activity_setting_tv_cache);
        // The label can first read "0.00M" before measuring ends, so the wait needs both the "M"
        // unit and a non-zero value.
        TestServer.await(() -> size.getText().toString().endsWith("M") && !size.getText().toString().startsWith("0.00"));
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3.0"));

        settings.findViewById(R.id.activity_setting_rl_clear_cache).performClick();
        // Confirms the clear-cache dialog; press also lets pending work run.
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> size.getText().toString().equals("0.00M"));
        assertFalse(cached.exists());

        // Help opens the server's help page.
        Intent help = SelfTestSupport.clickStarts(settings.findViewById(R.id.activity_setting_tv_help));
        // Help is a WebActivity whose "url" extra is the help page the server names.
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://wap.example/help", help.getStringExtra("url"));

        // Logout: the server forgets the token, the app the user, and Login opens.
        settings.findViewById(R.id.activity_set_logout).performClick();
        // Confirms the logout dialog.
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(settings::isFinishing);
        assertFalse(UserManager.getInstance().isLogin());
        // The server no longer maps this phone to any token.
        assertNull(server.tokenOf(phone));
        // The next started activity after logout is the login screen.
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsVersionTermsAndServicePhone() {
        String phone = SelfTestSupport.register();
        SettingActivity settings = settings(SelfTestSupport.startLoggedIn(phone));
        AboutUsActivity about = SelfTestSupport.clickOpens(settings.findViewById(R.id.activity_setting_about_us));
        // Both values come from the server: the version text and the service phone.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.activity_about_us_tv_version)).getText().toString());
        assertEquals("400-000-0000", ((TextView) about.findViewById(R.id.activity_about_us_tv_service_phone)).getText().toString());
        Intent terms = SelfTestSupport.clickStarts(about.findViewById(R.id.activity_about_us_tv_service));
        assertEquals("http://wap.example/terms", terms.getStringExtra("url"));
        Intent dial = SelfTestSupport.clickStarts(about.findViewById(R.id.activity_about_us_phone));
        // The phone row starts a dial intent whose data is the "tel:" URI of the service number.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void aWeChatAccountBindsAPhoneBySms() {
        // A fresh WeChat sign-in with unique union and open ids; the returned token is the only
        // handle on this account.
        String token = SelfTestSupport.weChatAccount("Wei Chen");
        SettingActivity settings = settings(SelfTestSupport.startWithToken(token));
        AccountSafetyActivity safety = SelfTestSupport.clickOpens(settings.findViewById(R.id.activity_setting_tv_safety));
        // Bound to WeChat already: its name shows and the row does nothing.
        assertEquals("Wei Chen", ((TextView) safety.findViewById(R.id.activity_account_safety_tv_bind_wechat)).getText().toString());
        // No click listener means tapping the row cannot start another WeChat bind.
        assertFalse(safety.findViewById(R.id.activity_account_safety_rl_bind_wechat).hasOnClickListeners());

        BindPhoneActivity bind = SelfTestSupport.clickOpens(safety.findViewById(R.id.activity_account_safety_rl_bind_phone));
        // A phone another account uses is refused when the code is asked for.
        String taken = SelfTestSupport.register();
        type(bind, R.id.activity_bind_phone_ed_phone, taken);
        ShadowToast.reset();
        // Asking for a code opens the captcha dialog; typeCaptcha types the server's captcha and
        // waits for the dialog to close.
        bind.findViewById(R.id.activity_bind_phone_tv_verification).performClick();
        SelfTestSupport.typeCaptcha(bind, taken);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The phone is refused at the code request, before any SMS is sent.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        String phone = SelfTestSupport.newPhone();
        type(bind, R.id.activity_bind_phone_ed_phone, phone);
        bind.findViewById(R.id.activity_bind_phone_tv_verification).performClick();
        SelfTestSupport.typeCaptcha(bind, phone);
        // Waits until the server has sent an SMS code to the new phone.
        TestServer.await(() -> server.lastSmsCode(phone) != null);
        type(bind, R.id.activity_bind_phone_ed_verification, "000000");
        // A wrong code is refused with the server's message and the screen stays open.
        assertEquals("短信验证码错误", toastAfter(bind.findViewById(R.id.activity_bind_phone_btn_sure)));
        type(bind, R.id.activity_bind_phone_ed_verification, server.lastSmsCode(phone));
        assertEquals("绑定成功", toastAfter(bind.findViewById(R.id.activity_bind_phone_btn_sure)));
        // Success closes the bind screen.
        assertTrue(bind.isFinishing());

        // Back on the safety screen the masked phone shows and the row is done.
        safety.onResume();
        // The mask keeps the first three and last two digits: 13700001234 shows as "137******34".
        assertEquals(phone.substring(0, 3) + "******" + phone.substring(9),
                ((TextView) safety.findViewById(R.id.activity_account_safety_tv_bind_phone)).getText().toString());
        assertFalse(safety.findViewById(R.id.activity_account_safety_rl_bind_phone).hasOnClickListeners());
        // The phone now resolves to the WeChat account's own token, so it was bound to that
        // account rather than to a new one.
        assertEquals(token, server.tokenOf(phone));
    }

    @Test
    public void aPhoneAccountChangesItsPasswordBySmsAndCannotBindWeChatWithoutIt() {
        String phone = SelfTestSupport.register();
        HomeActivity home = SelfTestSupport.startLoggedIn(phone);
        AccountSafetyActivity safety = SelfTestSupport.clickOpens(settings(home).findViewById(R.id.activity_setting_tv_safety));
        // A phone-registered account already has a phone, so its bind-phone row is inert.
        assertFalse(safety.findViewById(R.id.activity_account_safety_rl_bind_phone).hasOnClickListeners());
        // WeChat is not on this device: the app says so and asks nothing of WeChat.
        assertEquals(home.getString(R.string.you_not_install_wx),
                toastAfter(safety.findViewById(R.id.activity_account_safety_rl_bind_wechat)));

        UpdatePswActivity change = SelfTestSupport.clickOpens(safety.findViewById(R.id.activity_account_safety_tv_update_psw));
        assertEquals(phone.substring(0, 3) + "******" + phone.substring(9),
                ((EditText) change.findViewById(R.id.activity_update_psw_ed_phone)).getText().toString());
        change.findViewById(R.id.activity_update_psw_tv_verification).performClick();
        SelfTestSupport.typeCaptcha(change, phone);
        TestServer.await(() -> server.lastSmsCode(phone) != null);
        type(change, R.id.activity_update_psw_ed_verification, server.lastSmsCode(phone));
        type(change, R.id.activity_update_psw_ed_psw, "ab");
        // "ab" is refused locally with the format message; the screen stays open.
        assertEquals(home.getString(R.string.psw_format_not_true), toastAfter(change.findViewById(R.id.activity_update_psw_btn_sure)));
        type(change, R.id.activity_update_psw_ed_psw, "abc12345");
        assertEquals("密码已重置", toastAfter(change.findViewById(R.id.activity_update_psw_btn_sure)));
        assertTrue(change.isFinishing());

        // The new password logs in and the register password "123456" no longer does, proving the
        // server changed it.
        assertTrue(SelfTestSupport.call("App.Login.Login", "username", phone, "password", "abc12345").contains("\"code\":200"));
        assertFalse(SelfTestSupport.call("App.Login.Login", "username", phone, "password", "123456").contains("\"code\":200"));
    }

    @Test
    public void blackListOfMyRoomAndShutUpListOfTheRoomPanel() {
        String anchor = SelfTestSupport.newAnchor();
        // A room number is "8" followed by the owner's user id, as on the "me" tab's ID line.
        String number = "8" + SelfTestSupport.userId(anchor);
        String blocked = SelfTestSupport.register(), muted = SelfTestSupport.register();
        // Server-side set-up by the anchor: one user is put on the black list, the other shut up,
        // before the app starts.
        SelfTestSupport.call("App.Seeding.Blackinto", "token", server.tokenOf(anchor), "roomnumber", number,
                "touserid", SelfTestSupport.userId(blocked), "level", "2");
        SelfTestSupport.call("App.Seeding.Jinyan", "token", server.tokenOf(anchor), "roomnumber", number,
                "touserid", SelfTestSupport.userId(muted));
        HomeActivity home = SelfTestSupport.startLoggedIn(anchor);

        BlackListActivity black = SelfTestSupport.clickOpens(settings(home).findViewById(R.id.activity_setting_tv_black_list));
        RecyclerView list = black.findViewById(R.id.common_recycler);
        // Default names are "User" plus the phone's last four digits: 13700001234 becomes
        // "User1234".
        View row = SelfTestSupport.rowWith(list, 0, "User" + blocked.substring(7));
        assertTrue(SelfTestSupport.texts(row), SelfTestSupport.texts(row).contains(home.getString(R.string.self_remove_black)));
        row.findViewById(R.id.adapter_black_list_tv_cancel).performClick();
        // Cancelling leaves the list empty, shown as a single no-record row.
        SelfTestSupport.rowWith(list, 0, home.getString(R.string.no_record_yet));
        assertFalse(SelfTestSupport.call("App.Seeding.Blacklist", "token", server.tokenOf(anchor), "roomnumber", number,
                "level", "1").contains("\"userid\":\"" + SelfTestSupport.userId(blocked) + "\""));

        // The room panel's shut-up tab (the anchor's live screen shows the panel).
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RoomManagementFragment.newInstance(number, true), "panel").commitNow();
        // commitNow ran the transaction at once, so the panel's view already exists here.
        View panel = home.getSupportFragmentManager().findFragmentByTag("panel").getView();
        // Tab 1 is the child TextView whose tag is the Integer 1.
        SelfTestSupport.tab(panel.findViewById(R.id.fragment_room_management_tab), 1).performClick();
        // The shut-up list fragment is created only after its tab is chosen, so wait until it has
        // a view.
        TestServer.await(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().findFragmentByTag("panel")
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof ShutUpListFragment && f.getView() != null) return true;
            }
            return false;
        });
        // The wait above proved a ShutUpListFragment with a view exists, so this is set by the
        // loop below.
        RecyclerView mutedList = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().findFragmentByTag("panel")
                .getChildFragmentManager().getFragments()) {
            if (f instanceof ShutUpListFragment) mutedList = f.getView().findViewById(R.id.common_recycler);
        }
        View mutedRow = SelfTestSupport.rowWith(mutedList, 0, "User" + muted.substring(7));
        assertTrue(SelfTestSupport.texts(mutedRow).contains(home.getString(R.string.self_cancel_shut_up)));
        mutedRow.findViewById(R.id.adapter_black_list_tv_cancel).performClick();
        SelfTestSupport.rowWith(mutedList, 0, home.getString(R.string.no_record_yet));
        // Queried with level "2", the server's list no longer holds the muted user's id.
        assertFalse(SelfTestSupport.call("App.Seeding.Blacklist", "token", server.tokenOf(anchor), "roomnumber", number,
                "level", "2").contains("\"userid\":\"" + SelfTestSupport.userId(muted) + "\""));
    }

    @Test
    public void aUserWithoutARoomHasAnEmptyBlackList() {
        String phone = SelfTestSupport.register();
        BlackListActivity black = SelfTestSupport.clickOpens(
                settings(SelfTestSupport.startLoggedIn(phone)).findViewById(R.id.activity_setting_tv_black_list));
        // This account has no room, so its black list loads only the no-record row.
        SelfTestSupport.rowWith(black.findViewById(R.id.common_recycler), 0, black.getString(R.string.no_record_yet));
    }
}
