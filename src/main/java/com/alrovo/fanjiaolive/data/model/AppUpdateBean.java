/*
 * Holds the latest-version response: the force-update status, version string, list of change notes
 * and download URL. It passes them through a Parcel. isForceUpdate is the only derived value; the
 * rest are plain accessors and setters. The four parcel writes and reads are positional and must
 * stay in the same order.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
用于获取最新的版本信息
* */
public class AppUpdateBean implements Parcelable {
    @SerializedName("status")
    private String isForce;//是否是强制升级 2是

    /**
     * Only the exact string "2" means a forced update; "1", empty or null give false. The isEmpty
     * check runs first, so equals is never called on null.
     */
    public boolean isForceUpdate() {
        return !TextUtils.isEmpty(isForce) && isForce.equals("2");
    }

    public String getVersion() {
        return version;
    }

    public List<String> getUpdateMsg() {
        return updateMsg;
    }

    public String getUrl() {
        return url;
    }

    @SerializedName("version")
    private String version;

    /**
     * Each list entry is one line of the update notes.
     */
    @SerializedName("desc")
    private List<String> updateMsg;

    @SerializedName("url")
    private String url;

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdateMsg(List<String> updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isForce);
        dest.writeString(this.version);
        // writeStringList records a null list as null and createStringArrayList returns null for
        // it, so a missing "desc" survives the round trip as null.
        dest.writeStringList(this.updateMsg);
        dest.writeString(this.url);
    }

    public AppUpdateBean() {
    }

    protected AppUpdateBean(Parcel in) {
        this.isForce = in.readString();
        this.version = in.readString();
        this.updateMsg = in.createStringArrayList();
        this.url = in.readString();
    }

    public static final Creator<AppUpdateBean> CREATOR = new Creator<AppUpdateBean>() {
        @Override
        public AppUpdateBean createFromParcel(Parcel source) {
            return new AppUpdateBean(source);
        }

        @Override
        public AppUpdateBean[] newArray(int size) {
            return new AppUpdateBean[size];
        }
    };
}
