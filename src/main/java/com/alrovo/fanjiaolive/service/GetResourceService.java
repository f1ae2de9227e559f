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

    int mCount;
    private List<AppResourceBean> mAppResourceBeanList;
    private String mJsonString;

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
        if (intent == null) return;

        mAppResourceBeanList = intent.getParcelableArrayListExtra("list");
        if (mAppResourceBeanList == null || mAppResourceBeanList.isEmpty()) return;

        mCount = mAppResourceBeanList.size();

        for (int i = 0; i < mAppResourceBeanList.size(); i++) {
            AppResourceBean bean = mAppResourceBeanList.get(i);
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                mCount++;
                continue;
            }
            Log.d(TAG, "开始请求下载" + bean.getFileName());
            ExecutorsUtil.networkIO.execute(() -> {
                DownloadFileNetWork.downloadResource(bean.getUrl(), new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d(TAG, "onResponse " + bean.getFileName());
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse " + bean.getFileName());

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

    final boolean writeResponseBodyToDisk(ResponseBody body, AppResourceBean bean) {
        if (body == null) {
            return false;
        }
        File futureStudioIconFile = null;
        try {
            futureStudioIconFile = FileUtil.createResourceFile(bean.getParentFile(), bean.getFileName());
            LogUtil.debugInfo(TAG, "writeResponseBodyToDisk file=" + futureStudioIconFile.getPath());
            if (futureStudioIconFile.exists()) {
                futureStudioIconFile.delete();
            }
            if (!futureStudioIconFile.getParentFile().exists()) {
                futureStudioIconFile.getParentFile().mkdirs();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            boolean isEXEFile = bean.getFileName().equals("gift.zip");

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    LogUtil.debugInfo(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);

                    if (isEXEFile) {
                        BusResourceDownProgressBean progressBean = new BusResourceDownProgressBean();
                        progressBean.setCurrentSize(fileSizeDownloaded);
                        progressBean.setTotalSize(fileSize);
                        EventBus.getDefault().post(progressBean);
                    }
                }

                outputStream.flush();
                decompressionFile(futureStudioIconFile, bean);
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
                mCount++;
            }
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    private void decompressionFile(File futureStudioIconFile, AppResourceBean bean) {
        if (null != futureStudioIconFile) {
            boolean isExits = ZipUtil.unZip(futureStudioIconFile, Constant.ZIP_PSW, futureStudioIconFile.getParent());
            if (isExits) {
                LogUtil.debugInfo(TAG, "解压成功：" + futureStudioIconFile.getParent());
                boolean isDelete = futureStudioIconFile.delete();

                SpUtil.putConfigString(bean.getResourceName(), new Gson().toJson(bean));
                if (isDelete) {
                    LogUtil.debugInfo(TAG, "删除成功：" + futureStudioIconFile.getAbsolutePath());
                } else {
                    LogUtil.debugInfo(TAG, "删除失败：" + futureStudioIconFile.getAbsolutePath());
                }
            } else {
                LogUtil.debugInfo(TAG, "解压失败：" + futureStudioIconFile.getParent());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
