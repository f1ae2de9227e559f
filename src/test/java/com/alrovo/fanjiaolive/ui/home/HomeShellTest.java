/*
 * Drives the home screen from a real app start: HomeTestSupport.startHome saves a login, runs the
 * launcher and opens the HomeActivity it leads to. The first test checks the service-phone tip
 * dialog, then the bottom tabs through shown(), which finds the one section visible in the home
 * container, then leaving by pressing back twice. The second test starts the app three times, each
 * with an account in a different anchor state, and checks where the centre button leads. The
 * @After method logs out and closes every activity, because the activity stack is shared by the
 * whole process.
 */
package com.alrovo.fanjiaolive.ui.home;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicFragment;
import com.alrovo.fanjiaolive.ui.live.anchor.LiveActivity;
import com.alrovo.fanjiaolive.ui.self.AnchorAuthenticationActivity;
import com.alrovo.fanjiaolive.ui.self.SelfFragment;
import com.alrovo.fanjiaolive.ui.store.StoreAllFragment;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The home screen's frame: bottom tabs, the service-phone tip, leaving, and the centre button. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @After
    public void tearDown() {
        HomeTestSupport.tearDown();
    }

    /**
     * Looks at every fragment the support manager holds and keeps the one that is added, not
     * hidden and placed in the home container. The assertNull before each match fails the test if
     * two sections are visible at once, and null comes back when no section is shown.
     */
    private static Fragment shown(HomeActivity home) {
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment visible = null;
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.activity_home_fl) {
                assertNull("two sections shown at once", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void bottomTabsSwitchSectionsTheTipShowsTheServicePhoneAndBackTwiceLeaves() {
        HomeActivity home = startHome("13800000001");

        // The tip is the latest dialog right after start, so it has to be checked and closed here,
        // before the tabs are tapped.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("400-000-0000", ((TextView) tip.findViewById(R.id.dialog_consumption_tv_phone)).getText().toString());
        // The phone icon must open the dialer with a tel: URI built from the shown number, not
        // place the call.
        tip.findViewById(R.id.dialog_consumption_iv_phone).performClick();
        Intent dial = TestServer.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        tip.findViewById(R.id.dialog_consumption_iv_close).performClick();
        assertFalse(tip.isShowing());

        assertTrue(shown(home) instanceof HomeFragment);
        tap(home.findViewById(R.id.activity_home_rb_two));
        assertTrue(shown(home) instanceof DynamicFragment);
        tap(home.findViewById(R.id.activity_home_rb_three));
        assertTrue(shown(home) instanceof StoreAllFragment);
        tap(home.findViewById(R.id.activity_home_rb_four));
        assertTrue(shown(home) instanceof SelfFragment);
        // The home section is fetched by its tag before tab one is tapped again, so the identity
        // check below can tell a reshown fragment from a new one.
        Fragment first = home.getSupportFragmentManager().findFragmentByTag("home");
        tap(home.findViewById(R.id.activity_home_rb_one));
        assertTrue("the home section is shown again, not built anew", shown(home) == first);

        // The first back press only shows the exit hint toast and leaves the activity running.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second back press is expected to call System.exit(0). A manager whose checkExit
        // throws turns that call into a SecurityException the test can catch. The empty
        // checkPermission lets every other check pass. The old manager is put back in finally so
        // later tests run as before.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            // This line runs only if onBackPressed returned without trying to exit, and then the
            // test fails.
            throw new AssertionError("a second back within 2 s ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Because the exit attempt aborted onBackPressed, isFinishing being true shows that
        // finish() ran before System.exit was called.
        assertTrue(home.isFinishing());
    }

    @Test
    public void centreButtonFollowsTheAnchorState() {
        // Alice never applied: the button leads to the anchor application.
        HomeActivity home = startHome("13800000001");
        tap(home.findViewById(R.id.activity_home_ib));
        assertEquals(AnchorAuthenticationActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
        // Closes the first account's screens and logs it out before the next start. Without it,
        // the next launch would find the old login and activities still open.
        HomeTestSupport.tearDown();

        // Carol's application is under review: she is asked to wait.
        home = startHome("13800000003");
        tap(home.findViewById(R.id.activity_home_ib));
        // An application under review starts no screen; only the toast answers the tap.
        assertNull(TestServer.nextStarted());
        assertEquals("正在核实身份，请稍候", ShadowToast.getTextOfLatestToast());
        HomeTestSupport.tearDown();

        // Lily is an approved anchor: the button starts the broadcast.
        home = startHome("13900000001");
        tap(home.findViewById(R.id.activity_home_ib));
        assertEquals(LiveActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }
}
