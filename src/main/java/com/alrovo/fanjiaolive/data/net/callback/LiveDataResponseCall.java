/*
 * Typed Retrofit callback that moves each server reply into a MutableLiveData<Resource<T>> after
 * handling app-wide cases. A non-empty advertising list opens an ad screen. A forced-update status
 * opens the update screen. The three login statuses log the user out and open login. Success and
 * every other status post the body unchanged, through onSuccess and onError. Null bodies and
 * transport errors show a toast chosen by exception type and post Resource.error(null).
 */
package com.alrovo.fanjiaolive.data.net.callback;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.utils.ActivityManager;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.ui.other.AdvertisingActivity;
import com.alrovo.fanjiaolive.ui.other.AppUpdateActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.umeng.analytics.MobclickAgent;

import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 数据回调的基本封装类
 */
public class LiveDataResponseCall<T> implements Callback<Resource<T>> {
    /**
     * Holds the Resource of the reply, the same type the callers' LiveData carries.
     */
    private MutableLiveData<Resource<T>> mLiveData;

    public LiveDataResponseCall(MutableLiveData<Resource<T>> liveData) {
        mLiveData = liveData;
    }

    @Override
    public void onResponse(Call<Resource<T>> call, Response<Resource<T>> response) {
        Resource<T> body = response.body();
        if (null != body) {
            // Only the first advertising entry is shown. This runs before the status switch, so it
            // fires even for error and login statuses.
            if (null != body.advertisingBeans && !body.advertisingBeans.isEmpty()) {
                AdvertisingActivity.startActivity(ActivityManager.getInstance().getTopActivity(), body.advertisingBeans.get(0));
            }
            switch (body.status) {
                case Resource.SUCCESS://一次正常数据返回
                    onSuccess(call, body);
                    break;
                // The body is still posted through onError, so observers receive it as well as the
                // update screen opening.
                case Resource.FORCE_UPDATE_APP://版本太低了
                    AppUpdateActivity.startActivity(ActivityManager.getInstance().getTopActivity());
                    onError(call, body);
                    break;
                // Nothing is posted to mLiveData in these three cases, so observers get no value
                // for this request. The local session is cleared before the login screen opens,
                // and the toast falls back to a default when msg is empty.
                case Resource.LOGIN_OUT_TIME://用户账号未登录，跳转到登录
                case Resource.LOGIN_TOKEN_OUT_TIME://用户账号未登录
                case Resource.NO_HAVE_ACCOUNT://在其他地点登录，返回到登录页面重新登录
                    ToastUtil.showToast(TextUtils.isEmpty(body.msg) ? "登录超时，请重新登录" : body.msg);
                    UserManager.getInstance().loginOut();
                    LoginActivity.startActivityCloseBefore(App.Context);
                    break;
                default:
                    onError(call, body);
                    break;
            }
        } else {
            onFailure(call, new NullPointerException("数据异常"));
        }
    }

    @Override
    public void onFailure(Call<Resource<T>> call, Throwable t) {
        LogUtil.errorInfo("[http]", t.toString() + "");

        if (t instanceof InterruptedIOException) {
            ToastUtil.showToast("请求超时");
        } else if (t instanceof UnknownHostException) {
            ToastUtil.showToast("请检测网络设置");
        } else if (t instanceof MalformedJsonException
                || t instanceof JsonParseException
                || t instanceof JSONException) {
            ToastUtil.showToast("数据解析异常");
        } else {
            // Only unclassified failures reach the analytics event, including the
            // NullPointerException raised for an empty body.
            MobclickAgent.onEvent(App.Context,"LiveDataResponseCall");
            ToastUtil.showToast("请求异常");
        }

        if (null != mLiveData) {
            mLiveData.postValue(Resource.error(null));
        }
    }

    public void onSuccess(Call<Resource<T>> call, Resource<T> body) {
        if (null != mLiveData) {
            mLiveData.postValue(body);
        }
    }

    /**
     * Same default as onSuccess: the body is posted unchanged, so observers must tell errors apart
     * by its status.
     */
    public void onError(Call<Resource<T>> call, Resource<T> body) {
        if (null != mLiveData) {
            mLiveData.postValue(body);
        }
    }
}
