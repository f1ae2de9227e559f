package com.bravoto.lib_base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.bravoto.lib_base.BaseApp;

/**
 * Short toasts through the application context, so callers need no Context. Null or empty text
 * shows nothing. A call from a background thread (network or upload callbacks) is posted to the
 * main thread. A new toast replaces the one still showing instead of queueing behind it.
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showToast(String msg) {
        show(msg, false);
    }

    /**
     * Same as showToast, but the toast is shown in the middle of the screen.
     */
    public static void showCenterToast(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean center) {
        if (TextUtils.isEmpty(msg) || BaseApp.Context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(msg, center);
        } else {
            sHandler.post(() -> showOnMain(msg, center));
        }
    }

    private static void showOnMain(String msg, boolean center) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(BaseApp.Context, msg, Toast.LENGTH_SHORT);
        if (center) {
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }
}
