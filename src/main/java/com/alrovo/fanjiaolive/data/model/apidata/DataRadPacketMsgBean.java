package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

/**
 * State of one red packet for the current user: status "100" can still be opened, "200" already
 * opened, "404" gone (msg and min_msg then say why). data names who sent it.
 */
public class DataRadPacketMsgBean {

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "msg")
    private String msg;

    /**
     * The min_msg key is a second message, exposed as otherMsg.
     */
    @SerializedName(value = "min_msg")
    private String otherMsg;

    @SerializedName(value = "list", alternate = {"data"})
    private SenderBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public SenderBean getData() {
        return data;
    }

    /**
     * The sender of the packet.
     */
    public static class SenderBean {
        @SerializedName(value = "avatar")
        private String headImg;
        @SerializedName(value = "nickname")
        private String name;

        public String getHeadImg() {
            return headImg;
        }

        public String getName() {
            return name;
        }
    }
}
