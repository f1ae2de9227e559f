/*
 * Parcelable chat conversation entry holding type, peer avatar, conversation id, peer name, unread
 * count and the latest MessageBean, so it can travel between Android components. writeToParcel and
 * the Parcel constructor must keep the same field order, which is type, avatar, id, unread count,
 * name, last message, not the declaration order.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageConversationBean implements Parcelable {
    /**
     * Android calls this to rebuild instances; createFromParcel delegates to the protected Parcel
     * constructor and newArray only allocates an empty array.
     */
    public static final Creator<MessageConversationBean> CREATOR = new Creator<MessageConversationBean>() {
        @Override
        public MessageConversationBean createFromParcel(Parcel source) {
            return new MessageConversationBean(source);
        }

        @Override
        public MessageConversationBean[] newArray(int size) {
            return new MessageConversationBean[size];
        }
    };
    /* 会话类型 c2c */
    public static final int CONVERSATION_TYPE_C2C = 1;

    /* 会话类型 */
    private int type;
    /* 会话内对方的头像 */
    private String conversationHeadImage;
    /* 会话 ID */
    private String conversationId;
    /* 会话内对方的名字 */
    private String conversationName;
    /* 未读的消息条数 */
    private String underReadNumber;
    /* 最新消息 */
    private MessageBean lastMsgBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConversationHeadImage() {
        return conversationHeadImage;
    }

    public void setConversationHeadImage(String conversationHeadImage) {
        this.conversationHeadImage = conversationHeadImage;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getUnderReadNumber() {
        return underReadNumber;
    }

    public void setUnderReadNumber(String underReadNumber) {
        this.underReadNumber = underReadNumber;
    }

    public MessageBean getLastMsgBean() {
        return lastMsgBean;
    }

    public void setLastMsgBean(MessageBean lastMsgBean) {
        this.lastMsgBean = lastMsgBean;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.conversationHeadImage);
        dest.writeString(this.conversationId);
        dest.writeString(this.underReadNumber);
        dest.writeString(this.conversationName);
        // The nested message is written together with its class name, so a null lastMsgBean
        // round-trips as null.
        dest.writeParcelable(this.lastMsgBean, flags);
    }

    /**
     * Leaves type at 0, which is not CONVERSATION_TYPE_C2C, until setType is called.
     */
    public MessageConversationBean() {
    }

    protected MessageConversationBean(Parcel in) {
        this.type = in.readInt();
        this.conversationHeadImage = in.readString();
        this.conversationId = in.readString();
        this.underReadNumber = in.readString();
        this.conversationName = in.readString();
        // Uses the class loader of MessageBean to resolve the class name that writeParcelable
        // stored.
        this.lastMsgBean = in.readParcelable(MessageBean.class.getClassLoader());
    }
}
