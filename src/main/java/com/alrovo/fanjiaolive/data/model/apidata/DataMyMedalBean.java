/*
 * Parsed medal response holding a status string, a message, a medal name from "oldfavname",
 * preview icons and a MyMedalMsgBean; only status has a setter.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.alrovo.fanjiaolive.data.model.MedalBean;
import com.alrovo.fanjiaolive.data.model.MyMedalMsgBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataMyMedalBean {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "oldfavname")
    private String madelName;

    @SerializedName(value = "preview")
    private List<MedalBean.IconBean> previewIcon;

    /**
     * The "list" key maps to a single object here, not an array, so the JSON must supply an object
     * under it for Gson to parse.
     */
    @SerializedName(value = "list")
    private MyMedalMsgBean mMyMedalMsgBean;

    public List<MedalBean.IconBean> getPreviewIcon() {
        return previewIcon;
    }

    public MyMedalMsgBean getMyMedalMsgBean() {
        return mMyMedalMsgBean;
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

    public String getMadelName() {
        return madelName;
    }

}
