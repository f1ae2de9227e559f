/*
 * Builds every outgoing room command: chat, danmu, join and leave, link-mic steps and the PK
 * lifecycle. Each static factory fixes a type code and, where needed, a status code. Most
 * factories read the token and the own room number from UserManager at the moment of the call, so
 * they use whichever user is current then. The five constructors fill growing subsets of the
 * fields, and any field a constructor does not set stays null rather than empty.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.annotations.SerializedName;

public class SendRoomMsgBean {
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    @SerializedName("token")
    private String token;
    @SerializedName("roomnumber")
    private String roomNumber;
    @SerializedName("msg")
    private String msg;
    @SerializedName("toroomnumber")
    private String oppositeNumber;//连麦 对象的房间号
    @SerializedName("time")
    private String time;//pk 时间
    @SerializedName("showid")
    private String showId;//最新视频ID

    public SendRoomMsgBean(String type, String status, String token, String roomNumber, String msg) {
        this.type = type;
        this.status = status;
        this.token = token;
        this.roomNumber = roomNumber;
        this.msg = msg;
    }

    /**
     * The only constructor that leaves status and msg null; createCancelWaitLinkMicMsg and
     * createCancelWaitPkMsg use it.
     */
    public SendRoomMsgBean(String type, String token, String roomNumber, String oppositeNumber) {
        this.type = type;
        this.token = token;
        this.roomNumber = roomNumber;
        this.oppositeNumber = oppositeNumber;
    }

    public SendRoomMsgBean(String type, String status, String token, String roomNumber, String msg, String oppositeNumber) {
        this.type = type;
        this.status = status;
        this.token = token;
        this.roomNumber = roomNumber;
        this.msg = msg;
        this.oppositeNumber = oppositeNumber;
    }

    public SendRoomMsgBean(String type, String status, String token, String roomNumber, String msg, String oppositeNumber, String time) {
        this.type = type;
        this.status = status;
        this.token = token;
        this.roomNumber = roomNumber;
        this.msg = msg;
        this.oppositeNumber = oppositeNumber;
        this.time = time;
    }

    public SendRoomMsgBean(String type, String status, String token, String roomNumber, String msg, String oppositeNumber, String time, String showId) {
        this.type = type;
        this.status = status;
        this.token = token;
        this.roomNumber = roomNumber;
        this.msg = msg;
        this.oppositeNumber = oppositeNumber;
        this.time = time;
        this.showId = showId;
    }

    /**
     * Chat message with type "b" and status "1"; the caller supplies both token and room.
     */
    public static SendRoomMsgBean createMsg(String token, String roomNumber, String msg) {
        return new SendRoomMsgBean("b", "1", token, roomNumber, msg);
    }

    /**
     * Shares type "b" with createMsg and differs only by status "0". It passes an empty opposite
     * number and time so it can reach the constructor that also sets showId.
     */
    public static SendRoomMsgBean createBarrageMsg(String token, String roomNumber, String msg, String showId) {
        return new SendRoomMsgBean("b", "0", token, roomNumber, msg, "", "", showId);
    }

    /**
     * Status and msg are empty strings here, not null.
     */
    public static SendRoomMsgBean createJoinMsg(String token, String roomNumber) {
        return new SendRoomMsgBean("j", "", token, roomNumber, "");
    }

    /**
     * The token comes from the current user but the room number comes from the caller, so the room
     * can differ from the user's own.
     */
    public static SendRoomMsgBean createLeaveRoomMsg(String roomNumber) {
        return new SendRoomMsgBean("endshow", "", UserManager.getInstance().getUserBean().getToken(), roomNumber, "");
    }

    //断开连麦
    public static SendRoomMsgBean createBreakLinkMicMsg() {
        // Both token and room number come from the current user; no opposite room is given, so
        // toroomnumber stays null.
        return new SendRoomMsgBean("endlianmai", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "");
    }

    //取消连麦 连麦中没设置对方房间号 所以在此处设置
    public static SendRoomMsgBean createCancelWaitLinkMicMsg(String oppositeNumber) {
        return new SendRoomMsgBean("cancellianmai", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), oppositeNumber);
    }

    //拒绝连麦 被邀请方
    public static SendRoomMsgBean createRejectLinkMicMsg(String oppositeNumber) {
        // Shares type "refuse" with createRejectPkMsg; status "2" here versus "1" there is what
        // tells the two refusals apart.
        return new SendRoomMsgBean("refuse", "2", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", oppositeNumber);
    }

    //同意连麦
    public static SendRoomMsgBean createAcceptLinkMicMsg(String oppositeNumber) {
        // Sends the other side's room in oppositeNumber alongside the user's own room number.
        return new SendRoomMsgBean("startlianmai", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", oppositeNumber);
    }

    //合流成功
    public static SendRoomMsgBean createMergeStreamSuccessMsg() {
        // Passes an empty opposite number, so toroomnumber is an empty string rather than null.
        return new SendRoomMsgBean("okliu", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", "");
    }

    //发起pk
    public static SendRoomMsgBean createSponsorPkMsg(String oppositeNumber, String time) {
        // Uses the seven-argument constructor so the PK time goes with the request;
        // createAcceptPkMsg builds the same shape with type appointpk.
        return new SendRoomMsgBean("p", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", oppositeNumber, time);
    }

    //pk就绪
    public static SendRoomMsgBean createAcceptPkMsg(String oppositeNumber, String time) {
        return new SendRoomMsgBean("appointpk", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", oppositeNumber, time);
    }

    //拒绝pk 被邀请方
    public static SendRoomMsgBean createRejectPkMsg(String oppositeNumber) {
        return new SendRoomMsgBean("refuse", "1", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "", oppositeNumber);
    }

    //取消pk 发起方
    public static SendRoomMsgBean createCancelWaitPkMsg() {
        // Sets oppositeNumber to an empty string while status and msg stay null, whereas
        // createCancelWaitLinkMicMsg passes a real opposite room.
        return new SendRoomMsgBean("cancelpk", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "");
    }

    //关闭pk
    public static SendRoomMsgBean createBreakPkMsg() {
        // Like createPkFinishMsg and createPkPunitiveEndMsg, this sends only the type, token and
        // own room, with empty status and msg; the three differ by type alone.
        return new SendRoomMsgBean("closepk", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "");
    }

    //pk完成
    public static SendRoomMsgBean createPkFinishMsg() {
        return new SendRoomMsgBean("accounts", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "");
    }

    //pk惩罚结束
    public static SendRoomMsgBean createPkPunitiveEndMsg() {
        return new SendRoomMsgBean("pkend", "", UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), "");
    }
}
