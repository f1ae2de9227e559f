/*
 * Holds a cancel-link-mic notice: a type code and a message text, both kept as the raw strings
 * from "type" and "msg".
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class CancelLinkMicBean {
    @SerializedName("type")
    private String type;//1:申请连麦者取消连麦
    @SerializedName("msg")
    private String msg;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
