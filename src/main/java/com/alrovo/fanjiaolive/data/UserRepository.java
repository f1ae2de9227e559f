/*
 * Gives the app's user, social, moderation, media-upload and payment requests a single
 * LiveData-based entry point. Each public method follows the same recipe: it creates a new
 * MutableLiveData, marks it loading, queues the real request on the shared networkIO executor, and
 * returns the LiveData at once. The request goes to UserNetWork, or to PayNetWork for huiPay, with
 * a LiveDataResponseCall that wraps the same LiveData, so any later state an observer sees arrives
 * through that callback. The only state the repository holds is its singleton instance, and it
 * caches no results.
 */
package com.alrovo.fanjiaolive.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.alrovo.fanjiaolive.data.model.BlackListBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.LiveListBean;
import com.alrovo.fanjiaolive.data.model.LiveTimeBean;
import com.alrovo.fanjiaolive.data.model.MyBeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.MyVehicleBean;
import com.alrovo.fanjiaolive.data.model.NobilityBean;
import com.alrovo.fanjiaolive.data.model.PayWayBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UploadHeadImgStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataMyMedalBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;
import com.alrovo.fanjiaolive.data.model.hui.HuiH5PayBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;
import com.alrovo.fanjiaolive.data.net.callback.LiveDataResponseCall;
import com.alrovo.fanjiaolive.data.net.network.PayNetWork;
import com.alrovo.fanjiaolive.data.net.network.UserNetWork;

import java.io.File;
import java.util.List;

public class UserRepository {

    /**
     * Volatile makes the instance written inside the lock visible, fully built, to threads that
     * read it outside the lock in getInstance.
     */
    private static volatile UserRepository mInstance;

    /**
     * Private so getInstance is the only way to obtain the repository.
     */
    private UserRepository() {
    }

