package com.alrovo.fanjiaolive.utils;

import android.app.Activity;
import android.content.Context;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;
import com.livebroadcast.qitulive.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: the OpenSDK entry for login, share and pay, and the OAuth URLs that WechatRepositoty
 * calls with the code the login returns (to wxapi.WXEntryActivity).
 */
public class WxUtil {

    private static final String OAUTH_HOST = "https://api.weixin.qq.com/sns/";

    /**
     * The order of the last WeChat payment started here; wxapi.WXPayEntryActivity checks it with
     * the server once WeChat reports back.
     */
    private static String sPayOrderId;

    /**
     * The WeChat API registered with the app id.
     */
    public static IWXAPI getWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constant.WX_APP_ID, true);
        api.registerApp(Constant.WX_APP_ID);
        return api;
    }

    /**
     * The login request: WeChat asks the user, then calls WXEntryActivity back with a code.
     */
    public static SendAuth.Req wxLoginReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        return req;
    }

    /**
     * Hands the order the server prepared (WxPayBean) to WeChat. The result comes back to
     * WXPayEntryActivity, which checks the order with the server.
     */
    public static void wxPay(Activity activity, WxPayBean bean, String orderId) {
        IWXAPI api = getWxApi(activity);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(activity.getString(R.string.you_not_install_wx));
            return;
        }
        if (bean == null) {
            ToastUtil.showToast(activity.getString(R.string.data_exception));
            return;
        }
        sPayOrderId = orderId;
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        // The package value WeChat defines for app payments.
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    public static String getPayOrderId() {
        return sPayOrderId;
    }

    /**
     * Code to access token (with the app secret).
     */
    public static String getCodeToTokenUrl(String appId, String secret, String code) {
        return OAUTH_HOST + "oauth2/access_token?appid=" + appId + "&secret=" + secret
                + "&code=" + code + "&grant_type=authorization_code";
    }

    /**
     * Refreshes the access token with the refresh token.
     */
    public static String refreshTokenUrl(String appId, String refreshToken) {
        return OAUTH_HOST + "oauth2/refresh_token?appid=" + appId
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
    }

    /**
     * The user's WeChat profile (WXUserInfo).
     */
    public static String getUserMsgUrl(String accessToken, String openId) {
        return OAUTH_HOST + "userinfo?access_token=" + accessToken + "&openid=" + openId;
    }
}
