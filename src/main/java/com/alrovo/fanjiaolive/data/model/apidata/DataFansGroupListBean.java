/*
 * Receives a Gson-parsed response with a list of FansBean entries, a total count, a medal name,
 * two background values and icon entries, and exposes every field read-only after parsing.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.alrovo.fanjiaolive.data.model.FansBean;
import com.alrovo.fanjiaolive.data.model.MedalBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataFansGroupListBean {

    private List<FansBean> list;
    /**
     * Kept as the raw JSON string, so callers must parse it, and an absent "allnum" key leaves it
     * null.
     */
    @SerializedName("allnum")
    private String totalNumber;
    @SerializedName("favname")
    private String fansMedalName;
    @SerializedName("bg")
    private String fansMedalPath;
    @SerializedName("network_bg")
    private String fansMedalUrl;
    @SerializedName("imglist")
    private List<MedalBean.IconBean> iconBeans;

    public List<FansBean> getList() {
        return list;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public String getFansMedalName() {
        return fansMedalName;
    }

    public String getFansMedalPath() {
        return fansMedalPath;
    }

    public String getFansMedalUrl() {
        return fansMedalUrl;
    }

    public List<MedalBean.IconBean> getIconBeans() {
        return iconBeans;
    }

}
