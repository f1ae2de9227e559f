package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One private message. Subclasses add the fields of pictures (MessageImageBean), red packets and
 * system messages, writing them to a Parcel after these.
 */
public class MessageBean implements Parcelable {
    /* 消息类型：0 文本，1 红包，2 系统消息 */
    private int type;
    /* 消息时间，显示用的文字 */
    private String time;
    /* 消息文字 */
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageBean() {
    }

    /**
     * Reads type, time, content: the order writeToParcel writes.
     */
    protected MessageBean(Parcel in) {
        this.type = in.readInt();
        this.time = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.time);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