    public static UserRepository getInstance() {
        // The first check skips the lock once the instance exists, so most calls cost only one
        // volatile read.
        if (mInstance == null) {
            synchronized (UserRepository.class) {
                // The second check is needed because two threads can both pass the first check;
                // the one that enters the lock second finds the instance already set and does not
                // build another.
                if (mInstance == null) {
                    mInstance = new UserRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 我的坐骑
     */
    public LiveData<Resource<DataListBean<MyVehicleBean>>> getMyVehicle() {
        // A new LiveData is made on every call, so two calls start two separate requests and each
        // observer sees only the result of the call it subscribed to.
        MutableLiveData<Resource<DataListBean<MyVehicleBean>>> data = new MutableLiveData<>();
        // setValue is synchronous and LiveData requires it on the main thread, so this method and
        // the others built the same way must be called from the main thread; the loading state is
        // in place before the background task can report anything.
        data.setValue(Resource.loading(null));
        // The lambda captures data, and the network layer gets it only wrapped in the callback;
        // the network call itself runs on the networkIO executor, off the caller's thread.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyVehicle(new LiveDataResponseCall<>(data)));
        // Returned while the request is still pending; observers first receive the loading state
        // and later whatever the callback delivers.
        return data;
    }

    /**
     * 我的靓号
     */
    public LiveData<Resource<DataListBean<MyBeautifulNumberBean>>> getBeautifulNumber() {
        MutableLiveData<Resource<DataListBean<MyBeautifulNumberBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Same recipe as getMyVehicle; only the network call and the item type of the returned
        // list differ.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyBeautifulNumber(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 使用靓号
     */
    public LiveData<Resource<DataStatusBean>> startUseBeautifulNumber(String userNumId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // userNumId goes to the network layer unchanged, with no null or empty check here.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().startUseBeautifulNumber(userNumId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 坐骑开启使用
     */
    public LiveData<Resource<DataStatusBean>> startUseVehicle(String id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The result is a status bean only, so an updated vehicle list has to be fetched again
        // with getMyVehicle.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().startUseVehicle(id, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 坐骑关闭使用
     */
    public LiveData<Resource<DataStatusBean>> disabledVehicle(String id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Takes the same kind of id as startUseVehicle; only the network call chosen decides
        // whether the vehicle is turned on or off.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().disabledVehicle(id, new LiveDataResponseCall<>(data)));
        return data;
    }


    /**
     * 获取我的关注列表
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getMyAttentionData(int page) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // page is forwarded as given, with no range check; loading the next page means calling
        // again with a higher number and observing the new LiveData.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyAttentionData(page, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取粉丝列表
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getMyFansData(int page) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyFansData(page, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 我的守护
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getMyGuardData(String anchorId) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // getMyGuardData and getOtherGuardData take the same anchorId and return the same list
        // type; they differ only in the network method they call.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyGuardData(anchorId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 对方的守护
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getOtherGuardData(String anchorId) {
        MutableLiveData<Resource<DataListBean<HomeUserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getOtherGuardData(anchorId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取贵族套餐列表
     */
    public LiveData<Resource<DataListBean<NobilityBean>>> getNobilityList() {
        MutableLiveData<Resource<DataListBean<NobilityBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getNobilityList(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取拉黑列表
     */
    public LiveData<Resource<DataListBean<BlackListBean>>> getBlackList(String anchorId) {
        MutableLiveData<Resource<DataListBean<BlackListBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The block list and the mute list below share the BlackListBean item type, so one list
        // view can show either.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getBlackList(anchorId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取禁言列表
     */
    public LiveData<Resource<DataListBean<BlackListBean>>> getShutUpList(String anchorId) {
        MutableLiveData<Resource<DataListBean<BlackListBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getShutUpList(anchorId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 取消拉黑
     *
     * @param id               用户id
     * @param limitationUserId 被拉黑的用户id
     */
    public LiveData<Resource<DataStatusBean>> cancelPullBlack(String id, String limitationUserId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Both ids are forwarded in the same order as the parameters; swapping them at the call
        // site would not be caught here.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().cancelPullBlack(id, limitationUserId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 取消禁言
     *
     * @param id               用户id
     * @param limitationUserId 被禁言的用户id
     */
    public LiveData<Resource<DataStatusBean>> cancelShutUp(String id, String limitationUserId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Same id pair as cancelPullBlack, sent to the mute-list network call instead.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().cancelShutUp(id, limitationUserId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取个人信息
     */
    public LiveData<Resource<PersonalBean>> getMyUserMsg() {
        MutableLiveData<Resource<PersonalBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Takes no user id; which account is read is decided inside the network layer.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getMyUserMsg(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 上传头像
     *
     * @param uploadImg 头像文件
     */
    public LiveData<Resource<UploadHeadImgStatusBean>> uploadHeadImg(File uploadImg) {
        MutableLiveData<Resource<UploadHeadImgStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The File is not opened or checked here; a missing file is only noticed when the network
        // layer reads it on the background thread.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().uploadHeadImg(uploadImg, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 上传照片
     *
     * @param files 文件列表
     */
    public LiveData<Resource<DataListBean<PersonalHomePageBean.showListBean>>> uploadShowImg(List<File> files) {
        MutableLiveData<Resource<DataListBean<PersonalHomePageBean.showListBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The lambda holds a reference to the caller's list, so changes the caller makes to it
        // afterwards can be seen by the upload running on the other thread.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().uploadShowImg(files, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 更新用户信息
     *
     * @param type    信息类型
     * @param content 内容
     */
    public LiveData<Resource<DataStatusBean>> updateMyMsg(String type, String content) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // type and content are both free strings forwarded unchanged; which values of type are
        // valid is not checked here.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().updateMyMsg(type, content, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 发布动态
     *
     * @param content   动态内容
     * @param fileLists 文件列表
     */
    public LiveData<Resource<DataStatusBean>> issueDynamic(String content, List<File> fileLists) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The explicit DataStatusBean type argument is what the diamond would infer anyway.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().issueDynamic(content, fileLists, new LiveDataResponseCall<DataStatusBean>(data)));
        return data;
    }

    /**
     * 发布动态
     *
     * @param content 动态内容
     * @param token   视频token
     */
    public LiveData<Resource<DataStatusBean>> issueDynamic(String content, String token) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The overload is picked by the type of the second argument, a file list or a token
        // string; a bare null literal there matches both and is a compile-time ambiguity.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().issueDynamic(content, token, new LiveDataResponseCall<DataStatusBean>(data)));
        return data;
    }

    /**
     * 主播认证
     *
     * @param name       真实姓名
     * @param idCard     真实身份证号
     * @param phone      关联手机号
     * @param address    住址
     * @param remark     备注
     * @param fileLists  照片
     */
    public LiveData<Resource<DataStatusBean>> anchorAuthentication(String name,String idCard,String phone,String address,String remark,List<File> fileLists) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // All six values are forwarded in parameter order without validation, including the photo
        // list captured by reference.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().anchorAuthentication(name,idCard,phone,address,remark,fileLists, new LiveDataResponseCall<DataStatusBean>(data)));
        return data;
    }

    /**
     * 删除照片
     */
    public LiveData<Resource<DataStatusBean>> delShowImg(String showId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().delShowImg(showId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 拉黑用户
     */
    public LiveData<Resource<DataStatusBean>> pullBlackUser(String limitationUserId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Only the target's id is sent; the acting user is left to the network layer, unlike
        // cancelPullBlack, which takes both ids.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().pullBlackUser(limitationUserId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 举报用户
     *
     * @param type 举报类型
     */
    public LiveData<Resource<DataStatusBean>> reportUser(String userId, int type) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The report type is passed as a raw int; its allowed values are not defined in this
        // class.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().reportUser(userId, type, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 关注用户
     */
    public LiveData<Resource<DataStatusBean>> attentionUser(String limitationUserId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // attentionUser and cancelAttentionUser take the same id and return a status only, so a
        // follow state shown elsewhere must be updated by the caller.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().attentionUser(limitationUserId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 取消关注用户
     */
    public LiveData<Resource<DataStatusBean>> cancelAttentionUser(String limitationUserId) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().cancelAttentionUser(limitationUserId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 注销用户
     */
    public LiveData<Resource<DataStatusBean>> loginOut() {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Returns only the server status; no local session data is cleared by this method.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().loginOut(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 提交购买订单
     */
    public LiveData<Resource<DataStringBean>> submitPayOrder(String roomNumber, String amount) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // amount stays a string and is not parsed, so its formatting and range are left to the
        // server.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().submitPayOrder(roomNumber, amount, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 开通套餐 提交购买订单
     */
    public LiveData<Resource<DataStringBean>> submitBuyNobilityOrder(String roomNumber, String typeId, String currentRoomNumber) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Two room numbers are forwarded side by side, roomNumber first and currentRoomNumber
        // last.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().submitBuyNobilityOrder(roomNumber, typeId, currentRoomNumber, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 充值支付
     */
    public LiveData<Resource<DataStringBean>> pay(String orderNo, String channelCode) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // pay returns a plain string payload, while objectPay below returns a typed WxPayBean
        // object for the same pair of order and channel inputs.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().pay(orderNo, channelCode, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 微信支付
     */
    public LiveData<Resource<DataStatusObjectBean<WxPayBean>>> objectPay(String orderId, String channelCode) {
        MutableLiveData<Resource<DataStatusObjectBean<WxPayBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().objectPay(orderId, channelCode, new LiveDataResponseCall<>(data)));
        return data;
    }


    /**
     * 支付
     */
    public LiveData<Resource<HuiH5PayBean>> huiPay(String wayName, String orderNo, String amount) {
        MutableLiveData<Resource<HuiH5PayBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The one request in this class that goes through PayNetWork rather than UserNetWork; it
        // is still queued on the same networkIO executor.
        ExecutorsUtil.networkIO.execute(() -> PayNetWork.getInstance().huiPay(wayName, orderNo, amount, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取支付渠道
     */
    public LiveData<Resource<DataStatusListBean<PayWayBean>>> getPayWay() {
        MutableLiveData<Resource<DataStatusListBean<PayWayBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Uses DataStatusListBean rather than the DataListBean used by the other list requests.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().getPayWay(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 查询支付结果
     */
    public LiveData<Resource<DataStringBean>> checkPayResult(String orderNo) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // The public name checkPayResult maps to the network method payResultCheck.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().payResultCheck(orderNo, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 查询余额
     */
    public LiveData<Resource<DataStringBean>> checkBalance() {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // checkBalance, needExperience and liveTime take no arguments and query the current
        // account as the network layer determines it.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().checkBalance(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 查询所需经验
     */
    public LiveData<Resource<DataStringBean>> needExperience() {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().needExperience(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 获取直播时间
     */
    public LiveData<Resource<LiveTimeBean>> liveTime() {
        MutableLiveData<Resource<LiveTimeBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().liveTime(new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 直播列表
     */
    public LiveData<Resource<LiveListBean>> liveList(int page) {
        MutableLiveData<Resource<LiveListBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // Unlike the other paged list, the result type here is LiveListBean directly, not
        // DataListBean.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().liveList(page, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 我有哪些徽章
     */
    public LiveData<Resource<DataMyMedalBean>> haveMedal(String userId) {
        MutableLiveData<Resource<DataMyMedalBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        // haveMedal, wearMedal and medalNameSubmitCheck all take only a userId; the medal being
        // worn or checked is not a parameter.
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().haveMedal(userId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 佩戴徽章
     */
    public LiveData<Resource<DataStringBean>> wearMedal(String userId) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().wearMedal(userId, new LiveDataResponseCall<>(data)));
        return data;
    }

    /**
     * 申请徽章检测
     */
    public LiveData<Resource<DataStringBean>> medalNameSubmitCheck(String userId) {
        MutableLiveData<Resource<DataStringBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));
        ExecutorsUtil.networkIO.execute(() -> UserNetWork.getInstance().medalNameSubmitCheck(userId, new LiveDataResponseCall<>(data)));
        return data;
    }
}
