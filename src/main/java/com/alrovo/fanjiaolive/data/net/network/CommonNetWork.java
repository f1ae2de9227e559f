/*
 * Wraps the ICommonApi Retrofit service behind one lazily created shared instance and turns each
 * account, feed, dynamics, store, ranking, profile, search, config and download request into a
 * single API call. Each method fills in fixed arguments, chooses between endpoints or reorders
 * parameters, then hands the call to the API. Every method except the synchronous downloadResource
 * overload enqueues with the caller's Callback and returns at once, so the outcome arrives only
 * through that callback. The only state is the API proxy built in the private constructor.
 */
package com.alrovo.fanjiaolive.data.net.network;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.Base64ImageBean;
import com.alrovo.fanjiaolive.data.model.BeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.DynamicCommentBean;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.GoldListBean;
import com.alrovo.fanjiaolive.data.model.HomeHotData;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.LocationBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.TotalResourceBean;
import com.alrovo.fanjiaolive.data.model.VehicleBean;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataCodeBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataFansGroupListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataObjectAndListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOneObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataTwoListBean;
import com.alrovo.fanjiaolive.data.net.ServiceCreator;
import com.alrovo.fanjiaolive.data.net.api.ICommonApi;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

public class CommonNetWork {
    /**
     * Marked volatile so that the double-checked locking in getInstance cannot hand another thread
     * a reference to a partially constructed instance.
     */
    private static volatile CommonNetWork mInstance = null;
    /**
     * Retrofit proxy for ICommonApi, created once and shared by every request method; being final,
     * all threads see the same proxy after construction.
     */
    private final ICommonApi mCommonApi;

