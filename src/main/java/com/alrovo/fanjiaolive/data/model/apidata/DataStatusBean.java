package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

/**
 * Result of an action call: status "1" when it worked, msg says what happened either way.
 */
public class DataStatusBean {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
