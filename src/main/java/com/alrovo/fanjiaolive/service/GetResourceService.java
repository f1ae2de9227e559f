/*
 * Downloads a list of app resource archives in the background, writes each to disk, and unzips it
 * with a fixed password. After a successful unzip it records the resource's metadata as JSON in
 * config preferences. startService packs the list into the intent, and onHandleIntent reads it
 * back. For each entry with a URL, onHandleIntent queues a request on the network executor and
 * hands a successful response body to the disk executor. The write step streams the body to a
 * file, posts progress events for gift.zip, then unzips and deletes the archive.
 */
package com.alrovo.fanjiaolive.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.model.AppResourceBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusResourceDownProgressBean;
import com.alrovo.fanjiaolive.data.net.network.DownloadFileNetWork;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.ZipUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetResourceService extends IntentService {

    private static final String TAG = "GetResourceService";

    /**
     * Starts at the list size and is incremented as entries are skipped, fail to download, or end
     * a disk write.
     */
    int mCount;
    private List<AppResourceBean> mAppResourceBeanList;
    private String mJsonString;

    /**
     * The list travels as a Parcelable extra under the key "list", which onHandleIntent reads
     * back.
     */
    public static void startService(Activity activity, ArrayList<AppResourceBean> list) {
        Intent serviceIntent = new Intent(activity, GetResourceService.class);
        serviceIntent.putParcelableArrayListExtra("list", list);
        activity.startService(serviceIntent);
    }

    public GetResourceService() {
        super("GetResourceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent when it restarts the service; nothing is done then.
        if (intent == null) return;

        mAppResourceBeanList = intent.getParcelableArrayListExtra("list");
        if (mAppResourceBeanList == null || mAppResourceBeanList.isEmpty()) return;

        mCount = mAppResourceBeanList.size();

        for (int i = 0; i < mAppResourceBeanList.size(); i++) {
            AppResourceBean bean = mAppResourceBeanList.get(i);
            // Null beans and beans without a URL get no request.
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                mCount++;
                continue;
            }
            Log.d(TAG, "开始请求下载" + bean.getFileName());
            // onHandleIntent returns once all requests are queued, so downloads and writes finish
            // later on the executors, after IntentService may already have stopped itself.
            ExecutorsUtil.networkIO.execute(() -> {
                DownloadFileNetWork.downloadResource(bean.getUrl(), new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d(TAG, "onResponse " + bean.getFileName());
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse " + bean.getFileName());

                            // The body is handed to the disk executor so file writing does not run
                            // on the callback thread.
                            ExecutorsUtil.diskIO.execute(() -> writeResponseBodyToDisk(response.body(), bean));
                        } else {
                            Log.d(TAG, "onResponse onError");
                            mCount++;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "onFailure " + bean.getFileName());
                        mCount++;
                    }
                });
            });
        }
    }

    /**
     * Returns false when the body is null or an IO step throws. It returns true once the stream is
     * fully written and decompression has been attempted, whether or not the unzip succeeded.
     */
    final boolean writeResponseBodyToDisk(ResponseBody body, AppResourceBean bean) {
        if (body == null) {
            return false;
        }
        File resourceFile = null;
        try {
            resourceFile = FileUtil.createResourceFile(bean.getParentFile(), bean.getFileName());
            LogUtil.debugInfo(TAG, "writeResponseBodyToDisk file=" + resourceFile.getPath());
            // An existing file with the same name is deleted first, and missing parent folders are
            // created before the output stream opens.
            if (resourceFile.exists()) {
                resourceFile.delete();
            }
            if (!resourceFile.getParentFile().exists()) {
                resourceFile.getParentFile().mkdirs();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            // Only gift.zip reports progress, as a BusResourceDownProgressBean posted on the
            // default EventBus after each buffer is written.
            boolean isGiftArchive = bean.getFileName().equals("gift.zip");

            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the length is unknown, and that -1 is then posted as
                // the total size.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(resourceFile);

                // Reads up to 4096 bytes at a time until read returns -1; for example, a
                // 10,000-byte body is written as chunks of 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    LogUtil.debugInfo(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);

                    if (isGiftArchive) {
                        BusResourceDownProgressBean progressBean = new BusResourceDownProgressBean();
                        progressBean.setCurrentSize(fileSizeDownloaded);
                        progressBean.setTotalSize(fileSize);
                        EventBus.getDefault().post(progressBean);
                    }
                }

                outputStream.flush();
                // Decompression runs inside the try, before the finally block closes the streams.
                decompressionFile(resourceFile, bean);
                return true;
            } catch (IOException e) {
                e.printStackTrace();

                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
                // The count rises here whether the write succeeded or threw.
                mCount++;
            }
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    private void decompressionFile(File resourceFile, AppResourceBean bean) {
        if (null != resourceFile) {
            // Extracts into the archive's own folder using Constant.ZIP_PSW.
            boolean isExits = ZipUtil.unZip(resourceFile, Constant.ZIP_PSW, resourceFile.getParent());
            if (isExits) {
                LogUtil.debugInfo(TAG, "解压成功：" + resourceFile.getParent());
                boolean isDelete = resourceFile.delete();

                // The bean is saved as JSON under its resource name after every successful unzip,
                // even when deleting the archive fails.
                SpUtil.putConfigString(bean.getResourceName(), new Gson().toJson(bean));
                if (isDelete) {
                    LogUtil.debugInfo(TAG, "删除成功：" + resourceFile.getAbsolutePath());
                } else {
                    LogUtil.debugInfo(TAG, "删除失败：" + resourceFile.getAbsolutePath());
                }
            } else {
                // When the unzip fails, the archive stays on disk and nothing is recorded in
                // preferences.
                LogUtil.debugInfo(TAG, "解压失败：" + resourceFile.getParent());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
