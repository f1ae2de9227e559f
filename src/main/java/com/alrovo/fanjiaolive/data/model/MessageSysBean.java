/*
 * System message that extends the image message with a target URL string, parceled after all
 * MessageImageBean data.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;

public class MessageSysBean extends MessageImageBean {
    /* 系统会话的跳转路径 */
    private String targetUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.targetUrl);
    }

    public MessageSysBean() {
    }

    /**
     * Reads the URL last, after super(in) has consumed the parent's values, mirroring
     * writeToParcel.
     */
    protected MessageSysBean(Parcel in) {
        super(in);
        this.targetUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
