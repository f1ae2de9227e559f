package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * One gift of the room's gift panel (shop, backpack, exclusive or fans tab). url is the address
 * of the gift's animation resource, empty when the gift has none; number is the count owned
 * (backpack only); type is the tag text shown on the gift and color the tag's colour. index,
 * haveResource and downloading are the panel's own state, not sent by the server.
 */
public class RoomGiftListBean {

    @SerializedName("giftid")
    private String giftId;
    @SerializedName("giftname")
    private String giftname;
    @SerializedName("giftimg")
    private String giftImg;
    @SerializedName("giftprice")
    private String giftPrice;
    @SerializedName("color")
    private String color;
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    @SerializedName("gifturl")
    private String url;

    /* 在当前列表中的位置 */
    private transient int index;
    /* 动画资源是否已在本地 */
    private transient boolean haveResource;
    /* 动画资源是否正在下载 */
    private transient boolean downloading;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHaveResource() {
        return haveResource;
    }

    public void setHaveResource(boolean haveResource) {
        this.haveResource = haveResource;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
