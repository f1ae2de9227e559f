package com.alrovo.fanjiaolive.data.model.wxdata;

/**
 * WeChat's user info reply. sex is 1 for male, 2 for female, 0 unknown. Field names are WeChat's
 * JSON keys.
 */
public class WXUserInfo {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
