package com.alrovo.fanjiaolive.utils.ApkDownload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.net.utils.OnDownFileListener;
import com.alrovo.fanjiaolive.utils.Constant;
import com.livebroadcast.qitulive.R;

import java.io.File;

/**
 * Downloads the app's new version and hands it to the system installer.
 */
public class AppInnerDownLoder {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Downloads url to "&lt;fileName&gt;.apk" in the app's download folder, with a progress dialog on
     * the activity. The listener hears the file on the download thread, only when the download
     * succeeded; a failure is shown as a toast and the dialog closes either way.
     */
    public static void downLoadApk(Activity activity, String url, String fileName, OnInnerDownFinishListener listener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(activity.getString(R.string.apk_downloading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getCacheDir(), "download");
        }
        File target = new File(dir, fileName + ".apk");
        ExecutorsUtil.networkIO.execute(() -> {
            // The length the server announced; a copy cut short is shorter and counts as failed.
            final long[] total = {-1};
            File file = CommonRepository.getInstance().syschronizationDownloadResource(url, target.getAbsolutePath(), new OnDownFileListener() {
                @Override
                public void onTotalProgress(long totalByte) {
                    total[0] = totalByte;
                    // -1 when the server sends no length: the bar then stays indeterminate.
                    ExecutorsUtil.mainThread.execute(() -> {
                        if (totalByte > 0) {
                            dialog.setMax((int) (totalByte / 1024));
                        } else {
                            dialog.setIndeterminate(true);
                        }
                    });
                }

                @Override
                public void onProgress(long totalSize) {
                    ExecutorsUtil.mainThread.execute(() -> dialog.setProgress((int) (totalSize / 1024)));
                }
            });
            ExecutorsUtil.mainThread.execute(() -> {
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            });
            if (file != null && file.exists() && file.length() > 0
                    && (total[0] <= 0 || file.length() == total[0])) {
                if (listener != null) {
                    listener.onDownFinish(file);
                }
            } else {
                ExecutorsUtil.mainThread.execute(() -> ToastUtil.showToast(activity.getString(R.string.download_failed)));
            }
        });
    }

    /**
     * Opens the system installer on the apk, through the app's FileProvider from Android 7 on.
     */
    public static void installApk(Activity activity, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, Constant.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        activity.startActivity(intent);
    }

    public interface OnInnerDownFinishListener {
        /**
         * Called on the download thread with the downloaded apk.
         */
        void onDownFinish(File file);
    }
}
