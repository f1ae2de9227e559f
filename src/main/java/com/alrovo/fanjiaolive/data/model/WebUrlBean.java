/*
 * Maps each named web page of the app, such as agreements, help, income and sharing, to a WebBean
 * holding its address and title. The whole set is stored as a JSON string in config under
 * "WebUrl". getWebUrlBean parses that string again on each call, so callers get a new object each
 * time and see any update to the stored string.
 */
package com.alrovo.fanjiaolive.data.model;

import com.alrovo.fanjiaolive.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Each field is filled only when its key is present in the stored JSON; an absent key leaves the
 * matching getter returning null.
 */
public class WebUrlBean {
    @SerializedName("guard")
    private WebBean buyGuard;//守护
    @SerializedName(value = "search")
    private WebBean search;//搜索
    @SerializedName(value = "myshow")
    private WebBean myLive;//我的直播

    @SerializedName(value = "guizhu")
    private WebBean buyNobility;//贵族
    @SerializedName(value = "shouyi")
    private WebBean myIncome;//我的收益
    @SerializedName(value = "paytest")
    private WebBean payAgreement; //充值协议
    @SerializedName(value = "regist")
    private WebBean registerAgreement; //注册协议
    @SerializedName(value = "privacy")
    private WebBean privacyAgreement; //隐私保护
    @SerializedName(value = "yaoqing")
    private WebBean invite; //邀请好友
    @SerializedName(value = "msg")
    private WebBean message; //消息
    @SerializedName(value = "fanmsg")
    private WebBean fansGroupExplain; //粉丝团说明
    @SerializedName(value = "turntable")
    private WebBean turntableGame; //转盘游戏
    @SerializedName(value = "fuwu")
    private WebBean serviceAndTerms; //服务条款
    @SerializedName(value = "helpurl")
    private WebBean helpCenter; //帮助中心
    @SerializedName(value = "aboutus")
    private WebBean aboutUs; //关于我们
    @SerializedName(value = "zbfxurl")
    private WebBean liveRoomShare; //直播间分享
    /**
     * 支付成功后的跳转链接
     */
    @SerializedName(value = "returnurl")
    private WebBean payReturn;

    public WebBean getFansGroupExplain() {
        return fansGroupExplain;
    }

    public WebBean getTurntableGame() {
        return turntableGame;
    }

    public WebBean getServiceAndTerms() {
        return serviceAndTerms;
    }

    public WebBean getHelpCenter() {
        return helpCenter;
    }

    public WebBean getAboutUs() {
        return aboutUs;
    }

    public WebBean getLiveRoomShare() {
        return liveRoomShare;
    }

    public WebBean getPayReturn() {
        return payReturn;
    }

    public WebBean getBuyGuard() {
        return buyGuard;
    }

    public WebBean getSearch() {
        return search;
    }

    public WebBean getMyLive() {
        return myLive;
    }

    public WebBean getBuyNobility() {
        return buyNobility;
    }

    public WebBean getMyIncome() {
        return myIncome;
    }

    public WebBean getPayAgreement() {
        return payAgreement;
    }

    public WebBean getRegisterAgreement() {
        return registerAgreement;
    }

    public WebBean getPrivacyAgreement() {
        return privacyAgreement;
    }

    public WebBean getInvite() {
        return invite;
    }

    public WebBean getMessage() {
        return message;
    }

    /**
     * Reads the stored string through SpUtil and parses it with a new Gson instance. Any exception
     * is printed and swallowed, so the result is null on failure and callers must check it before
     * calling getters.
     */
    public static WebUrlBean getWebUrlBean() {
        WebUrlBean webUrlBean = null;
        try {
            String webJsonUrl = SpUtil.getConfigString("WebUrl");
            webUrlBean = new Gson().fromJson(webJsonUrl, WebUrlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webUrlBean;
    }

    /**
     * One page entry: the address comes from the "test" key and the display name from "typename".
     */
    public static class WebBean {
        /**
         * 测试的URL
         */
        @SerializedName(value = "test")
        private String url;
        /**
         * web的名字
         */
        @SerializedName(value = "typename")
        private String webName;

        public String getWebName() {
            return webName;
        }

        /**
         * The address is returned as stored, with no checks or defaults, so a missing "test" key
         * yields null.
         */
        public String getUrl() {
            return url;
        }
    }

}
