package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.soundcloud.android.crop.Crop;

import java.io.File;

public class CropUtils {
    /**
     * The path is returned at once, but the file is written only when the crop result for
     * requestCode arrives.
     */
    public static String CropPhoto(String imagePath, Activity activity,String authority,int requestCode) {
        // 图片存放裁剪图片
        File cropFile = new File(activity.getExternalCacheDir(), "crop" + System.currentTimeMillis() + ".png");
        Uri cropUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0以后
            // From Android 7.0, authority must name a registered FileProvider.
            cropUri = FileProvider.getUriForFile(activity, authority, cropFile);
        } else {//android7.0以前
            cropUri = Uri.fromFile(cropFile);
        }
        Crop.of(Uri.parse("file://" + imagePath), cropUri).asSquare().start(activity, requestCode);
        return cropFile.getPath();
    }
}
