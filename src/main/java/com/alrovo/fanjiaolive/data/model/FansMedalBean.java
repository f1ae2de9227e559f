/*
 * Describes one fan-club medal: id, name, description, whether it is the chosen one, and its font
 * color. It also holds two image pairs, each with a path and a network URL, one for the medal
 * background and one for the room background. All values are raw JSON strings with getters; every
 * field except the room pair also has a setter. It is not Parcelable.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/*
* 粉丝团勋章信息*/
public class FansMedalBean {
    @SerializedName("id")
    private String id;
    @SerializedName("favname")
    private String medalName;//勋章名称
    /**
     * Stored as the raw string; callers interpret which value means selected.
     */
    @SerializedName("choose")
    private String choose;//是否已经选择
    @SerializedName("levelmsg")
    private String medalMsg;//勋章介绍
    @SerializedName("bg")
    private String bgPath;//粉丝图片
    @SerializedName("network_bg")
    private String networkBgUrl;//网络图片

    @SerializedName("font_color")
    private String fontColor;//字体颜色

    /**
     * Uses the same "favlevelimg" key that FansBean maps to fansImagePath.
     */
    @SerializedName("favlevelimg")
    private String roomBgPath;//房间背景

    /**
     * The room background pair has no setters, so only parsing fills it.
     */
    @SerializedName("network_favlevelimg")
    private String roomNetworkBgUrl;//房间背景网络路径

    public String getRoomNetworkBgUrl() {
        return roomNetworkBgUrl;
    }

    public String getRoomBgPath() {
        return roomBgPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getMedalMsg() {
        return medalMsg;
    }

    public void setMedalMsg(String medalMsg) {
        this.medalMsg = medalMsg;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getNetworkBgUrl() {
        return networkBgUrl;
    }

    public void setNetworkBgUrl(String networkBgUrl) {
        this.networkBgUrl = networkBgUrl;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
