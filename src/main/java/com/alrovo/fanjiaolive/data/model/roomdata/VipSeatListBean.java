/*
 * Holds two UserBean lists read from the guard and guizhu keys. A missing key leaves its list
 * null, and each getter returns the stored list itself, so changes made by a caller also change
 * this object.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.alrovo.fanjiaolive.data.model.UserBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipSeatListBean {
    @SerializedName("guard")
    private List<UserBean> guardList;
    @SerializedName("guizhu")
    private List<UserBean> nobilityList;

    public List<UserBean> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<UserBean> guardList) {
        this.guardList = guardList;
    }

    public List<UserBean> getNobilityList() {
        return nobilityList;
    }

    public void setNobilityList(List<UserBean> nobilityList) {
        this.nobilityList = nobilityList;
    }
}
