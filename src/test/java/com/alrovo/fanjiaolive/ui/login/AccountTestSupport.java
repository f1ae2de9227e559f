package com.alrovo.fanjiaolive.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.livebroadcast.qitulive.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Random;

import stubserver.StubServer;

/** What the account tests share: the server, fresh phones, typing and tapping, and the captcha. */
final class AccountTestSupport {
    static final String PASSWORD = "abc12345";
    private static final Random RANDOM = new Random();

    private AccountTestSupport() {
    }

    static StubServer server() {
        return TestServer.get();
    }

    /** A phone no account uses yet. */
    static String newPhone() {
        while (true) {
            String phone = "136" + (10000000 + RANDOM.nextInt(90000000));
            if (server().tokenOf(phone) == null) {
                return phone;
            }
        }
    }

    /** The login screen as the start opens it (no saved user). */
    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view whose text this is (tabs built in code have no id). */
    static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the picture the image-code dialog shows, as a user would, and types the code the server
     * drew for the phone (or a wrong one). The dialog then asks for the SMS code.
     */
    static void answerCaptcha(FragmentActivity activity, String phone, boolean right) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ImageVerificationDialog");
        assertNotNull("image code dialog", dialog);
        ImageView picture = dialog.getView().findViewById(R.id.dialog_image_verification_code_iv_code);
        TestServer.await(() -> picture.getDrawable() != null);
        String drawn = server().captchaCode(phone);
        ((EditText) dialog.getView().findViewById(R.id.dialog_image_verification_code_ed_image_code))
                .setText(right ? drawn : (drawn.startsWith("A") ? "BBBB" : "AAAA"));
    }

    /** Answers the system's permission question that the current screen asked. */
    static void grantAskedPermission(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permission asked", asked);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 60 s resend countdown run out, as it would between two users' sessions. */
    static void endCountdown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        if (CodeCountDownTimerUtils.getInstance() != null) {
            // Started under an earlier test's looper, whose messages are gone.
            CodeCountDownTimerUtils.getInstance().onFinish();
        }
    }

    /** The final value of a call the app makes (after "loading"). */
    static <T> Resource<T> result(LiveData<Resource<T>> call) {
        Resource<T>[] last = new Resource[1];
        call.observeForever(r -> last[0] = r);
        TestServer.await(() -> last[0] != null && last[0].status != -26);
        return last[0];
    }

    /** An account made through the app's own register calls, for the jobs that need one. */
    static String registeredPhone() {
        String phone = newPhone();
        CommonRepository repository = CommonRepository.getInstance();
        assertEquals(200, result(repository.getImgVerification(phone)).status);
        assertEquals(200, result(repository.getMsgCode(phone, server().captchaCode(phone), 1)).status);
        assertEquals(200, result(repository.phoneRegister(phone, server().lastSmsCode(phone), PASSWORD,
                null, null, null)).status);
        return phone;
    }
}
