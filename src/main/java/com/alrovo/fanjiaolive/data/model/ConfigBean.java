/*
 * Holds system configuration read from JSON. It covers display names for the user number and
 * currencies, red-packet settings, the room-entry agreement and notice, and the VIP seat
 * threshold. It also holds object-storage upload settings, the chat server address and the PC push
 * label switch. Nearly every value stays the raw server string; only isShowRoomAgreementFlag turns
 * one into a boolean. It is not Parcelable.
 */
package com.alrovo.fanjiaolive.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/*
获取系统配置数据
* */
public class ConfigBean {
    @SerializedName("usernumber_name")
    private String userNumberName;

    public String getRedPacketMaxPrice() {
        return redPacketMaxPrice;
    }

    public String getRedPacketFlag() {
        return redPacketFlag;
    }

    @SerializedName("redbag_max")
    private String redPacketMaxPrice;//红包最大金额
    /**
     * Raw switch string; nothing here converts it, so callers compare it themselves.
     */
    @SerializedName("redbag_status")
    private String redPacketFlag;//现场红包开关

    public String getJoinRoomAgreementFlag() {
        return joinRoomAgreementFlag;
    }

    /**
     * Null-safe through TextUtils.equals; true only for "1", so a missing or "0" flag gives false.
     */
    public boolean isShowRoomAgreementFlag() {
        return TextUtils.equals(joinRoomAgreementFlag, "1");
    }

    @SerializedName("first_msg_status")
    private String joinRoomAgreementFlag;//进入房间弹出协议开关 1 显示

    public String getJoinRoomAgreement() {
        return joinRoomAgreement;
    }

    @SerializedName("first_msg")
    private String joinRoomAgreement;//进入房间弹框协议文字

    public String getVipSeatThresholdValue() {
        return vipSeatThresholdValue;
    }

    @SerializedName("guibing_money")
    private String vipSeatThresholdValue;//VIP座的门槛值

    public String getLiveRoomNoticeColor() {
        return liveRoomNoticeColor;
    }

    @SerializedName("tip_color")
    private String liveRoomNoticeColor;//直播间提示颜色

    public String getLiveRoomNotice() {
        return liveRoomNotice;
    }

    @SerializedName("in_room_tip")
    private String liveRoomNotice;//进入房间的提示

    public String getIsShowHomeRank() {
        return isShowHomeRank;
    }

    @SerializedName("showliststatus")
    private String isShowHomeRank;//是否显示首页榜单



    /**
     * Here charmValue is the display name of the charm unit, not an amount as in AnchorMsgBean.
     */
    @SerializedName("money_name2")
    private String charmValue;//魅力值名称

    public String getCharmValue() {
        return charmValue;
    }

    public String getCoinName() {
        return coinName;
    }

    @SerializedName("money_name")
    private String coinName;//虚拟币名称

    /*
    oss相关
    * */
    @SerializedName("upload_file_aliyun_oss_domain")
    private String ossDomain;

    @SerializedName("upload_file_aliyun_oss_name")
    private String ossName;

    @SerializedName("upload_file_aliyun_access_id")
    private String ossAccessId;

    @SerializedName("upload_file_aliyun_access_key")
    private String ossAccessKey;

    public String getUserNumberName() {
        return userNumberName;
    }

    public String getOssDomain() {
        return ossDomain;
    }

    public String getOssName() {
        return ossName;
    }

    public String getOssAccessId() {
        return ossAccessId;
    }

    public String getOssAccessKey() {
        return ossAccessKey;
    }


    /**
     * This is the one value with a setter, so it can be replaced after parsing.
     */
    @SerializedName("chat_add")
    private String chatRoomAddress;//聊天服务器地址

    public String getChatRoomAddress() {
        return chatRoomAddress;
    }

    public void setChatRoomAddress(String chatRoomAddress) {
        this.chatRoomAddress = chatRoomAddress;
    }

    /**
     * Raw flag string; unlike joinRoomAgreementFlag, it has no boolean helper.
     */
    @SerializedName("pc_open_status")
    private String isShowPushFlow;//是否显示pc推流标签

    public String getIsShowPushFlow() {
        return isShowPushFlow;
    }
}
