/*
 * Models one fly-screen message parsed from JSON: a welcome on joining, a barrage message or a
 * system notice, told apart by comparing type with JOIN, BARRAGE or SYS. Sender details sit beside
 * display styling. The sender details are id, name, avatar, level, and the fan, guard, nobility
 * and admin flags with their badge images. The styling is background and font colors, per-segment
 * text colors and inline images. All scalar values stay strings as received, and only isNobility
 * interprets a flag.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlyScreenMsgBean {//飞屏消息

    /**
     * The type field is compared against these string codes, so they must match the received value
     * exactly, "1" rather than the int 1.
     */
    public static final String JOIN = "1";//欢迎加入
    public static final String BARRAGE = "2";//弹幕消息
    public static final String SYS = "3";//系统公告


    @SerializedName("type")
    private String type;
    @SerializedName("time")
    private String time;
    @SerializedName("userid")
    private String userId;
    @SerializedName("sendmsg")
    private String msg;
    @SerializedName("nickname")
    private String name;
    @SerializedName("isfav")
    private String isFans;
    @SerializedName("fav")
    private String fansImg;
    @SerializedName("avatar")
    private String headImg;
    @SerializedName("guizhu")
    private String nobility;
    @SerializedName("isguizhu")
    private String isNobility;
    @SerializedName("guard")
    private String guard;
    @SerializedName("isguard")
    private String isGuard;
    @SerializedName("level")
    private String grade;
    @SerializedName("is_admin")
    private String isAdmin;
    @SerializedName("adminimg")
    private String adminImg;
    /**
     * Comes from "backcolor", a different key from bgColor's "bgcolor", so one message can carry
     * two different background colors.
     */
    @SerializedName("backcolor")
    private String sysBgColor;
    @SerializedName("horn")
    private String sysIcon;
    @SerializedName("bgcolor")
    private String bgColor;
    @SerializedName("fontcolor")
    private String fontColor;
    /**
     * Filled from a JSON array; stays null when the "color" key is absent, as does images for
     * "imgall".
     */
    @SerializedName("color")
    private List<RoomTextColorBean> textColors;
    @SerializedName("imgall")
    private List<ImageBean> images;
    @SerializedName("jumpuserid")
    private String goRoomUserId;
    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;


    public String getGoRoomUserId() {
        return goRoomUserId;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSysIcon() {
        return sysIcon;
    }

    public String getSysBgColor() {
        return sysBgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getGrade() {
        return grade;
    }

    public String getNobility() {
        return nobility;
    }


    public String getIsNobility() {
        return isNobility;
    }

    /**
     * True for any non-empty value other than "0": "1" or "2" give true, while null, "" and "0"
     * give false. getIsNobility returns the raw string instead.
     */
    public boolean isNobility() {
        return !TextUtils.isEmpty(isNobility) && !isNobility.equals("0");
    }

    public String getName() {
        return name;
    }

    public String getAdminImg() {
        return adminImg;
    }

    public String getGuard() {
        return guard;
    }

    public String getIsGuard() {
        return isGuard;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getIsFans() {
        return isFans;
    }

    public String getFansImg() {
        return fansImg;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getMsg() {
        return msg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public List<RoomTextColorBean> getTextColors() {
        return textColors;
    }
}
