package com.alrovo.fanjiaolive.data.model.roomservicedata;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the live-room service when a link room is made: code 0 when it worked, and the push
 * address for the linked stream.
 */
public class RoomCreateBean {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("pushURL")
    private String pushURL;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPushURL() {
        return pushURL;
    }
}
