/*
 * Turns a WeChat login code into WeChat user info in three HTTP steps run one after another on the
 * networkIO thread: code to token, token refresh, user-info lookup. Each step needs values from
 * the step before, and any failed response, empty body, missing field or thrown exception ends the
 * chain with an error that has no data and no message. The result is delivered through a LiveData
 * that starts in the loading state.
 */
package com.alrovo.fanjiaolive.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.wxdata.WXAccessTokenEntity;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.data.model.wxdata.WxRefreshToken;
import com.alrovo.fanjiaolive.data.net.network.WechatNetWork;
import com.alrovo.fanjiaolive.utils.WxUtil;

import retrofit2.Response;

public class WechatRepositoty {

    /**
     * Volatile, with the double check in getInstance, so threads reading outside the lock see a
     * fully built instance.
     */
    private static volatile WechatRepositoty mInstance;

    public static WechatRepositoty getInstance() {
        if (mInstance == null) {
            synchronized (WechatRepositoty.class) {
                if (mInstance == null) {
                    mInstance = new WechatRepositoty();
                }
            }
        }
        return mInstance;
    }

    /**
     * 调用微信API获取用户信息
     */
    public LiveData<Resource<WXUserInfo>> wxApi(String code) {
        MutableLiveData<Resource<WXUserInfo>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The calls below run synchronously on the executor thread, so a step starts only after
        // the previous response has arrived.
        ExecutorsUtil.networkIO.execute(() -> {
            try {
                //第一步：code换取token
                String url = WxUtil.getCodeToTokenUrl("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
                Response<WXAccessTokenEntity> responseCodeToToken = WechatNetWork.getInstance().wxGetCodeToToken(url);
                // A non-2xx HTTP status ends the chain before the body is read.
                if (!responseCodeToToken.isSuccessful()) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                WXAccessTokenEntity wXAccessTokenEntity = responseCodeToToken.body();
                if (wXAccessTokenEntity == null) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                // The refresh token is checked because step two is built from it; the access token
                // from this step is never used.
                if (TextUtils.isEmpty(wXAccessTokenEntity.getRefresh_token())) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                //第二步：刷新token
                String refreshTokenUrl = WxUtil.refreshTokenUrl("YOUR_WECHAT_APP_ID", wXAccessTokenEntity.getRefresh_token());
                // Steps two and three use the access token and openid from this refresh response,
                // not from the first response.
                Response<WxRefreshToken> responseRefreshToken = WechatNetWork.getInstance().wxRefreshToken(refreshTokenUrl);
                if (!responseRefreshToken.isSuccessful()) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                WxRefreshToken bean = responseRefreshToken.body();
                if (bean == null) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                // Both values go into the user-info URL, so an empty value in either one stops the
                // chain here.
                if (TextUtils.isEmpty(bean.getAccess_token()) || TextUtils.isEmpty(bean.getOpenid())) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                //第三步：获取用户信息
                String userInfoUrl = WxUtil.getUserMsgUrl(bean.getAccess_token(), bean.getOpenid());
                Response<WXUserInfo> wxUserInfoResponse = WechatNetWork.getInstance().wxGetUserMsg(userInfoUrl);
                if (!wxUserInfoResponse.isSuccessful()) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                WXUserInfo wxUserInfo = wxUserInfoResponse.body();
                if (wxUserInfo == null) {
                    data.postValue(Resource.error(null, null));
                    return;
                }
                // postValue is used because this runs off the main thread, where setValue is not
                // allowed.
                data.postValue(Resource.success(wxUserInfo));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, network or parsing, ends in the same empty error, so an observer
                // cannot tell which step failed.
                data.postValue(Resource.error(null, null));
            }
        });
        return data;
    }
}
