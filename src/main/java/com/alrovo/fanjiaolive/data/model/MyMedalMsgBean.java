/*
 * Groups the user's three medal sections from "favmedal", "achievement" and "other" as read-only
 * MedalBean values; only the fans section fixes its list type to FansMedalBean, the other two are
 * declared raw.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class MyMedalMsgBean {
    @SerializedName("favmedal")
    private MedalBean<FansMedalBean> fansMedalMsgBean;
    @SerializedName("achievement")
    private MedalBean achievementMedalMsgBean;
    @SerializedName("other")
    private MedalBean otherMedalMsgBean;

    public MedalBean<FansMedalBean> getFansMedalMsgBean() {
        return fansMedalMsgBean;
    }

    public MedalBean getAchievementMedalMsgBean() {
        return achievementMedalMsgBean;
    }

    public MedalBean getOtherMedalMsgBean() {
        return otherMedalMsgBean;
    }

}
