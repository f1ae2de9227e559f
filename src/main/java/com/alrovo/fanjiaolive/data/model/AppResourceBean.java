/*
 * Describes one downloadable resource package: its download URL, version and file name from JSON,
 * plus a resource name and parent folder that callers can fill in through setters. All five
 * strings are carried through a Parcel. GiftResourceBean holds a list of these under "packages"
 * and parcels them with this class's CREATOR. The field order in writeToParcel and the Parcel
 * constructor must therefore match.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppResourceBean implements Parcelable {

    @SerializedName("package")
    private String url;//下载地址

    @SerializedName("v")
    private String version;//版本

    @SerializedName("name")
    private String fileName;//文件名

    private String resourceName;//资源包名称

    public String getParentFile() {
        return parentFile;
    }

    public void setParentFile(String parentFile) {
        this.parentFile = parentFile;
    }

    /**
     * Follows the same binding rule as resourceName and is otherwise set through setParentFile.
     */
    private  String parentFile;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeString(this.fileName);
        // These two are written after the three JSON fields, and the constructor reads them in the
        // same order.
        dest.writeString(this.resourceName);
        dest.writeString(this.parentFile);
    }

    public AppResourceBean() {
    }

    protected AppResourceBean(Parcel in) {
        this.url = in.readString();
        this.version = in.readString();
        this.fileName = in.readString();
        this.resourceName=in.readString();
        this.parentFile=in.readString();
    }

    public static final Creator<AppResourceBean> CREATOR = new Creator<AppResourceBean>() {
        @Override
        public AppResourceBean createFromParcel(Parcel source) {
            return new AppResourceBean(source);
        }

        @Override
        public AppResourceBean[] newArray(int size) {
            return new AppResourceBean[size];
        }
    };
}
