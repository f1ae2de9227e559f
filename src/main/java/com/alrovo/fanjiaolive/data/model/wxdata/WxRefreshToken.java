package com.alrovo.fanjiaolive.data.model.wxdata;

/**
 * WeChat's reply when a token is refreshed. Field names are WeChat's JSON keys.
 */
public class WxRefreshToken {

    private String access_token;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
