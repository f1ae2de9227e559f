/*
 * Opens the Matisse picker for images or videos from an Activity or a Fragment, after checking a
 * permission through PermissionManger with code 2. When the check fails, it asks for the
 * permission instead and no picker opens, so the caller has to trigger the selection again. The
 * shorter overloads fill in the default request codes, which the caller matches in its result
 * callback to read the selection. bitmapToString separately reads an image file and returns it as
 * a JPEG data URI string.
 */
package com.alrovo.fanjiaolive.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.bravoto.lib_base.utils.PermissionManger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SelectPhotoUtils {
    /**
     * These codes return in the result callback of whichever Activity or Fragment started the
     * picker; 113 marks image picks and 114 marks video picks.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 113;
    public static final int REQUEST_CODE_SELECT_VIDEO = 114;

    /**
     *
     * @param activity
     * @param maxCount 最大图片选择次数，int型
     * @param isCrop  是否裁剪
     * @param isCapture 是否显示拍照
     */
    public static void SelectFromPhotoAlbum(Activity activity, int maxCount, boolean isCrop, boolean isCapture) {
        // Uses the image request code so results can be told apart from video picks.
        SelectFromPhotoAlbum(activity,maxCount,isCrop,isCapture,REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Uses the video request code so results can be told apart from image picks.
     */
    public static void SelectFromVideoAlbum(Activity activity, int maxCount) {
        SelectFromVideoAlbum(activity,maxCount,REQUEST_CODE_SELECT_VIDEO);
    }

    /**
     * The picker is started through the Fragment itself, with the default image request code.
     */
    public static void SelectFromPhotoAlbum(Fragment fragment, int maxCount, boolean isCrop, boolean isCapture) {
        SelectFromPhotoAlbum(fragment,maxCount,isCrop,isCapture, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * The video picker has no capture(...) call and no crop option, unlike the image picker. The
     * authority passed to CaptureStrategy has to match a FileProvider authority declared by the
     * app for captured files to be shared.
     */
    public static void SelectFromVideoAlbum(Activity activity, int maxCount, int requestCode){
        if (PermissionManger.hasPermission(activity, 2)) {
            Matisse.from(activity)
                    .choose(MimeType.ofVideo())//只显示视频
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .captureStrategy(new CaptureStrategy(true, "com.livebroadcast.qitulive.fileprovider"))
                    .maxSelectable(maxCount)//最大选择数量
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)//缩放比例
                    .imageEngine(new AppGlideEngine())//图片加载引擎
                    .forResult(requestCode);
        } else {
            //没有权限
            PermissionManger.getPermission(activity,2);
        }
    }
    /**
     *
     * @param activity
     * @param maxCount 最大图片选择次数，int型
     * @param isCrop  是否裁剪
     * @param isCapture 是否显示拍照
     * @param requestCode 调用Code
     */
    public static void SelectFromPhotoAlbum(Activity activity, int maxCount, boolean isCrop, boolean isCapture,int requestCode){
        // isCrop and isCapture are passed straight to the builder; countable(true), portrait lock,
        // the 0.85 thumbnail scale and AppGlideEngine match the video picker.
        if (PermissionManger.hasPermission(activity, 2)) {
            Matisse.from(activity)
                    .choose(MimeType.ofImage())//只显示图片
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .capture(isCapture)// 显示照相按钮
                    .captureStrategy(new CaptureStrategy(true, "com.livebroadcast.qitulive.fileprovider"))
                    .maxSelectable(maxCount)//最大选择数量
                    .isCrop(isCrop)//是否需要裁剪
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)//缩放比例
                    .imageEngine(new AppGlideEngine())//图片加载引擎
                    .forResult(requestCode);
        } else {
            //没有权限
            PermissionManger.getPermission(activity,2);
        }
    }
    /**
     * The permission check uses the fragment's context, while a missing permission is requested
     * through the fragment itself.
     */
    public static void SelectFromPhotoAlbum(Fragment fragment, int maxCount, boolean isCrop, boolean isCapture, int requestCode){
        if (PermissionManger.hasPermission(fragment.getContext(), 2)) {
            Matisse.from(fragment)
                    .choose(MimeType.ofImage())//只显示图片
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .capture(isCapture)// 显示照相按钮
                    .captureStrategy(new CaptureStrategy(true, "com.livebroadcast.qitulive.fileprovider"))
                    .maxSelectable(maxCount)//最大选择数量
                    .isCrop(isCrop)//是否需要裁剪
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)//缩放比例
                    .imageEngine(new AppGlideEngine())//图片加载引擎
                    .forResult(requestCode);
        } else {
            //没有权限
            PermissionManger.getPermission(fragment,2);
        }
    }

    /**
     * 图片转成string
     *
     **/
    public static String bitmapToString(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Any source format is re-encoded as JPEG at quality 80, which matches the image/jpeg
        // prefix added below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps lines with newline characters, so the returned string contains line
        // breaks after the prefix.
        return "data:image/jpeg;base64,"+Base64.encodeToString(b, Base64.DEFAULT);
    }

}
