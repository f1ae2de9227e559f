/*
 * Parses a room exit notice that carries only the user's id, read from the userid key.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * 用户退出房间
 */
public class UserExitRoomMsgBean {
    @SerializedName("userid")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
