package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;

/**
 * A red packet message shown as an image, with one image for the closed state and another for the
 * opened state.
 */
public class MessageRedPacketBean extends MessageImageBean {
    /* 红包是否被点开 */
    private boolean isOpenRedPacket;
    /* 未点开状态的图片 */
    private String closeRedPacketImage;
    /* 点开状态的图片 */
    private String openRedPacketImage;
    /* 红包 ID */
    private String redPacketId;

    public boolean isOpenRedPacket() {
        return isOpenRedPacket;
    }

    public void setOpenRedPacket(boolean openRedPacket) {
        isOpenRedPacket = openRedPacket;
    }

    public String getCloseRedPacketImage() {
        return closeRedPacketImage;
    }

    public void setCloseRedPacketImage(String closeRedPacketImage) {
        this.closeRedPacketImage = closeRedPacketImage;
    }

    public String getOpenRedPacketImage() {
        return openRedPacketImage;
    }

    public void setOpenRedPacketImage(String openRedPacketImage) {
        this.openRedPacketImage = openRedPacketImage;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public MessageRedPacketBean() {
    }

    /**
     * Appends close image, open image, id and opened flag after all MessageImageBean data. The
     * Parcel constructor must read these values in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.closeRedPacketImage);
        dest.writeString(this.openRedPacketImage);
        dest.writeString(this.redPacketId);
        dest.writeByte(this.isOpenRedPacket ? (byte) 1 : (byte) 0);
    }

    /**
     * super(in) must run first so the parent's values are consumed before these values.
     */
    protected MessageRedPacketBean(Parcel in) {
        super(in);
        this.closeRedPacketImage = in.readString();
        this.openRedPacketImage = in.readString();
        this.redPacketId = in.readString();
        this.isOpenRedPacket = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
