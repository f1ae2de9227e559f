/*
 * Groups the system icon sets found under the "sys" key, with one AppResourceBean per badge kind,
 * each read from its own "_icon" JSON key.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson sets only the fields whose keys appear in the JSON, so a missing key leaves the matching
 * getter returning null and callers should check before use. There are no setters, so the values
 * come only from parsing.
 */
public class SysResourceBean {
    /*粉丝图标*/
    @SerializedName("fav_icon")
    private AppResourceBean fansResourceBean;
    /*贵族图标*/
    @SerializedName("guizhu_icon")
    private AppResourceBean nobilityResourceBean;
    /*等级图标*/
    @SerializedName("level_icon")
    private AppResourceBean gradeResourceBean;
    /*守护*/
    @SerializedName("guard_icon")
    private AppResourceBean guardResourceBean;
    /*管理*/
    @SerializedName("admin_icon")
    private AppResourceBean adminResourceBean;
    /*粉丝勋章*/
    @SerializedName("medal_icon")
    private AppResourceBean fansMedalResourceBean;

    public AppResourceBean getFansMedalResourceBean() {
        return fansMedalResourceBean;
    }

    public AppResourceBean getGradeResourceBean() {
        return gradeResourceBean;
    }

    public AppResourceBean getGuardResourceBean() {
        return guardResourceBean;
    }

    public AppResourceBean getAdminResourceBean() {
        return adminResourceBean;
    }

    public AppResourceBean getFansResourceBean() {
        return fansResourceBean;
    }

    public AppResourceBean getNobilityResourceBean() {
        return nobilityResourceBean;
    }
}
