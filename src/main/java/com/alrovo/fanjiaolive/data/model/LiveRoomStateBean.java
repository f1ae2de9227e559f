/*
 * Read-only Gson model pairing anchor details from the "achorinfo" key with a list of UserBean
 * entries from "showlist"; either is null when its key is missing.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomStateBean {
    @SerializedName("achorinfo")
    private AnchorMsgBean anchorMsgBean;
    @SerializedName("showlist")
    private List<UserBean> anchorBeans;

    public AnchorMsgBean getAnchorMsgBean() {
        return anchorMsgBean;
    }

    public List<UserBean> getAnchorBeans() {
        return anchorBeans;
    }
}
