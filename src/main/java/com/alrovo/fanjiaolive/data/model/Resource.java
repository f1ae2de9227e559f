/*
 * Wraps either a server reply or a local request state as a status code, message, payload and
 * optional advertising list, with Gson filling status from the "code" key.
 */
package com.alrovo.fanjiaolive.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Resource<T> {
    public static final int SUCCESS = 200; //成功
    public static final int LOADING = -26; //刷新loading
    public static final int ERROR = -200;  //网络异常-200
    public static final int LOGIN_OUT_TIME = 402; //重新登录
    public static final int LOGIN_TOKEN_OUT_TIME = 409;
    public static final int FORCE_UPDATE_APP = 432; //强制更新app
    public static final int NO_HAVE_ACCOUNT = 455; //没有该账号信息

    @SerializedName(value = "code")
    public int status;

    public String msg;

    public T data;
    /**
     * 热门的当前城市后的广告条
     */
    @SerializedName(value = "guanggao")
    public List<AdvertisingBean> advertisingBeans;


    public Resource() {
    }

    public Resource(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    /**
     * The factories build raw Resource objects and only ever use SUCCESS, LOADING or ERROR; none
     * of them produce the other status constants.
     */
    public static <T> Resource success(T data) {
        return new Resource(SUCCESS, "", data);
    }

    public static <T> Resource loading(T data) {
        return new Resource(LOADING, "", data);
    }

    /**
     * A null or empty msg is replaced by a fixed failure text, whereas error(data) below keeps the
     * empty message.
     */
    public static <T> Resource error(String msg, T data) {
        if (TextUtils.isEmpty(msg)) {
            msg = "请求失败";
        }
        return new Resource(ERROR, msg, data);
    }

    public static <T> Resource error(T data) {
        return new Resource(ERROR, "", data);
    }

}
