/*
 * Checks which screen LauncherActivity opens after start-up: login with no saved user, home with a
 * valid token, login when every server call fails, and login with a toast when the token is
 * expired. All tests share the one TestServer and turn off the launch ad.
 */
package com.alrovo.fanjiaolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.setLaunchAd(false);
    }

    @After
    public void tearDown() {
        // Puts the proxy back on the server, since failingStartUpCallsStillReachTheNextScreen
        // points it at a dead port, and clears the login so the next test starts with no saved
        // user.
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        UserManager.getInstance().loginOut();
    }

    /** Launches the app and returns the screen the start opens. */
    private static Intent start() {
        // Not a first start, so the guide is skipped.
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestServer.await(launcher::isFinishing);
        // The first intent queued once the launcher finishes is the screen the start leads to.
        Intent next = TestServer.nextStarted();
        assertNotNull(next);
        return next;
    }

    private static void logIn(String token) {
        PersonalBean user = new PersonalBean();
        user.setToken(token);
        UserManager.getInstance().setLoginMeg(user);
    }

    @Test
    public void noSavedUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void savedUserOpensHome() {
        // The seed phone's account is named Alice on the server; the start reloads the profile
        // into UserManager.
        logIn(server.tokenOf("13800000001"));
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
        assertEquals("Alice", UserManager.getInstance().getUserBean().getName());
    }

    @Test
    public void failingStartUpCallsStillReachTheNextScreen() throws Exception {
        // Port 0 picks a free port; closing the socket leaves nothing listening there, so every
        // proxied call is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() {
        logIn("tok-expired");
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits until the expired-token reply has logged the user out, rather than for the
        // launcher to finish.
        TestServer.await(() -> !UserManager.getInstance().isLogin());
        Intent next = TestServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
