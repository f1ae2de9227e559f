package com.alrovo.fanjiaolive.data.model.roomservicedata;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the live-room service to a stream mix request: code 0 when the service took the
 * request, and result.code 0 when the mix itself worked.
 */
public class RoomResultBean {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
