package com.bravoto.lib_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Dangerous permissions by request code. The same code is the request code, so the result comes
 * back to BaseAppActivity / BaseAppFragment.onRequestPermissionsResult with it:
 * 1 camera, 2 storage (reading and saving pictures and videos), 3 recording, 4 location,
 * 5 phone state, 6 what the app needs to start (phone state and storage).
 */
public class PermissionManger {

    private static final int CAMERA = 1;
    private static final int STORAGE = 2;
    private static final int RECORD_AUDIO = 3;
    private static final int LOCATION = 4;
    private static final int PHONE_STATE = 5;
    private static final int START = 6;

    private PermissionManger() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The permissions of a request code; an unknown code has none.
     */
    private static String[] getPermissions(int code) {
        switch (code) {
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case RECORD_AUDIO:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
            case PHONE_STATE:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case START:
                return new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    /**
     * True when every permission of the code is granted.
     */
    public static boolean hasPermission(Context context, int code) {
        for (String permission : getPermissions(code)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the code's permissions; the activity's onRequestPermissionsResult gets the answer.
     */
    public static void getPermission(Activity activity, int code) {
        ActivityCompat.requestPermissions(activity, getPermissions(code), code);
    }

    /**
     * Asks through the fragment, so the fragment's own onRequestPermissionsResult gets the answer.
     */
    public static void getPermission(Fragment fragment, int code) {
        fragment.requestPermissions(getPermissions(code), code);
    }
}
