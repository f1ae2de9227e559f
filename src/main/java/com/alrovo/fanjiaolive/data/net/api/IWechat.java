/*
 * Retrofit GET calls whose full request URL, query included, is built by the caller and passed
 * through @Url in place of the base URL. Replies parse into token, user-info and refreshed-token
 * models.
 */
package com.alrovo.fanjiaolive.data.net.api;

import com.alrovo.fanjiaolive.data.model.wxdata.WXAccessTokenEntity;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.data.model.wxdata.WxRefreshToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IWechat {
    /**
     * 获取code码兑换access_token
     */
    @GET
    Call<WXAccessTokenEntity> wxGetCodeToToken(@Url String url);

    /**
     * 获取用户信息
     */
    @GET
    Call<WXUserInfo> wxGetUserMsg(@Url String url);

    /**
     * 刷新access_token有效期
     */
    @GET
    Call<WxRefreshToken> wxRefreshToken(@Url String refresh_token);
}
