/*
 * Parses a gift message sent in a room: the user's avatar, nickname, level and user id, the gift
 * count, price and time, a type, the tonickname value, and a nested GiftInfoBean that describes
 * the gift itself. Every scalar is a String, so numeric values such as giftnum and giftprice
 * arrive as text and must be parsed by whoever reads them. Setters exist for every outer field, so
 * code can also build or adjust an instance without JSON.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * 业务房间发送礼物
 */
public class SendGiftMsgBean {

    @SerializedName("avatar")
    private String headImg;
    /**
     * Kept as text like giftprice; a count of 5 is held as "5", so arithmetic needs
     * Integer.parseInt and handling for null or non-numeric input.
     */
    @SerializedName("giftnum")
    private String giftNumber;
    @SerializedName("level")
    private String grade;
    /**
     * Stored exactly as received; no format or time zone is applied here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("nickname")
    private String name;
    @SerializedName("giftprice")
    private String giftPrice;
    @SerializedName("userid")
    private String userId;
    @SerializedName("giftinfo")
    private GiftInfoBean giftInfo;
    /**
     * The raw type string for this message; this class gives its values no meaning.
     */
    @SerializedName("type")
    private String  type;
    @SerializedName("tonickname")
    private String  toNickName;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public GiftInfoBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfoBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * The nested giftinfo object with the gift's id, name, image, URL, version and animation
     * reference.
     */
    public static class GiftInfoBean {
        /**
         * Accepts either gifflash or giftflash as the key; it is the only field in this class with
         * no setter, so only parsed JSON fills it.
         */
        @SerializedName(value = "gifflash", alternate = "giftflash")
        private String gifAnimation;
        @SerializedName("gifturl")
        private String giftUrl;
        @SerializedName("version")
        private String version;
        @SerializedName("giftname")
        private String giftName;
        @SerializedName("giftid")
        private String giftId;
        @SerializedName("giftimg")
        private String giftImg;

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGifAnimation() {
            return gifAnimation;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }
    }

}
