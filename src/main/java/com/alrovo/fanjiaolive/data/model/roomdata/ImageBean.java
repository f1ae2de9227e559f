/*
 * Describes one image inside a message: a network image, a badge image, a type code and a text.
 * img and netWorkImg can be replaced after parsing.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ImageBean {
    @SerializedName("network_img")
    private String netWorkImg;//Json解析本地图
    @SerializedName("img")
    private String img;//粉丝勋章图片
    @SerializedName("type")
    private String mType;//1:粉丝宝箱
    @SerializedName("msg")
    private String mMsg;//粉丝宝箱字符

    /**
     * True only when type is exactly "1"; null or any other code gives false.
     */
    public boolean isFansMedal() {
        return TextUtils.equals(mType, "1");
    }

    public String getMsg() {
        return mMsg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNetWorkImg() {
        return netWorkImg;
    }

    public void setNetWorkImg(String netWorkImg) {
        this.netWorkImg = netWorkImg;
    }
}
