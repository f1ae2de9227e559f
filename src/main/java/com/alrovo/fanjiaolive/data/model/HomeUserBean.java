/*
 * Home-list user entry that adds badge icons, live state and display counters to UserBean. Several
 * getters shape the raw Gson strings for display: heat goes through NumberFormatUtil.fixWanZn, an
 * empty charm value becomes "0" and an empty location becomes a string resource, while isLiving
 * turns the "is_start" code into a boolean.
 */
package com.alrovo.fanjiaolive.data.model;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

public class HomeUserBean extends UserBean {
    @SerializedName("startimg")
    private String stateIcon;
    @SerializedName("zx")
    private String weekStarIcon;
    @SerializedName("goddess")
    private String godIcon;
    @SerializedName("newpeopel")
    private String newbieIcon;
    @SerializedName("heat")
    private String heat;
    @SerializedName("point")
    private String charmValue;
    @SerializedName("totalcost")
    private String contributionValue;
    @SerializedName("province")
    private String location;
    @SerializedName("is_start")
    private String isLiving;
    @SerializedName("showcover")
    private String showImg;
    @SerializedName("viewernum")
    private String watchNum;
    /**
     * Held apart from isLiving and exposed only as the raw "isshowing" string; nothing here
     * converts it.
     */
    @SerializedName("isshowing")
    private String isLiveBroadcast;

    public String getIsLiveBroadcast() {
        return isLiveBroadcast;
    }

    public String getWeekStarIcon() {
        return weekStarIcon;
    }

    public String getGodIcon() {
        return godIcon;
    }

    public String getNewbieIcon() {
        return newbieIcon;
    }

    public String getStateIcon() {
        return stateIcon;
    }

    /**
     * Formats on every call rather than caching, so the stored heat string stays the raw server
     * value.
     */
    public String getHeat() {
        return NumberFormatUtil.fixWanZn(heat);
    }

    public String getCharmValue() {
        if (TextUtils.isEmpty(charmValue)) {
            return "0";
        }
        return charmValue;
    }

    public String getContributionValue() {
        return contributionValue;
    }

    /**
     * Null or empty falls back to the R.string.mars resource, so an empty string passed to
     * setLocation still reads back as the fallback.
     */
    public String getLocation() {
        if (TextUtils.isEmpty(location)) {
            return GetResourceUtil.getString(R.string.mars);
        }
        return location;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getIsLiving() {
        return isLiving;
    }

    /**
     * True only for the exact string "1"; null, "", "0" or " 1" all give false, while getIsLiving
     * returns the unchanged code.
     */
    public boolean isLiving() {

        if (TextUtils.isEmpty(isLiving)) {
            return false;
        }

        if (isLiving.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsLiving(String isLiving) {
        this.isLiving = isLiving;
    }

    public String getWatchNum() {
        return watchNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
