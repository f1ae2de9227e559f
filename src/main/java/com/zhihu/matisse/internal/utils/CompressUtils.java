/*
 * Compresses photos with the Luban library into the app's external cache directory, and reports
 * each result through the caller's listener instead of returning a value.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;

import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompressUtils {
    public static void CompressPhoto(Activity activity, List<String> paths, OnCompressListener listener) throws IOException {
        // Files of up to 100 KB are skipped by ignoreBy(100), and launch() starts the work, whose
        // outcome reaches only the listener.
        Luban.with(activity.getApplicationContext())
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(activity.getApplicationContext().getExternalCacheDir().getPath())
                .setCompressListener(listener).launch();
    }

    public static void CompressPhoto(Activity activity, String path, OnCompressListener listener) throws IOException {
        // Same settings as the list overload, but for one path.
        Luban.with(activity.getApplicationContext())
                .load(path)
                .ignoreBy(100)
                .setTargetDir(activity.getApplicationContext().getExternalCacheDir().getPath())
                .setCompressListener(listener).launch();
    }
}
