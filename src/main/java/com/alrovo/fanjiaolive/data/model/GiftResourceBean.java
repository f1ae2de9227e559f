/*
 * Holds gift resource update info: a version, update time, the main package URL and a list of
 * AppResourceBean packages. It passes them through a Parcel. The list is written with
 * writeTypedList and read back with AppResourceBean's CREATOR, so its entries keep the field order
 * that class defines. The four values here must stay in the same order on both sides.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
礼物资源更新信息
* */
public class GiftResourceBean implements Parcelable {

    @SerializedName("v")
    private String version;//版本

    @SerializedName("updatetime")
    private String updateTime;//更新时间

    @SerializedName("mainpackage")
    private String url;//下载地址

    /**
     * A null list stays null through the parcel, since writeTypedList marks it and
     * createTypedArrayList returns null.
     */
    @SerializedName("packages")
    private List<AppResourceBean> mResourceBeans;//资源包列表

    public String getVersion() {
        return version;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public List<AppResourceBean> getResourceBeans() {
        return mResourceBeans;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.updateTime);
        dest.writeString(this.url);
        // Last write, matched by the last read in the constructor.
        dest.writeTypedList(this.mResourceBeans);
    }

    public GiftResourceBean() {
    }

    protected GiftResourceBean(Parcel in) {
        this.version = in.readString();
        this.updateTime = in.readString();
        this.url = in.readString();
        this.mResourceBeans = in.createTypedArrayList(AppResourceBean.CREATOR);
    }

    public static final Creator<GiftResourceBean> CREATOR = new Creator<GiftResourceBean>() {
        @Override
        public GiftResourceBean createFromParcel(Parcel source) {
            return new GiftResourceBean(source);
        }

        @Override
        public GiftResourceBean[] newArray(int size) {
            return new GiftResourceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
