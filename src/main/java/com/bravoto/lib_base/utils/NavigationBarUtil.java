package com.bravoto.lib_base.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Height of the on-screen navigation bar.
 */
public class NavigationBarUtil {

    private NavigationBarUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The height in pixels the navigation bar takes from the screen: the real display height less
     * the height apps can use. 0 when the device shows no bar (hardware keys, or the bar hidden)
     * or when the bar sits at the side in landscape.
     */
    public static int getNavigationBarHeightIfRoom(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        int room = real.y - usable.y;
        return room > 0 ? room : 0;
    }
}
