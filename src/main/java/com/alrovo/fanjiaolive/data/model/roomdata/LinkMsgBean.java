/*
 * Carries one link-mic or PK signal, whose type holds a TYPE_ code. The same object also carries
 * the opposite anchor's id, number and link room, a video address, timing, and a PK result:
 * winner, loser, their charm values and images. It also holds both sides' current charm values.
 * Several fields accept alternate JSON keys, so one class reads messages whose fields are named
 * differently. All values stay strings, and type, pkTime and the opposite ids can also be set by
 * code.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class LinkMsgBean {
    //  1：申请连麦(连麦发起)        2：申请PK    3：取消邀请  4：断开连麦并且同意pk
    //5、同意PK，开始PK    6:PK结束    13:主播进入房间，重连连麦用户

    public static final String TYPE_START_LINK_MIC = "1";//连麦开始
    /**
     * Type codes are compared as strings, so each must be written exactly as received, e.g. "10"
     * rather than the int 10.
     */
    public static final String TYPE_INVITE_PK = "2";//申请pk
    public static final String TYPE_CANCEL_PK_INVITE = "3";//取消邀请
    public static final String TYPE_BREAK_LINK_AND_PK = "4";//主播断开连麦并且同意pk
    public static final String TYPE_START_PK = "5";//pk开始
    public static final String TYPE_PK_END = "6";//pk结束
    public static final String TYPE_BREAK_LINK_MIC = "7";//对方主播断开连麦
    public static final String TYPE_REJECT_PK = "9";//拒绝pk
    public static final String TYPE_INVITE_LINK_MIC = "10";//邀请连麦
    public static final String TYPE_REJECT_LINK_MIC = "11";//拒绝邀请连麦
    public static final String TYPE_PUNITIVE_END = "12";//惩罚结束 恢复连麦
    public static final String TYPE_ANCHOR_RECONNECT = "13";//主播进入房间，重连连麦用户


    @SerializedName("type")
    private String type;
    @SerializedName("msg")
    private String msg;
    /**
     * Filled from "nickname" or "tousernickname"; if both keys appear, Gson keeps the one it reads
     * last.
     */
    @SerializedName(value = "nickname", alternate = "tousernickname")
    private String name;
    @SerializedName("avatar")//当前用户头像
    private String headImg;
    /**
     * Accepts "tousernumber" or "toroomnumber", so depending on the message this may hold a user
     * number or a room number.
     */
    @SerializedName(value = "tousernumber", alternate = "toroomnumber")
    private String oppositeNumber;
    @SerializedName("touserid")
    private String oppositeId;
    @SerializedName("roomkey")
    private String linkRoomId;
    @SerializedName("video")
    private String linkVideoUrl;
    /**
     * Reads "time" or "pktime" and, per the field's note, may hold a PK or punishment time. It is
     * separate from punitiveTime, which comes from "punishment".
     */
    @SerializedName(value = "time", alternate = "pktime")
    private String pkTime;//pk或惩罚时间
    @SerializedName("winner")
    private String winner;
    @SerializedName("fail")
    private String loser;
    @SerializedName("winnerponit")
    private String winnerCharm;
    @SerializedName("failpoint")
    private String loserCharm;
    @SerializedName("winnerimg")
    private String winnerImg;
    @SerializedName("failimg")
    private String loserImg;
    @SerializedName("punishment")
    private String punitiveTime;//惩罚时间
    /**
     * oppositeCharm and selfCharm come from "touserponit" and "myuserponit" and are separate from
     * the PK result's winner and loser charms.
     */
    @SerializedName("touserponit")
    private String oppositeCharm;
    @SerializedName("myuserponit")
    private String selfCharm;

    public String getLinkVideoUrl() {
        return linkVideoUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getWinner() {
        return winner;
    }

    public String getLoser() {
        return loser;
    }

    public String getWinnerCharm() {
        return winnerCharm;
    }

    public String getLoserCharm() {
        return loserCharm;
    }

    public String getWinnerImg() {
        return winnerImg;
    }

    public String getLoserImg() {
        return loserImg;
    }

    public String getPunitiveTime() {
        return punitiveTime;
    }

    public String getOppositeCharm() {
        return oppositeCharm;
    }

    public String getSelfCharm() {
        return selfCharm;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public String getLinkRoomId() {
        return linkRoomId;
    }


    public String getOppositeNumber() {
        return oppositeNumber;
    }

    public void setOppositeNumber(String oppositeNumber) {
        this.oppositeNumber = oppositeNumber;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPkTime() {
        return pkTime;
    }

    public void setPkTime(String pkTime) {
        this.pkTime = pkTime;
    }
}
