/*
 * Parsed result of opening a red packet: a status, a main message, a secondary message from
 * "min_msg" and a RobRedPacketResultMsgBean from "list"; setters for all four let callers build or
 * patch an instance without JSON.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.alrovo.fanjiaolive.data.model.RobRedPacketResultMsgBean;
import com.google.gson.annotations.SerializedName;

public class DataOpenRadPacketBean {

    /**
     * Status stays a string, so checks against it must be string comparisons.
     */
    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "min_msg")
    private String otherMsg;

    @SerializedName(value = "list")
    private RobRedPacketResultMsgBean data;

    public void setData(RobRedPacketResultMsgBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RobRedPacketResultMsgBean getData() {
        return data;
    }

}
