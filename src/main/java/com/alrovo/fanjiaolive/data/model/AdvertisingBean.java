package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An interstitial ad that any reply may carry in its "guanggao" list. It shows a picture, or a
 * video with a still picture until the video plays. A tap opens url the way openway says:
 * "browser" in the system browser, "webview" inside the app. Parcelable, so it travels in the
 * intent that opens the ad screen.
 */
public class AdvertisingBean implements Parcelable {

    @SerializedName("img")
    private String imgUrl;
    @SerializedName("video")
    private String videoUrl;
    /* 视频未播放时显示的图片 */
    @SerializedName("videoimg")
    private String videoImgUrl;
    @SerializedName("url")
    private String url;
    /* "browser" 或 "webview" */
    @SerializedName("openway")
    private String openWay;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getOpenWay() {
        return openWay;
    }

    public AdvertisingBean() {
    }

    protected AdvertisingBean(Parcel in) {
        this.imgUrl = in.readString();
        this.videoUrl = in.readString();
        this.videoImgUrl = in.readString();
        this.url = in.readString();
        this.openWay = in.readString();
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoImgUrl);
        dest.writeString(this.url);
        dest.writeString(this.openWay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvertisingBean> CREATOR = new Creator<AdvertisingBean>() {
        @Override
        public AdvertisingBean createFromParcel(Parcel source) {
            return new AdvertisingBean(source);
        }

        @Override
        public AdvertisingBean[] newArray(int size) {
            return new AdvertisingBean[size];
        }
    };
}
