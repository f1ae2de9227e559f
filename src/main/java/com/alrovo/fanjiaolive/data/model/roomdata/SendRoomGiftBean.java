/*
 * Builds an outgoing gift request with the fixed type "d", the current user's token, and the room,
 * gift, count and show id. The constructor is private, so the two factories are the only way to
 * create one.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.annotations.SerializedName;

public class SendRoomGiftBean {
    @SerializedName("type")
    private String type;
    @SerializedName("token")
    private String token;
    @SerializedName("roomnumber")
    private String roomNumber;
    /**
     * Unlike the string fields, action and giftNum are ints and serialize as JSON numbers.
     */
    @SerializedName("action")
    private int action;//	1 直接发送礼物    0  点击礼物蹲 展示连续赠送
    @SerializedName("giftid")
    private String giftId;
    @SerializedName("giftnum")
    private int giftNum;
    @SerializedName("showid")
    private String showId;

    private SendRoomGiftBean(String type, String token, String roomNumber, int action, String giftId, int giftNum, String showId) {
        this.type = type;
        this.token = token;
        this.roomNumber = roomNumber;
        this.action = action;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.showId = showId;
    }

    public static SendRoomGiftBean createSendGiftMsg(String roomNumber, String giftId, int giftNum, String showId) {
        return new SendRoomGiftBean("d", UserManager.getInstance().getUserBean().getToken(), roomNumber, 0, giftId, giftNum, showId);
    }

    /**
     * Same as the four-argument form, but the caller chooses action. Action comes before giftNum,
     * so createSendGiftMsg(room, gift, 1, 5, show) sends action 1 with 5 gifts, and swapping the
     * two ints still compiles.
     */
    public static SendRoomGiftBean createSendGiftMsg(String roomNumber, String giftId, int action, int giftNum, String showId) {
        return new SendRoomGiftBean("d", UserManager.getInstance().getUserBean().getToken(), roomNumber, action, giftId, giftNum, showId);
    }
}
