/*
 * Untyped Retrofit callback that wraps any non-null reply body in Resource.success and posts it to
 * an optional LiveData, without reading any status field. A null body or a transport error logs,
 * shows a toast picked by exception type, and posts Resource.error(null).
 */
package com.alrovo.fanjiaolive.data.net.callback;

import android.arch.lifecycle.MutableLiveData;

import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定义网络回调
 */
public class CustomResponseCall implements Callback {
    /**
     * May be null; then results only produce logs and toasts, and nothing is posted.
     */
    private MutableLiveData mLiveData;

    public CustomResponseCall(MutableLiveData liveData) {
        mLiveData = liveData;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object data = response.body();
        // Retrofit gives a null body for non-2xx replies, so these reach onFailure as a
        // NullPointerException and show the generic "请求异常" toast.
        if (null != data) {
            onSuccess(call, data);
        } else {
            onFailure(call, new NullPointerException("数据异常"));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        LogUtil.errorInfo("http", t.toString() + "");

        if (t instanceof InterruptedIOException) {
            ToastUtil.showToast("请求超时");
        } else if (t instanceof UnknownHostException) {
            ToastUtil.showToast("请检测网络设置");
        } else if (t instanceof MalformedJsonException
                || t instanceof JsonParseException
                || t instanceof JSONException) {
            ToastUtil.showToast("数据解析异常");
        } else {
            ToastUtil.showToast("请求异常");
        }

        if (null != mLiveData) {
            mLiveData.postValue(Resource.error(null));
        }
    }

    /**
     * Public so subclasses can override it; by default, postValue delivers the wrapped body on the
     * main thread.
     */
    public void onSuccess(Call call, Object data) {
        if (null != mLiveData) {
            mLiveData.postValue(Resource.success(data));
        }
    }
}
