package com.alrovo.fanjiaolive.data.model.roomservicedata;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the live-room service login: code 0 when it worked (message says why not otherwise),
 * the user id the service knows the anchor by, and the token its later calls need.
 */
public class RoomLoginBean {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("userID")
    private String userId;
    @SerializedName("token")
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
