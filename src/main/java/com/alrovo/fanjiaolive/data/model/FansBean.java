/*
 * Extends UserBean with the fan-club image path and club name from "favlevelimg" and "favname".
 * Setters let callers change these after parsing. Only these two fields are added, and it has no
 * Parcel code of its own.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class FansBean extends UserBean {
    @SerializedName("favlevelimg")
    private String fansImagePath;//粉丝团图片地址
    @SerializedName("favname")
    private String fansMedalName;//粉丝团名称

    public String getFansImagePath() {
        return fansImagePath;
    }

    public String getFansMedalName() {
        return fansMedalName;
    }

    public void setFansImagePath(String fansImagePath) {
        this.fansImagePath = fansImagePath;
    }

    public void setFansMedalName(String fansMedalName) {
        this.fansMedalName = fansMedalName;
    }
}
