/*
 * Image chat message that adds pixel width, height and an image URL to MessageBean, with its
 * parcel data appended after the parent's.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;

import com.bravoto.lib_base.utils.SizeUtil;

public class MessageImageBean extends MessageBean {
    /* 图片宽 */
    private int imageWidth;
    /* 图片高 */
    private int imageHeight;
    /* 图片信息 */
    private String imageUrl;

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Converts both sizes with SizeUtil.dip2px, then caps the width at the screen width minus
     * dip2px(90) and scales the height by the same ratio, truncating; for example 1200 by 900 with
     * a cap of 810 becomes 810 by (int)(900 × 0.675) = 607. Height is never capped on its own.
     */
    public void setImageWidthHeight(int width,int height){
        int realWidth = SizeUtil.dip2px(width);
        int realHeight = SizeUtil.dip2px(height);
        int screenWidth = SizeUtil.getScreenWidth() - SizeUtil.dip2px(90.0F);
        if (realWidth > screenWidth) {
            realHeight = (int) ((float) (realHeight) * ((float) (screenWidth) / (float) (realWidth)));
            realWidth = screenWidth;
        }
        this.imageWidth = realWidth;
        this.imageHeight = realHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.imageUrl);
    }

    public MessageImageBean() {
    }

    /**
     * super(in) reads the parent's values first, matching the order in writeToParcel.
     */
    protected MessageImageBean(Parcel in) {
        super(in);
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
