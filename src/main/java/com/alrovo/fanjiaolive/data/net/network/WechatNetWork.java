/*
 * Builds its own Retrofit client for the WeChat OAuth endpoints and offers three calls: exchange a
 * login code for an access token, refresh that token, and fetch the user's profile. Unlike
 * UserNetWork, every method here calls execute(), so it blocks the calling thread, cannot run on
 * the Android main thread, and reports transport failures as IOException. A non-2xx reply still
 * comes back as a Response, whose isSuccessful() is then false.
 */
package com.alrovo.fanjiaolive.data.net.network;

import com.alrovo.fanjiaolive.data.model.wxdata.WXAccessTokenEntity;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.data.model.wxdata.WxRefreshToken;
import com.alrovo.fanjiaolive.data.net.GsonConverterFactory.BaseGsonConverterFactory;
import com.alrovo.fanjiaolive.data.net.api.IWechat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

//微信公众平台向第三方开发者提供了获取 AccessToken、RefreshToken和用户信息的 接口，第三方开发者可使用这些接口开发出各种功能，包括用户登陆。
//具体流程如下：
//        1）创建微信应用，会获得：AppId，AppSecret
//        2）第三方应用通过微信公众平台提供的接口根据AppId，AppSecret获取认证 Code
//        3）通过第三方服务器向微信公众平台发起请求获取AccessToken，RefreshToken，需 APPID，AppSecret，code
//        4）如果AccessToken过期，则需要通过RefreshToken重新刷新AccessToken，确保 AccessToken有效。
public class WechatNetWork {

    /**
     * Static and set by createRetrofit, so it is shared by every WechatNetWork object.
     */
    private static IWechat mIwechat;

    private static volatile WechatNetWork mInstance;

    public static WechatNetWork getInstance() {
        if (mInstance == null) {
            synchronized (WechatNetWork.class) {
                if (mInstance == null) {
                    mInstance = new WechatNetWork();
                }
            }
        }
        return mInstance;
    }

    /**
     * Public, so each new WechatNetWork runs createRetrofit again and replaces the shared static
     * service.
     */
    public WechatNetWork() {
        createRetrofit();
    }

    private static void createRetrofit() {
        // Retries on connection failure, with 15-second connect and read timeouts given in
        // milliseconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .build();

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .client(okHttpClient)
                .addConverterFactory(BaseGsonConverterFactory.create())
                .build();
        mIwechat = mRetrofit.create(IWechat.class);
    }

    //get请求: 通过code换取网页授权access_token
    public Response<WXAccessTokenEntity> wxGetCodeToToken(String code) throws IOException {

        return mIwechat.wxGetCodeToToken(code).execute();
    }

    //刷新accessToken
    public Response<WxRefreshToken> wxRefreshToken(String refreshToken) throws IOException {
        return mIwechat.wxRefreshToken(refreshToken).execute();
    }

    //get请求：拉取用户信息
    public Response<WXUserInfo> wxGetUserMsg(String httpUrl) throws IOException {
        return mIwechat.wxGetUserMsg(httpUrl).execute();
    }
}
