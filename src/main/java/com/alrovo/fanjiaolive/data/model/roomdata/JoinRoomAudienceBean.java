/*
 * Describes one audience entry, made of a user id, avatar, contribution, and employee and robot
 * flags. A mode says whether the entry is added, updated or deleted. Most fields have setters, so
 * instances can be filled in by code as well as parsed.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class JoinRoomAudienceBean {
    /**
     * Values for mode; an int field starts at 0, so a bean whose mode is never set counts as ADD.
     */
    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public static final int DEL = 2;
    @SerializedName("userid")
    private String userId;
    @SerializedName("avatar")
    private String headImg;
    @SerializedName("cost")
    private String contribution;
    private String isEmployee;
    private String isRobot;
    private int mode;

    /**
     * Anything other than exactly "0" counts; an unset flag (a bean built from a "ranking" update)
     * does not.
     */
    public boolean isEmployee() {
        return isEmployee != null && !TextUtils.equals(isEmployee, "0");
    }

    public boolean isRobot() {
        // True only for exactly "9"; null or any other value reads as not a robot.
        return TextUtils.equals(isRobot, "9");
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContribution() {
        return contribution;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }

    public void setIsRobot(String isRobot) {
        this.isRobot = isRobot;
    }
}
