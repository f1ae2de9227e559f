package com.alrovo.fanjiaolive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alrovo.fanjiaolive.App;
import com.livebroadcast.qitulive.R;

import java.util.Random;

/**
 * Resource access without a Context argument: the forms without one read through App.Context.
 */
public class GetResourceUtil {

    /**
     * Solid colours used as the placeholder of images that are still loading or failed.
     */
    private static final int[] COLOR_LUMPS = {R.color.color_lump_1, R.color.color_lump_2,
            R.color.color_lump_3, R.color.color_lump_4, R.color.color_lump_5, R.color.color_lump_6};

    private static final Random RANDOM = new Random();

    public static Resources getResources() {
        return App.Context.getResources();
    }

    public static String getString(int resId) {
        return App.Context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return App.Context.getString(resId, formatArgs);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.Context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.Context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The id of the resource of the same type and name in the app's package, so a resource given
     * from a library's R resolves to the app's own version when the app defines one. Falls back to
     * the id given.
     */
    public static int getResourcesId(int resId) {
        Resources resources = getResources();
        try {
            int id = resources.getIdentifier(resources.getResourceEntryName(resId),
                    resources.getResourceTypeName(resId), App.Context.getPackageName());
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    /**
     * A colour resource picked at random among the placeholder colours, for an image's
     * placeholder or error drawable.
     */
    public static int getRandomColorLump(Context context) {
        return COLOR_LUMPS[RANDOM.nextInt(COLOR_LUMPS.length)];
    }
}
