package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The grab log of one red packet: the packet and its sender with how much of it is taken, what
 * the current user got, and everyone who grabbed a share. Any part is null when its key is
 * missing.
 */
public class RobRedPacketMsgBean {

    @SerializedName("redinfo")
    private RedPacketRobMsgBean redPacketRobMsgBean;
    @SerializedName("myinfo")
    private OpenRedPacketMsgBean openRedPacketMsgBean;
    @SerializedName("list")
    private List<RobRedPacketUserMsgBean> robRedPacketUserMsgBeans;

    public RedPacketRobMsgBean getRedPacketRobMsgBean() {
        return redPacketRobMsgBean;
    }

    public OpenRedPacketMsgBean getOpenRedPacketMsgBean() {
        return openRedPacketMsgBean;
    }

    public List<RobRedPacketUserMsgBean> getRobRedPacketUserMsgBeans() {
        return robRedPacketUserMsgBeans;
    }

    /**
     * The packet: who sent it, how many shares and how much money are taken out of the totals.
     */
    public static class RedPacketRobMsgBean {
        @SerializedName("avatar")
        private String headImg;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("robnumber")
        private String robNumber;//已抢个数
        @SerializedName("rednumber")
        private String totalNumber;//红包总个数
        @SerializedName("robprice")
        private String robPrice;//已抢金额
        @SerializedName("price")
        private String totalPrice;//红包总金额

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRobNumber() {
            return robNumber;
        }

        public String getTotalNumber() {
            return totalNumber;
        }

        public String getRobPrice() {
            return robPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * The current user's result: status "1" with the amount in msg when a share was won, else msg
     * says why not.
     */
    public static class OpenRedPacketMsgBean {
        @SerializedName("status")
        private String status;
        @SerializedName("msg")
        private String msg;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * One user who grabbed a share, with the time as display text and the amount.
     */
    public static class RobRedPacketUserMsgBean {
        @SerializedName("avatar")
        private String headImg;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("addtime")
        private String time;
        @SerializedName("price")
        private String price;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }
    }
}
