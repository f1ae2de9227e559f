/*
 * Converts between dp and pixels by the display density and reads screen and status-bar sizes in
 * pixels. Activity contexts are measured through their window's display, other contexts through
 * their resource metrics. The forms without a Context pass BaseApp.Context, so it must be set
 * before they are called.
 */
package com.bravoto.lib_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.bravoto.lib_base.BaseApp;

/**
 * dp to px conversion and screen sizes. The forms without a Context read the application
 * context's display metrics.
 */
public class SizeUtil {

    private SizeUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(BaseApp.Context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding after dividing: 100 px at density 3 gives 33.33 + 0.5, cast to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Width in pixels of the display the activity is shown on.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the size apps can use, which can leave out the navigation bar, unlike
        // the getRealSize that NavigationBarUtil compares it with.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context instanceof Activity) {
            return getScreenWidth((Activity) context);
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context instanceof Activity) {
            return getScreenHeight((Activity) context);
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(BaseApp.Context);
    }

    public static int getScreenHeight() {
        return getScreenHeight(BaseApp.Context);
    }

    /**
     * Height of the status bar from the system dimension, 0 when the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimension, which the check
        // below turns into a height of 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
