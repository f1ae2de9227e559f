package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * What opening a red packet gave: whose packet it was and the amount won, as display text.
 */
public class RobRedPacketResultMsgBean {

    @SerializedName("nickname")
    private String nickName;//发红包人昵称
    @SerializedName("money")
    private String money;//抢到的金额

    public String getNickName() {
        return nickName;
    }

    public String getMoney() {
        return money;
    }
}
