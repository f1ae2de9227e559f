/*
 * Starts the app at version 1.0.0 with server versions set per test, follows the launcher to the
 * update screen, and checks the optional and forced paths. By these cases, a first value above
 * 1.0.0 offers an update, and a second value above 1.0.0 makes it forced: 1.1.0 with 0.9.0 is
 * optional, 2.0.0 with 1.5.0 is forced. The optional path goes through a download dialog, the
 * unknown-sources setting, an install intent, and then the start goes on to login. tearDown
 * restores 1.0.0 with 0.9.0 so later tests are offered no update.
 */
package com.alrovo.fanjiaolive.ui.other;

import static com.alrovo.fanjiaolive.ui.home.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.ui.home.HomeTestSupport;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/** The update an older app version is offered at the start (App.Resources.Upapp): optional or forced. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppUpdateTest {
    /**
     * Kept so tearDown can destroy the launcher that each test builds through startToUpdate.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity launcher;

    @Before
    public void setUp() {
        // Launch ad off so the launcher's next step is the version check rather than an ad.
        TestServer.get().setLaunchAd(false);
    }

    @After
    public void tearDown() {
        TestServer.get().setVersions("1.0.0", "0.9.0");
        controller.pause().stop().destroy();
        HomeTestSupport.tearDown();
    }

    /** Starts the app (version 1.0.0) and returns the update screen it pauses on. */
    private AppUpdateActivity startToUpdate() {
        // First start off, so the launcher skips the guide.
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the intent it polled, since a lambda cannot assign a
        // local.
        TestServer.await(() -> (next[0] = TestServer.nextStarted()) != null);
        assertEquals(AppUpdateActivity.class.getName(), next[0].getComponent().getClassName());
        AppUpdateActivity update = TestServer.open(next[0]);
        // The launcher waits behind the update screen and resumes the start when that screen
        // closes.
        assertFalse(launcher.isFinishing());
        // The server's update notes, each ending in a newline.
        assertEquals("Faster start\nNew gifts\n",
                ((TextView) update.findViewById(R.id.activity_update_app_tv_content)).getText().toString());
        return update;
    }

    /**
     * Clicks a button on the newest dialog, then uses an await whose condition already holds, as
     * these tests do throughout, to let queued work run.
     */
    private static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        TestServer.await(() -> true);
    }

    @Test
    public void anOptionalUpdateDownloadsTheApkAndHandsItToTheInstallerThenTheStartGoesOn() throws Exception {
        TestServer.get().setVersions("1.1.0", "0.9.0");
        AppUpdateActivity update = startToUpdate();

        // Not on WiFi: the app asks first; its "not now" button would skip this optional update.
        tap(update.findViewById(R.id.activity_update_app_tv_update));
        // The optional dialog's negative button skips the update; the forced one's exits instead.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("暂不更新", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Positive starts the download despite not being on WiFi.
        press(DialogInterface.BUTTON_POSITIVE);

        // Downloaded; the app may not install packages yet, so the user is sent to the setting.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Positive on the install-permission dialog opens the system setting.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent setting = TestServer.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        // The setting is opened for this app's own package.
        assertEquals("package:com.livebroadcast.qitulive", setting.getDataString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Permission is granted first, then the setting's result is delivered as if the user came
        // back, which lets the install go on.
        shadowOf(update).receiveResult(setting, Activity.RESULT_OK, null);
        TestServer.await(() -> true);

        Intent install = TestServer.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's FileProvider, under a name built as alrovo plus
        // the version plus .apk.
        assertTrue(install.getData().toString(), install.getData().toString()
                .startsWith("content://com.livebroadcast.qitulive.fileprovider/") && install.getData().toString().endsWith("/alrovo1.1.0.apk"));
        File apk = new File(update.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "alrovo1.1.0.apk");
        // The file on disk holds exactly the bytes the server served for that version.
        assertEquals("APK stand-in app-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // A moment later the update screen closes and the start goes on to the first screen.
        TestServer.await(launcher::isFinishing);
        assertTrue(update.isFinishing());
        // Login, because no user is saved.
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void closingAnOptionalUpdateGoesOnWithTheStart() {
        TestServer.get().setVersions("1.1.0", "0.9.0");
        AppUpdateActivity update = startToUpdate();
        tap(update.findViewById(R.id.activity_update_app_iv_close));
        assertTrue(update.isFinishing());
        TestServer.await(launcher::isFinishing);
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateCannotBeSkipped() {
        // 1.0.0 is below 1.5.0, so this update is forced.
        TestServer.get().setVersions("2.0.0", "1.5.0");
        AppUpdateActivity update = startToUpdate();

        // Back must not leave a forced update.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        tap(update.findViewById(R.id.activity_update_app_tv_update));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("直接退出", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button here exits rather than skipping.
        press(DialogInterface.BUTTON_NEGATIVE);

        // Declining a forced update leaves the app: every screen closes and the start stops.
        assertTrue(update.isFinishing());
        assertTrue(launcher.isFinishing());
        // The start stops: no next screen is queued.
        assertNull(TestServer.nextStarted());
    }
}
