/*
 * Parses a system message: its text, a list of RoomTextColorBean colour entries, the luck value
 * held as giftCrit, and a type string, one value of which is named by TYPE_HIDE_GIFT_LIST.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 系统消息
 */
public class RoomSysMsgBean {
    //8888时隐藏礼物列表
    public static final String TYPE_HIDE_GIFT_LIST = "8888";
    /**
     * Filled from either the tip key or the msg key, so both shapes reach getTip().
     */
    @SerializedName(value = "tip", alternate = "msg")
    private String tip;
    @SerializedName("color")
    private List<RoomTextColorBean> textColors;
    @SerializedName("luck")
    private String giftCrit;
    /**
     * No annotation, so Gson reads the key named type.
     */
    private String type;

    public String getType() {
        return type;
    }

    public String getGiftCrit() {
        return giftCrit;
    }

    public List<RoomTextColorBean> getTextColors() {
        return textColors;
    }

    public String getTip() {
        return tip;
    }
}
