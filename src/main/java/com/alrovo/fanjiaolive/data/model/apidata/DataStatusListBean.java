package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result carrying a list: status "200" when it worked, msg, and the items in data (null when the
 * key is missing).
 */
public class DataStatusListBean<T> {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "data")
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
