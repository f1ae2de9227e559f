/*
 * Holds the state of a link-mic or PK session with another anchor. It covers the shared link room,
 * the opposite user's id, room number, name and avatar, the video address, both sides' PK values
 * and the PK time. Every field has a getter and a setter, so code can fill the object field by
 * field. All values are kept as strings.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class LinkMicPkBean {
    private String linkMicRoomNumber;
    private String oppositeUserId;
    private String oppositeRoomNumber;
    private String oppositeName;
    private String oppositeHeadImg;
    /**
     * The only field with an explicit JSON key; when parsed by Gson, the other fields match keys
     * equal to their Java field names.
     */
    @SerializedName("video")
    private String linkVideoUrl;
    /**
     * Both PK values are strings, so deciding which side leads needs numeric parsing first;
     * compared as text, "9" sorts after "10".
     */
    private String oppositePkCharmValue;//pk方pk值
    private String selfPkCharmValue;//己方pk值
    private String time;//pk时间

    public String getLinkVideoUrl() {
        return linkVideoUrl;
    }

    public void setLinkVideoUrl(String linkVideoUrl) {
        this.linkVideoUrl = linkVideoUrl;
    }

    public String getLinkMicRoomNumber() {
        return linkMicRoomNumber;
    }

    public void setLinkMicRoomNumber(String linkMicRoomNumber) {
        this.linkMicRoomNumber = linkMicRoomNumber;
    }

    public String getOppositeUserId() {
        return oppositeUserId;
    }

    public void setOppositeUserId(String oppositeUserId) {
        this.oppositeUserId = oppositeUserId;
    }

    public String getOppositeRoomNumber() {
        return oppositeRoomNumber;
    }

    public void setOppositeRoomNumber(String oppositeRoomNumber) {
        this.oppositeRoomNumber = oppositeRoomNumber;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public void setOppositeName(String oppositeName) {
        this.oppositeName = oppositeName;
    }

    public String getOppositeHeadImg() {
        return oppositeHeadImg;
    }

    public void setOppositeHeadImg(String oppositeHeadImg) {
        this.oppositeHeadImg = oppositeHeadImg;
    }

    public String getOppositePkCharmValue() {
        return oppositePkCharmValue;
    }

    public void setOppositePkCharmValue(String oppositePkCharmValue) {
        this.oppositePkCharmValue = oppositePkCharmValue;
    }

    public String getSelfPkCharmValue() {
        return selfPkCharmValue;
    }

    public void setSelfPkCharmValue(String selfPkCharmValue) {
        this.selfPkCharmValue = selfPkCharmValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
