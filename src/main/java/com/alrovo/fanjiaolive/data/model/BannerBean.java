/*
 * Models one carousel item: its id, link, image, title and how the link should open. It is parsed
 * from JSON and passed through a Parcel, with the five strings written and read in the same fixed
 * order.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*
轮播图数据
* */
public class BannerBean implements Parcelable {
    private String id;
    /**
     * Gson fills url from either "url" or "short_add"; when a response has both, the one appearing
     * later in the JSON wins.
     */
    @SerializedName(value = "url", alternate = "short_add")
    private String url;
    @SerializedName("picSrc")
    private String imgPath;
    private String title;


    /**
     * Kept as the raw string; compare it with OPEN_WAY_WEB or OPEN_WAY_BROWSER, the two values
     * listed in the field comment.
     */
    @SerializedName("app_open")
    private String openWay;//webview: 应用内部打开    browser: 打开浏览器

    public final static String OPEN_WAY_WEB = "webview";
    public final static String OPEN_WAY_BROWSER = "browser";

    public String getOpenWay() {
        return openWay;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImgPath() {
        return imgPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.imgPath);
        dest.writeString(this.title);
        dest.writeString(this.openWay);
    }

    public BannerBean() {
    }

    protected BannerBean(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.imgPath = in.readString();
        this.title = in.readString();
        this.openWay = in.readString();
    }

    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 since nothing written holds a file descriptor.
        return 0;
    }
}
