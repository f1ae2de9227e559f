/*
 * Wraps the app's server calls as LiveData of Resource. Each LiveData method makes a fresh
 * MutableLiveData, sets a loading state synchronously, then submits the matching CommonNetWork
 * call to ExecutorsUtil.networkIO with a callback that holds that same LiveData. Most methods pass
 * a LiveDataResponseCall built around the returned object. getConfigMsg and getH5Url instead use
 * inline ResponseCall callbacks that save the payload through SpUtil, and they can return a cached
 * value without any request. The two download methods block the calling thread and return a File,
 * and the single shared instance comes from getInstance.
 */
package com.alrovo.fanjiaolive.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.LogUtil;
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
import com.alrovo.fanjiaolive.data.net.callback.LiveDataResponseCall;
import com.alrovo.fanjiaolive.data.net.callback.ResponseCall;
import com.alrovo.fanjiaolive.data.net.network.CommonNetWork;
import com.alrovo.fanjiaolive.data.net.utils.OnDownFileListener;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

//repository的作用。
//调用时在网络线程池发起请求，
//并且将请求过程中的状态以及结果封装在Resource LiveData对象中提供给UI，
//后台线程通过postValue发射数据结果。
public class CommonRepository {

    /**
     * Lazily created singleton. It is volatile so the double-checked lock in getInstance hands
     * other threads a fully constructed object.
     */
    private static volatile CommonRepository mInstance;
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CommonRepository() {
    }
    /**
     * Double-checked locking. The outer null check avoids taking the class lock on every call
     * after the first, and the inner check stops two threads that both saw null from each creating
     * an instance.
     */
    public static CommonRepository getInstance() {
        if (mInstance == null) {
            synchronized (CommonRepository.class) {
                if (mInstance == null) {
                    mInstance = new CommonRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 主页推荐数据 - 试用LiveData通讯
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getHomeHotRecommend() {
        // A new LiveData is made on every call, so each caller observes only its own request and
        // nothing is shared between calls. setValue is used just below, and LiveData only allows
        // that on the main thread, so these methods must be called from the main thread.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();

        //通知外界开始请求
        data.setValue(Resource.loading(null));

        //请求网络,提交到线程池
        ExecutorsUtil.networkIO.execute(() ->
            CommonNetWork.getInstance().getHomeCommendData(new LiveDataResponseCall<>(data))//接口触发回调，走LiveData状态
        );
        // Returned before the request completes; at this moment its value is the loading Resource.
        return data;
    }

    /**
     * 主页热门主播列表数据
     */
    public LiveData<Resource<DataOneObjectBean<HomeHotData>>> getHomeHot(int page) {
        // Same loading-then-callback pattern as getHomeHotRecommend. page is captured by the
        // lambda and forwarded unchanged, so any paging rule lives in the network call.
        MutableLiveData<Resource<DataOneObjectBean<HomeHotData>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The diamond in new LiveDataResponseCall<>(data) takes its type from data, so changing
        // the LiveData's declared type changes what the callback must produce.
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeAnchorData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     *  主页 关注数据
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getHomeAttentionData() {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The first argument is the fixed string "qitu" rather than a caller value, so every call
        // sends that same value.
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeAttentionData("qitu",new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 主页热门推荐banner数据
     */
    public LiveData<Resource<DataTwoListBean<BannerBean>>> getHomeHotBanner() {
        // Unlike most list methods, the payload type here is DataTwoListBean of BannerBean.
        MutableLiveData<Resource<DataTwoListBean<BannerBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeBannerData(new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 首页 banner 广告
     */
    public LiveData<Resource<DataListBean<BannerBean>>> getSelfAdData() {
        // Same result type as getLauncherAdData; only the CommonNetWork method differs.
        MutableLiveData<Resource<DataListBean<BannerBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getSelfAdData(new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * APP 启动广告
     */
    public LiveData<Resource<DataListBean<BannerBean>>> getLauncherAdData() {
        // Same shape as getSelfAdData, routed to getLauncherAdData.
        MutableLiveData<Resource<DataListBean<BannerBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getLauncherAdData(new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 主页直播间数据
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getHomeLiveData(int page) {
        // page is forwarded as given; this method does not check that it is positive.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeLiveAnchorData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 首页房间数据
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getHomeHallData(int page) {
        // Same pattern and type as getHomeLiveData, routed to getHomeHallAnchorData.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeHallAnchorData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取直播间数据
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getLiveData(int page) {
        // Same pattern again, routed to getLiveAnchorData.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getLiveAnchorData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 账号 - 密码 密码登录接口
     */
    public LiveData<Resource<PersonalBean>> login(String phone,String pwd) {
        // phone and pwd go to CommonNetWork.login as they are; this method does no trimming or
        // empty check. The result is a PersonalBean, the same type as phoneRegister and wxApi.
        MutableLiveData<Resource<PersonalBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().login(phone,pwd,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取首页动态 - 数据
     */
    public LiveData<Resource<DataListBean<DynamicBean>>> getHomeDynamicList(int page) {
        // Paged list with no user argument, unlike getDynamicList.
        MutableLiveData<Resource<DataListBean<DynamicBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeDynamicData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取 - 动态 - 数据
     */
    public LiveData<Resource<DataListBean<DynamicBean>>> getDynamicList(String userId,int page) {
        // userId comes before page here, and both are forwarded in that order.
        MutableLiveData<Resource<DataListBean<DynamicBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getDynamicList(userId,page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取动态评论列表
     */
    public LiveData<Resource<DataListBean<DynamicCommentBean>>> getDynamicComment(String dynamicId,int page) {
        // dynamicId and page are passed through to getDynamicComment in the same order.
        MutableLiveData<Resource<DataListBean<DynamicCommentBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getDynamicComment(dynamicId,page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 发布评论
     */
    public LiveData<Resource<DataStatusBean>> commentDynamic(String content,String toUserId,String dynamicId,String commentId) {
        // All four strings are forwarded in this exact order, and none is checked here. Swapping
        // toUserId and dynamicId at a call site would compile but send the wrong values.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().commentDynamic(content,toUserId,dynamicId,commentId,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 首页动态 - 关注数据
     */
    public LiveData<Resource<DataListBean<DynamicBean>>> getHomeAttentionDynamicList(int page) {
        // Paged like getHomeDynamicList, but routed to getHomeAttentionDynamicData.
        MutableLiveData<Resource<DataListBean<DynamicBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getHomeAttentionDynamicData(page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 商城 - 交通工具
     */
    public LiveData<Resource<DataListBean<VehicleBean>>> getStoreVehicleList() {
        // Takes no arguments; the whole list comes from one request.
        MutableLiveData<Resource<DataListBean<VehicleBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getStoreVehicleData(new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 商城 - 靓号
     */
    public LiveData<Resource<DataListBean<BeautifulNumberBean>>> getStoreBeautifulNumberList() {
        // Same shape as getStoreVehicleList, but for BeautifulNumberBean.
        MutableLiveData<Resource<DataListBean<BeautifulNumberBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getStoreBeautifulNumberData(new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 商城 - 购买交通工具
     */
    public LiveData<Resource<DataStatusBean>> buyVehicle(int type, String vehicleId, String toUserNumber) {
        // type and toUserNumber are not interpreted here; their meaning is decided by
        // CommonNetWork.buyVehicle.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().buyVehicle(type,vehicleId,toUserNumber,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 商店 - 购买靓号
     */
    public LiveData<Resource<DataStatusBean>> buyBeautifulNumber(int type, String numberId, String toUserNumber) {
        // Mirrors buyVehicle with numberId in place of vehicleId.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().buyBeautifulNumber(type,numberId,toUserNumber,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 点赞动态
     */
    public LiveData<Resource<DataStatusBean>> praiseDynamic(String id) {
        // Yields only a DataStatusBean, as do delDynamic and reportDynamic.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().praiseDynamic(id,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 删除动态
     */
    public LiveData<Resource<DataStatusBean>> delDynamic(String id) {
        // id is forwarded without checking.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().delDynamic(id,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 举报动态
     */
    public LiveData<Resource<DataStatusBean>> reportDynamic(String id, int type) {
        // type is passed through as an int without a range check.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().reportDynamic(id,type,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取排名记录
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getRichRankList(String type, String timeType, int page) {
        // Forwards three filters in the order type, timeType, page.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getRichRankList(type,timeType,page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取主播、富豪排名
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getAnchorRickList(String type) {
        // Calls CommonNetWork.geAnchorRankList with only the type argument, so there is no paging
        // here, unlike getRichRankList.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().geAnchorRankList(type,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 个人首页
     */
    public LiveData<Resource<DataObjectAndListBean<PersonalHomePageBean,FansMedalBean>>> getPersonalHomepageUserMsg(String userId) {
        // The payload type pairs a single PersonalHomePageBean with a list of FansMedalBean.
        MutableLiveData<Resource<DataObjectAndListBean<PersonalHomePageBean,FansMedalBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getPersonalHomepageMsg(userId,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取 - 粉丝列表
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getFansList(String userId, int page) {
        // Takes userId before page, the same order as getAttentionList.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getFansList(userId,page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 我的粉丝
     */
    public LiveData<Resource<DataFansGroupListBean>> getFansGroupListData(int page, String userId) {
        // This method takes page before userId, unlike getFansList and getAttentionList, and
        // forwards them to getMyFansData in that same order.
        MutableLiveData<Resource<DataFansGroupListBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getMyFansData(page,userId,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取 - 关注列表
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getAttentionList(String userId, int page) {
        // Same argument order and result type as getFansList.
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getAttentionList(userId,page,new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取短信验证码
     */
    public LiveData<Resource<DataStatusBean>> getMsgCode(String phone, String token, int type) {
        // Yields a DataStatusBean, while getPhoneInputMsgCode yields a DataCodeBean.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getMsgCode(phone, token, type, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取短信验证码
     */
    public LiveData<Resource<DataCodeBean>> getPhoneInputMsgCode(String phone, String token, int areaCode) {
        // areaCode is an int here, while phoneRegister takes it as a String.
        MutableLiveData<Resource<DataCodeBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getPhoneInputMsgCode(phone, token, areaCode, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 注册 - 手机号注册
     */
    public LiveData<Resource<PersonalBean>> phoneRegister(String phoneNumber, String msgCode, String userPwd, String userPwdAgain, String recommend, String areaCode) {
        // Both userPwd and userPwdAgain are forwarded. This method never compares the two, so
        // nothing here rejects a mismatch.
        MutableLiveData<Resource<PersonalBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().phoneRegister(phoneNumber, msgCode, userPwd, userPwdAgain, recommend, areaCode, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 找回密码 - 手机号修改密码
     */
    public LiveData<Resource<DataStatusBean>> findPsw(String phoneNumber, String msgCode, String newPwd) {
        // Takes no area code, unlike phoneRegister.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().findPsw(phoneNumber, msgCode, newPwd, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 获取全局配置
     *
     * @param hasConfig 为 true 时优先使用本地缓存
     */
    public LiveData<Resource<ConfigBean>> getConfigMsg(boolean hasConfig) {
        // Created before the cache branch, so both the cached path and the network path return
        // this same object.
        MutableLiveData<Resource<ConfigBean>> data = new MutableLiveData<>();
        // When hasConfig is true, a usable cached ConfigBean is returned as success and no request
        // is made. When it is false, the cache is never read and the network is always queried.
        if (hasConfig) {
            ConfigBean configBean = null;
            try {
                // Reads the JSON that the success callback below stores under "globalConfig". A
                // missing entry gives null from Gson, and a parse failure is caught and printed,
                // so either way configBean stays null and the network path runs.
                configBean = new Gson().fromJson(SpUtil.getConfigString("globalConfig"), ConfigBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //如果本地获取有数据，且要使用localData,则直接回调，否则请求网络
            if (configBean != null) {
                // No loading state is emitted on this path. Because setValue is synchronous, an
                // observer attached after the return still receives this success value.
                data.setValue(Resource.success(configBean));
                return data;
            }
        }

        // Reached when hasConfig is false or nothing usable was cached.
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getConfigMsg( new ResponseCall<DataOneObjectBean<ConfigBean>>() {
                    @Override
                    public void onSuccess(Call<Resource<DataOneObjectBean<ConfigBean>>> call, Resource<DataOneObjectBean<ConfigBean>> response) {
                        // Both the envelope data and its inner object are required. If either is
                        // null, an error carrying response.msg is posted even though onSuccess was
                        // called.
                        if (response.data != null && response.data.getObject() != null) {
                            // Stores the whole object as JSON under the key the cache branch
                            // reads, so a later call with hasConfig true can skip the network.
                            SpUtil.putConfigString("globalConfig", new Gson().toJson(response.data.getObject(), ConfigBean.class));
                            // Several fields are also saved under keys of their own. These are
                            // written on every successful response, whatever their values.
                            SpUtil.putConfigString("chatRoomAddress", response.data.getObject().getChatRoomAddress());
                            SpUtil.putConfigString("isShowHomeRank", response.data.getObject().getIsShowHomeRank());
                            SpUtil.putConfigString("firstJoinRoomAgreement", response.data.getObject().getJoinRoomAgreement());
                            SpUtil.putConfigString("firstJoinRoomAgreementFlag", response.data.getObject().getJoinRoomAgreementFlag());
                            SpUtil.putConfigString("redPacketFlag", response.data.getObject().getRedPacketFlag());
                            SpUtil.putConfigString("redPacketMaxPrice", response.data.getObject().getRedPacketMaxPrice());
                            // The three display names are overwritten only when non-empty. An
                            // empty server value therefore keeps the previous GlobalConfig field
                            // and stored name instead of blanking them.
                            if (!TextUtils.isEmpty(response.data.getObject().getCharmValue())) {
                                GlobalConfig.CHARM_VALUE_NAME = response.data.getObject().getCharmValue();
                                SpUtil.putConfigString("charmValueName", response.data.getObject().getCharmValue());
                            }
                            if (!TextUtils.isEmpty(response.data.getObject().getCoinName())) {
                                GlobalConfig.COIN_VALUE_NAME = response.data.getObject().getCoinName();
                                SpUtil.putConfigString("coinValueName", response.data.getObject().getCoinName());
                            }
                            if (!TextUtils.isEmpty(response.data.getObject().getUserNumberName())) {
                                GlobalConfig.USERNUMBER_NAME = response.data.getObject().getUserNumberName();
                                SpUtil.putConfigString("userNameName", response.data.getObject().getUserNumberName());
                            }
                            // Called only after all the writes above, so it runs once the stored
                            // values and GlobalConfig names for this response are in place.
                            GlobalConfig.setConfig();
                            // Uses postValue rather than setValue because the callback may run off
                            // the main thread. The value posted is the unwrapped ConfigBean, which
                            // matches the LiveData's type.
                            data.postValue(Resource.success(response.data.getObject()));
                        } else {
                            data.postValue(Resource.error(response.msg));
                        }
                    }

                    @Override
                    public void onError(Call<Resource<DataOneObjectBean<ConfigBean>>> call, Resource<DataOneObjectBean<ConfigBean>> response) {
                        // Three-way fallback. A response with data posts an error carrying the
                        // returned ConfigBean, one with only a non-empty msg posts that message
                        // with null data, and anything else posts a bare error.
                        if (response != null && response.data != null) {
                            data.postValue(Resource.error(response.data.getObject()));
                        }else if(response != null && !TextUtils.isEmpty(response.msg)){
                            data.postValue(Resource.error(response.msg,null));
                        }else{
                            data.postValue(Resource.error(null));
                        }
                    }

                    @Override
                    public void onFailure(Call<Resource<DataOneObjectBean<ConfigBean>>> call, Throwable t) {
                        // Runs the base ResponseCall failure handling first, then posts an error,
                        // so observers leave the loading state on transport failure too.
                        super.onFailure(call, t);
                        data.postValue(Resource.error(null));
                    }
                })
        );
        return data;
    }

    /**
     * 获取金额列表
     */
    public LiveData<Resource<GoldListBean>> getGoldList() {
        MutableLiveData<Resource<GoldListBean>> data = new MutableLiveData<>();

        //通知外界开始请求
        data.setValue(Resource.loading(null));
        // Same loading-then-callback pattern, written on one line.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().getGoldList(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * app - 资源版本校验
     */
    public LiveData<Resource<TotalResourceBean>> checkResourceVersion() {
        MutableLiveData<Resource<TotalResourceBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The platform argument is always the literal "android", so callers cannot choose another
        // value.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().checkResourceVersion("android", new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获得 - 图形验证
     */
    public LiveData<Resource<Base64ImageBean>> getImgVerification(String area) {
        MutableLiveData<Resource<Base64ImageBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // area is forwarded unchanged; the Base64ImageBean result is not decoded here.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().getImgVerification(area,new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取 - h5 url
     */
    public LiveData<Resource<WebUrlBean>> getH5Url(boolean isCache) {
        MutableLiveData<Resource<WebUrlBean>> data = new MutableLiveData<>();

        // Same cache-first rule as getConfigMsg, using the "WebUrl" entry that onSuccess below
        // writes.
        if (isCache) {
            WebUrlBean localData = null;
            try {
                localData = new Gson().fromJson(SpUtil.getConfigString("WebUrl"), WebUrlBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            //如果本地获取有数据，且要使用localData,则直接回调，否则请求网络
            if (localData != null) {
                // Cached success is set synchronously, and no loading state is emitted.
                data.setValue(Resource.success(localData));
                return data;
            }
        }

        //请求网络
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getH5Url(new ResponseCall<WebUrlBean>() {
                    @Override
                    public void onSuccess(Call<Resource<WebUrlBean>> call, Resource<WebUrlBean> response) {
                        // The payload here is response.data itself, not wrapped in
                        // DataOneObjectBean, so the whole Resource can be posted unchanged.
                        WebUrlBean urlBean = response.data;
                        // Only a non-null payload is cached. A serialization failure is printed
                        // and does not stop the response from being posted.
                        if (urlBean != null) {
                            try {
                                SpUtil.putConfigString("WebUrl",new Gson().toJson(urlBean,WebUrlBean.class));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The server's Resource is forwarded as it is, keeping its own status and
                        // message, even when data is null.
                        data.postValue(response);
                    }

                    @Override
                    public void onError(Call<Resource<WebUrlBean>> call, Resource<WebUrlBean> response) {
                        // Errors are forwarded unchanged as well. Unlike getConfigMsg, a null
                        // response is posted as null rather than replaced with Resource.error.
                        data.postValue(response);
                    }

                    @Override
                    public void onFailure(Call<Resource<WebUrlBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        // Transport failures are turned into a Resource.error with null data,
                        // after the base handling.
                        data.postValue(Resource.error(null));
                    }
                })
        );

        return data;
    }

    /**
     * 更新检测接口
     */
    public LiveData<Resource<AppUpdateBean>> getAppUpdateMsg(String channelName) {
        MutableLiveData<Resource<AppUpdateBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // channelName is forwarded unchanged to the update check.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().getAppUpdateMsg(channelName, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 绑定手机
     */
    public LiveData<Resource<DataStatusBean>> bindPhone(String phone, String msgCode) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // phone and msgCode are forwarded as given, with no format check here.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().bindPhone(phone, msgCode, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取省份列表
     */
    public LiveData<Resource<DataListBean<LocationBean>>> getProvinceList() {
        MutableLiveData<Resource<DataListBean<LocationBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Takes no input; getCityList returns the same list type.
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().getProvinceList(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取城市列表
     */
    public LiveData<Resource<DataListBean<LocationBean>>> getCityList(String provinceId) {
        MutableLiveData<Resource<DataListBean<LocationBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The only input is provinceId, which is forwarded without checking.
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().getCityList(provinceId, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 关键字搜索
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> keyWordSearch(String keyword, int page) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // keyword is not trimmed or checked for emptiness before it is sent.
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().keyWordSearch(keyword, page, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 按条件精确查询用户
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> accurateSearch(String accurate, int sex, String provice, int age1, int age2, String city) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // age1 and age2 are passed as given. This method neither orders them nor checks that age1
        // is not greater than age2.
        ExecutorsUtil.networkIO.execute(() ->
                CommonNetWork.getInstance().accurateSearch(accurate, sex, provice, age1, age2, city, new LiveDataResponseCall<>(data))
        );
        return data;
    }

    /**
     * 同步网络下载文件 - 需要在新线程运行
     */
    public File syschronizationDownloadResource(String url, String savePath, OnDownFileListener onDownFileListener) {
        // The streams and file are declared at method level so the finally block can close
        // whichever ones were opened.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        // Running count of bytes written, reported to the listener after each chunk.
        long bytesRead = 0;
        long contentLength = 0;
        String TAG = "CommonRepository";
        try {
            // A blocking call that runs on the calling thread, which is why the method's note
            // requires a separate thread.
            Response<ResponseBody> response =  CommonNetWork.getInstance().downloadResource(url);
            // A non-2xx HTTP status or a missing body returns null before any file is touched. An
            // existing file at savePath therefore survives a failed request.
            if(!response.isSuccessful()){
                return null;
            }

            ResponseBody body = response.body();
            if(body == null){
                return null;
            }

            file = new File(savePath);
            try {
                LogUtil.debugInfo(TAG, "writeResponseBodyToDisk file=" + file.getPath());

                // Any existing file is deleted before writing. A failure after this point returns
                // null and leaves whatever bytes were already written.
                if (file.exists()) {
                    file.delete();
                }
                // Creates missing parent directories so that opening the FileOutputStream does not
                // fail on a new path.
                if (!file.getParentFile().exists()) { //判断父文件夹是否存在
                    file.getParentFile().mkdirs();
                }
                // Each read gets at most 4096 bytes. If every read fills the buffer, a 10,000-byte
                // body arrives as 4096, 4096 and 1808 bytes, and onProgress receives 4096, 8192
                // and 10000.
                byte[] buffer = new byte[4096];

                // OkHttp reports -1 when the length is unknown, and that value goes to
                // onTotalProgress unchanged. A listener that computes percentages must handle -1.
                contentLength = body.contentLength();
                if(onDownFileListener != null){
                    onDownFileListener.onTotalProgress(contentLength);
                }

                // Reset here as well as at declaration, so progress always starts from zero for
                // this body.
                bytesRead = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                // read returns -1 at end of stream; that is the loop's only normal exit.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    bytesRead +=  read;
                    LogUtil.debugInfo(TAG, "file download: " + bytesRead + " of " + contentLength);
                    if(onDownFileListener != null){
                        onDownFileListener.onProgress(bytesRead);
                    }
                }
                // The finally block still runs after this return, closing both streams before the
                // File reaches the caller.
                outputStream.flush();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch( Exception e) {
            // The outer catch covers the network call and the close calls, so every failure path
            // ends in a null return rather than a thrown exception.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload without progress reporting. The null listener makes both listener checks skip.
     */
    public File syschronizationDownloadResource(String url, String savePath){
        return syschronizationDownloadResource(url,savePath,null);
    }

    /**
     * 绑定微信
     */
    public LiveData<Resource<DataStatusBean>> bindWx(String openId, String unionid, String nickName, int sex, String headUrl) {
        // Takes the same five arguments as wxApi, but calls bindWechat and yields only a
        // DataStatusBean.
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().bindWechat(openId, unionid, nickName, sex, headUrl, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 微信登陆
     */
    public LiveData<Resource<PersonalBean>> wxApi(String openId, String unionid, String nickName, int sex, String headUrl) {
        // Yields a PersonalBean, the same result type as login and phoneRegister.
        MutableLiveData<Resource<PersonalBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> CommonNetWork.getInstance().wechatLogin(openId, unionid, nickName, sex, headUrl, new LiveDataResponseCall<>(data)));
        return data;
    }
}
