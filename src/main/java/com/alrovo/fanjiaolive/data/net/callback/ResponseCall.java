/*
 * Abstract callback for callers that handle replies in code rather than through LiveData.
 * Subclasses implement onSuccess and onError. It handles the same advertising, forced-update and
 * login-status cases as LiveDataResponseCall, with the same switch. onSuccessResponse is an
 * optional hook that runs for every non-null body before the status dispatch.
 */
package com.alrovo.fanjiaolive.data.net.callback;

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

import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 数据回调的基本封装类
 */
public abstract class ResponseCall<T> implements Callback<Resource<T>> {

    @Override
    public void onResponse(Call<Resource<T>> call, Response<Resource<T>> response) {
        Resource<T> body = response.body();
        if (null != body) {
            if (null != body.advertisingBeans && !body.advertisingBeans.isEmpty()) {
                AdvertisingActivity.startActivity(ActivityManager.getInstance().getTopActivity(), body.advertisingBeans.get(0));
            }
            // Runs before the switch, so it is also reached for the login statuses, where neither
            // onSuccess nor onError is called.
            onSuccessResponse(call, body);
            switch (body.status) {
                case Resource.SUCCESS://一次正常数据返回
                    onSuccess(call, body);
                    break;
                case Resource.FORCE_UPDATE_APP://版本太低了
                    AppUpdateActivity.startActivity(ActivityManager.getInstance().getTopActivity());
                    onError(call, body);
                    break;
                case Resource.LOGIN_OUT_TIME://用户账号未登录，跳转到登录
                case Resource.LOGIN_TOKEN_OUT_TIME://用户账号未登录
                case Resource.NO_HAVE_ACCOUNT://在其他地点登录，返回到登录页面重新登录
                    // No abstract callback runs here; onSuccessResponse is the only subclass hook
                    // this path reaches.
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

    /**
     * Network errors and empty bodies end here with a log and a toast only. onError is not called,
     * so subclasses that must react to failures have to override this method.
     */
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
            ToastUtil.showToast("请求异常");
        }
    }

    /**
     * 无论是否成功都会回调到这里
     */
    protected void onSuccessResponse(Call<Resource<T>> call, Resource<T> body) {
    }

    public abstract void onSuccess(Call<Resource<T>> call, Resource<T> body);

    /**
     * Receives the body for the forced-update status and for any status the switch does not name,
     * but never for transport failures.
     */
    public abstract void onError(Call<Resource<T>> call, Resource<T> body);
}
