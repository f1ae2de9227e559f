package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

/**
 * Result carrying one text value (balance, order id, pay address, experience): status "200" when
 * it worked, msg, and the value in data.
 */
public class DataStringBean {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "data")
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
