package com.alrovo.fanjiaolive.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One red packet in a room's packet list, or the packet a private message points at. isopen "0"
 * means the current user can still open it.
 */
public class RedPackBean {

    @SerializedName(value = "redid", alternate = {"id"})
    private String id;
    @SerializedName("avatar")
    private String headImg;//发红包人头像
    @SerializedName("nickname")
    private String nickName;//发红包人昵称
    @SerializedName("msg")
    private String msg;
    @SerializedName("isopen")
    private String isOpen;//"0" 未拆，"1" 已拆
    @SerializedName("roomuserid")
    private String anchorId;//红包所在直播间的主播id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only "0" (not yet opened) can be opened; any other value, null included, cannot.
     */
    public boolean isCanOpen() {
        return TextUtils.equals(isOpen, "0");
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