    private CommonNetWork() {
        mCommonApi = ServiceCreator.getInstance().create(ICommonApi.class);
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static CommonNetWork getInstance() {
        if (mInstance == null) {
            synchronized (CommonNetWork.class) {
                if (mInstance == null) {
                    mInstance = new CommonNetWork();
                }
            }
        }
        return mInstance;
    }

    public void login(String username, String pass, Callback<Resource<PersonalBean>> callback) {
        mCommonApi.login(username, pass).enqueue(callback);
    }

    public void getHomeBannerData(Callback<Resource<DataTwoListBean<BannerBean>>> callback) {
        mCommonApi.getHomeBannerData().enqueue(callback);
    }

    public void getSelfAdData(Callback<Resource<DataListBean<BannerBean>>> callback) {
        // Sends the fixed value "mobile_user" to the ad endpoint; launcher ads come from a
        // separate endpoint that takes no arguments.
        mCommonApi.getAdData("mobile_user").enqueue(callback);
    }

    public void getLauncherAdData(Callback<Resource<DataListBean<BannerBean>>> callback) {
        mCommonApi.getLauncherAdData().enqueue(callback);
    }

    public void getHomeCommendData(Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.getHomeCommentData().enqueue(callback);
    }

    public void getHomeAnchorData(int pageIndex, Callback<Resource<DataOneObjectBean<HomeHotData>>> callback) {
        mCommonApi.getHomeHotData("hot", "show", pageIndex, 30).enqueue(callback);
    }

    public void getHomeLiveAnchorData(int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        // This and getHomeHallAnchorData hit the same getHomeData endpoint with "anchor-tag" and
        // differ only in the second value ("" here, "show" there) and the trailing number (20
        // versus 30).
        mCommonApi.getHomeData("anchor-tag", "", pageIndex, 20).enqueue(callback);
    }

    public void getHomeHallAnchorData(int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.getHomeData("anchor-tag", "show", pageIndex, 30).enqueue(callback);
    }

    public void getLiveAnchorData(int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        // Unlike the two methods above, this goes to getHomeLiveData, sending "1" and the trailing
        // number 1000 while still passing pageIndex through.
        mCommonApi.getHomeLiveData("anchor-tag", "1", pageIndex, 1000).enqueue(callback);
    }

    public void getHomeAttentionData(String userId, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.getHomeAttentionData(userId).enqueue(callback);
    }

    /**
     * The three dynamic feeds share getDynamicData and differ only in its first argument: "" here,
     * the given user id in getDynamicList, and "love" in getHomeAttentionDynamicData.
     */
    public void getHomeDynamicData(int pageIndex, Callback<Resource<DataListBean<DynamicBean>>> callback) {
        mCommonApi.getDynamicData("", pageIndex).enqueue(callback);
    }

    public void getDynamicList(String userId, int pageIndex, Callback<Resource<DataListBean<DynamicBean>>> callback) {
        mCommonApi.getDynamicData(userId, pageIndex).enqueue(callback);
    }

    public void getDynamicComment(String dynamicId, int pageIndex, Callback<Resource<DataListBean<DynamicCommentBean>>> callback) {
        mCommonApi.getDynamicComment(dynamicId, pageIndex).enqueue(callback);
    }

    public void commentDynamic(String dynamicId, String content, String parentId, String replyUser, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.commentDynamic(dynamicId, content, parentId, replyUser).enqueue(callback);
    }

    public void getHomeAttentionDynamicData(int pageIndex, Callback<Resource<DataListBean<DynamicBean>>> callback) {
        mCommonApi.getDynamicData("love", pageIndex).enqueue(callback);
    }

    /**
     * Both store lists send the fixed pair 50, 1 and accept no page index, so callers get the same
     * request every time.
     */
    public void getStoreVehicleData(Callback<Resource<DataListBean<VehicleBean>>> callback) {
        mCommonApi.getStoreVehicle(50, 1).enqueue(callback);
    }

    public void getStoreBeautifulNumberData(Callback<Resource<DataListBean<BeautifulNumberBean>>> callback) {
        mCommonApi.getStoreBeautifulNumber(50, 1).enqueue(callback);
    }

    public void buyVehicle(int type, String goodId, String toUserNumber, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.buyVehicle(type, goodId, toUserNumber).enqueue(callback);
    }

    public void buyBeautifulNumber(int type, String goodId, String toUserNumber, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.buyBeautifulNumber(type, goodId, toUserNumber).enqueue(callback);
    }

    public void praiseDynamic(String dynamicId, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.praiseDynamic(dynamicId).enqueue(callback);
    }

    public void delDynamic(String dynamicId, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.delDynamic(dynamicId).enqueue(callback);
    }

    public void reportDynamic(String dynamicId, int type, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.reportDynamic(dynamicId, type).enqueue(callback);
    }

    /**
     * Picks the endpoint by fansGroupId: null or empty (TextUtils.isEmpty covers both) gives the
     * rich ranking for userId, any other value gives that fans group's contribution ranking. For
     * example, fansGroupId "" with pageIndex 2 calls getRichRankList(userId, 2).
     */
    public void getRichRankList(String fansGroupId, String userId, int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        if (TextUtils.isEmpty(fansGroupId)) {
            mCommonApi.getRichRankList(userId, pageIndex).enqueue(callback);
        } else {
            mCommonApi.getFansContributionRankList(fansGroupId, userId, pageIndex).enqueue(callback);
        }
    }

    /**
     * Sends a fixed 30 with the user id and takes no page index.
     */
    public void geAnchorRankList(String userId, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.getAnchorRankList(userId, 30).enqueue(callback);
    }

    public void getPersonalHomepageMsg(String toUserId, Callback<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>> callback) {
        // The own-profile case covers a null or empty toUserId or one equal to the logged-in id;
        // it sends "1" with the id read again from UserManager, while any other id sends "0" with
        // toUserId. The user bean is read for the comparison whenever toUserId is non-empty, so it
        // is needed even when viewing someone else.
        if (TextUtils.isEmpty(toUserId) || toUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {
            //自己的个人主页
            mCommonApi.getPersonalUserMsg("1", UserManager.getInstance().getUserBean().getUserId()).enqueue(callback);
        } else {
            //他人的个人主页
            mCommonApi.getPersonalUserMsg("0", toUserId).enqueue(callback);
        }
    }

    public void getFansList(String userId, int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        // The API takes pageIndex before userId, the reverse of this method's order; getMyFansData
        // and getAttentionList below pass the same order.
        mCommonApi.getFansData(pageIndex, userId).enqueue(callback);
    }

    public void getMyFansData(int pageIndex, String userId, Callback<Resource<DataFansGroupListBean>> callback) {
        mCommonApi.getMyFansGroupData(pageIndex, userId).enqueue(callback);
    }

    public void getAttentionList(String userId, int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.getAttentionData(pageIndex, userId).enqueue(callback);
    }

    public void getMsgCode(String phone,String oldCode,int action,Callback<Resource<DataStatusBean>> callback){
        mCommonApi.getMsgCode(phone,oldCode,action).enqueue(callback);
    }

    public void getPhoneInputMsgCode(String phone,String loginName,int action,Callback<Resource<DataCodeBean>> callback){
        mCommonApi.getPhoneInputMsgCode(phone,loginName,action).enqueue(callback);
    }

    public void phoneRegister(String phone, String code, String psw, String repsw, String inviteCode,String nickname, Callback<Resource<PersonalBean>> callback) {
        // Forwards in the API's order phone, psw, code, repsw, inviteCode, nickname, which moves
        // code after psw; keep both signatures in step when changing either.
        mCommonApi.register(phone, psw, code, repsw, inviteCode,nickname).enqueue(callback);
    }

    public void findPsw(String phone, String code, String repsw, Callback<Resource<DataStatusBean>> callback) {
        // Likewise the API receives repsw before code.
        mCommonApi.findPsw(phone, repsw, code).enqueue(callback);
    }

    public void getConfigMsg(Callback<Resource<DataOneObjectBean<ConfigBean>>> callback) {
        mCommonApi.getConfigMsg().enqueue(callback);
    }

    public void getGoldList(Callback<Resource<GoldListBean>> callback) {
        // Platform and version are fixed literals here, not read from the running app.
        mCommonApi.getGoldList("android", "1.0").enqueue(callback);
    }

    public void checkResourceVersion(String version, Callback<Resource<TotalResourceBean>> callback) {
        mCommonApi.checkResourceVersion(version).enqueue(callback);
    }

    //获取验证码图片
    public void getImgVerification(String tel, Callback<Resource<Base64ImageBean>> callback) {
        mCommonApi.getImgVerification(tel).enqueue(callback);
    }

    //下载资源
    public void downloadResource(String url, Callback<ResponseBody> callback) {
        // The callback receives the raw ResponseBody rather than a Resource wrapper, so it must
        // read the bytes itself.
        mCommonApi.downloadResource(url).enqueue(callback);
    }

    //下载资源同步获取数据
    public Response<ResponseBody> downloadResource(String url) throws IOException {
        // execute() runs the same request on the calling thread and blocks until the response
        // arrives; network failures surface as IOException instead of through a callback, so this
        // overload belongs on a worker thread.
        return mCommonApi.downloadResource(url).execute();
    }

    //微信登录
    public void wechatLogin(String openId, String unionId, String nickname, int sex, String avatar, Callback<Resource<PersonalBean>> callback) {
        // Appends the fixed "1"; bindWechat below sends the same WeChat fields with a leading "0"
        // instead, and bindPhone sends a leading "1".
        mCommonApi.wechatLogin(openId, unionId, nickname, sex, avatar, "1").enqueue(callback);
    }

    public void bindWechat(String openId, String unionId, String nickname, int sex, String avatar, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.bindWechat("0", openId, unionId, nickname, sex, avatar).enqueue(callback);
    }

    public void bindPhone(String phone, String code, Callback<Resource<DataStatusBean>> callback) {
        mCommonApi.bindPhone("1", phone, code).enqueue(callback);
    }

    public void getH5Url(Callback<Resource<WebUrlBean>> callback) {
        mCommonApi.getH5Url().enqueue(callback);
    }

    public void getAppUpdateMsg(String version, Callback<Resource<AppUpdateBean>> callback) {
        mCommonApi.getAppUpdateMsg(version).enqueue(callback);
    }

    public void getProvinceList(Callback<Resource<DataListBean<LocationBean>>> callback) {
        mCommonApi.getProvinceList().enqueue(callback);
    }

    public void getCityList(String provinceId, Callback<Resource<DataListBean<LocationBean>>> callback) {
        mCommonApi.getCityList(provinceId).enqueue(callback);
    }

    //关键字搜索
    public void keyWordSearch(String keyWord, int pageIndex, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mCommonApi.keyWordSearch(keyWord, pageIndex).enqueue(callback);
    }

    //精确搜索
    public void accurateSearch(String id, int sex, String city, int age_s, int age_e, String live, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        // Every filter is forwarded unchanged, including the age range age_s to age_e; nothing
        // here checks that the start is not above the end or that city and live are non-empty.
        mCommonApi.accurateSearch(id, sex, city, age_s, age_e, live).enqueue(callback);
    }
}
