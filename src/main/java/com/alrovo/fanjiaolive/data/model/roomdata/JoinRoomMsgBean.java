/*
 * Models a user-joined-room message parsed from JSON. It carries identity, level and avatar;
 * admin, fan, guard and nobility flags with badge images; a hide flag; a mount; the user's
 * contribution in this room; and the price of sending a barrage. Flags stay raw strings, and only
 * isJoinFansGroup, isAdmin and isNobility turn them into booleans, each with its own rule. Most
 * fields have setters, but contribution, barrage price, robot, employee and fan-group values can
 * only come from parsing.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class JoinRoomMsgBean {

    @SerializedName("userid")
    private String userId;
    @SerializedName("nickname")
    private String name;
    @SerializedName("usernumber")
    private String userNumber;
    @SerializedName("is_admin")
    private String isAdmin;
    @SerializedName("isguizhu")
    private String isNobility;
    @SerializedName("guizhuimg")
    private String nobilityImg;
    @SerializedName("isguard")
    private String isGuard;
    @SerializedName("guardimg")
    private String guardImg;
    @SerializedName("ishide")
    private String isHide;
    /**
     * Kept as the raw "accountfrom" string with no boolean accessor in this class;
     * JoinRoomAudienceBean.isRobot is the method that treats only "9" as a robot.
     */
    @SerializedName("accountfrom")
    private String isRobot;
    /**
     * Raw "bind_unionid" value, exposed only through getIsEmployee and not interpreted here.
     */
    @SerializedName("bind_unionid")
    private String isEmployee;
    @SerializedName("isfav")
    private String isFans;
    @SerializedName("level")
    private String grade;
    @SerializedName("adminimg")
    private String adminImg;
    @SerializedName("fav")
    private String fansImg;
    @SerializedName("avatar")
    private String headImg;
    @SerializedName("usecar")
    private String isUseCar;
    @SerializedName("cost")
    private String thisHomeContribution;
    /**
     * Reuses the gift info type nested in SendGiftMsgBean, so the mount is parsed with that
     * class's field mapping; null when "car" is absent.
     */
    @SerializedName("car")
    private SendGiftMsgBean.GiftInfoBean car;
    /**
     * Read from "danmuprice" and "danmumsg", not the underscored keys that BarragePriceBean uses,
     * so moving these fields between the two classes means changing the key names too.
     */
    @SerializedName("danmuprice")
    private String barragePrice;//发送弹幕所需的价格
    @SerializedName("danmumsg")
    private String barragePriceMsg;//价格描述
    @SerializedName("isfan")
    private String isJoinFansGroup;//是否是铁粉 1: 铁粉


    /**
     * Exact match on "1": null, "" and "0" all give false.
     */
    public boolean isJoinFansGroup() {
        return TextUtils.equals(isJoinFansGroup, "1");
    }


    public String getBarragePrice() {
        return barragePrice;
    }

    public String getBarragePriceMsg() {
        return barragePriceMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    /**
     * Also an exact match on "1", so a value such as "2" is not admin, whereas isNobility below
     * accepts it.
     */
    public boolean isAdmin() {
        return TextUtils.equals(isAdmin, "1");
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsNobility() {
        return isNobility;
    }

    /**
     * Any non-empty value other than "0" counts, so "3" gives true while null, "" and "0" give
     * false.
     */
    public boolean isNobility() {
        return !TextUtils.isEmpty(isNobility) && !isNobility.equals("0");
    }

    public void setIsNobility(String isNobility) {
        this.isNobility = isNobility;
    }

    public String getIsGuard() {
        return isGuard;
    }

    public void setIsGuard(String isGuard) {
        this.isGuard = isGuard;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getIsFans() {
        return isFans;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getNobilityImg() {
        return nobilityImg;
    }

    public void setNobilityImg(String nobilityImg) {
        this.nobilityImg = nobilityImg;
    }

    public String getGuardImg() {
        return guardImg;
    }

    public void setGuardImg(String guardImg) {
        this.guardImg = guardImg;
    }

    public String getAdminImg() {
        return adminImg;
    }

    public void setAdminImg(String adminImg) {
        this.adminImg = adminImg;
    }

    public String getFansImg() {
        return fansImg;
    }

    public void setFansImg(String fansImg) {
        this.fansImg = fansImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getIsUseCar() {
        return isUseCar;
    }

    public void setIsUseCar(String isUseCar) {
        this.isUseCar = isUseCar;
    }

    public String getThisHomeContribution() {
        return thisHomeContribution;
    }

    public SendGiftMsgBean.GiftInfoBean getCar() {
        return car;
    }

    public void setCar(SendGiftMsgBean.GiftInfoBean car) {
        this.car = car;
    }

    public String getIsRobot() {
        return isRobot;
    }

    public String getIsEmployee() {
        return isEmployee;
    }
}
