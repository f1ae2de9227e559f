package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Room message "b": a chat line. type "1" is a gift sent (with the gift fields), "2" a chat
 * message, "6" a user joining, "9999" a balance notice; msg is the text, coloured in stretches by
 * color. The sender's grade icon and badges (fans medal, admin) come with it. Fields stay null
 * when their keys are missing.
 */
public class RoomChatMsgBean {

    @SerializedName("type")
    private String type;
    @SerializedName("sendmsg")
    private String msg;
    @SerializedName("color")
    private List<RoomTextColorBean> textColors;
    @SerializedName("userid")
    private String userId;
    @SerializedName("nickname")
    private String name;
    @SerializedName("level")
    private String grade;
    @SerializedName("imgall")
    private List<ImageBean> images;
    @SerializedName("giftid")
    private String giftId;
    @SerializedName("giftname")
    private String giftName;
    @SerializedName("giftnum")
    private String giftNumber;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public List<RoomTextColorBean> getTextColors() {
        return textColors;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNumber() {
        return giftNumber;
    }
}
