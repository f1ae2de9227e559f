/*
 * Parses a reply holding a status, a message, and the touserinfo object with the other side's
 * nickname, avatar, user id and room number.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class SponsorLinkBean {
    private String status;
    private String msg;
    @SerializedName("touserinfo")
    private OppositeUserBean userBean;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public OppositeUserBean getUserBean() {
        return userBean;
    }

    public static class OppositeUserBean {
        @SerializedName("nickname")
        private String name;
        @SerializedName("avatar")
        private String headImg;
        @SerializedName("touserid")
        private String userId;
        /**
         * Read from toroomnumber, the same key SendRoomMsgBean writes its oppositeNumber under, so
         * this value can be passed straight to the factories there that take an opposite room
         * number.
         */
        @SerializedName("toroomnumber")
        private String roomNumber;

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserId() {
            return userId;
        }

        public String getRoomNumber() {
            return roomNumber;
        }
    }
}
