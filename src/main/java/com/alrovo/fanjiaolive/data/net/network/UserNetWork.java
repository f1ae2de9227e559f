/*
 * Wraps the user, profile, upload and payment endpoints of IUserApi behind one lazily created
 * instance, so screens can start requests without touching Retrofit. Each public method maps its
 * arguments onto one IUserApi call and enqueues it, so results and failures arrive later through
 * the caller's Callback instead of as a return value. The upload methods first wrap files as
 * multipart parts and put a service name plus form fields into a map, which
 * UploadAddPartUtil.addCommonParts extends before sending. The pay and objectPay methods read a
 * JSON config string saved under "WebUrl" to choose a return URL, and fall back to an empty
 * string.
 */
package com.alrovo.fanjiaolive.data.net.network;

import android.text.TextUtils;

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
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataMyMedalBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;
import com.alrovo.fanjiaolive.data.model.hui.HuiPayBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;
import com.alrovo.fanjiaolive.data.net.ServiceCreator;
import com.alrovo.fanjiaolive.data.net.api.IUserApi;
import com.alrovo.fanjiaolive.data.net.utils.UploadAddPartUtil;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class UserNetWork {

    /**
     * Must stay volatile so a thread that reads mInstance outside the lock sees a fully built
     * object, as the double-checked locking in getInstance requires.
     */
    private static volatile UserNetWork mInstance;

    /**
     * Returns the one shared instance and creates it on first use. The second null check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static UserNetWork getInstance() {
        if (mInstance == null) {
            synchronized (UserNetWork.class) {
                if (mInstance == null) {
                    mInstance = new UserNetWork();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserNetWork() {
    }

    /**
     * Runs as part of construction, so the API proxy exists once per instance; ServiceCreator
     * supplies the Retrofit setup it is created from.
     */
    private final IUserApi mUserApi = ServiceCreator.getInstance().create(IUserApi.class);

    //获取我的座驾
    public void getMyVehicle(Callback<Resource<DataListBean<MyVehicleBean>>> callback) {
        // As in every method of this class, enqueue returns at once and Retrofit later reports the
        // response or the failure to callback.
        mUserApi.getMyVehicle().enqueue(callback);
    }

    //立即启用/停用
    public void startUseVehicle(String vehicleId, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.startUseVehicle(vehicleId).enqueue(callback);
    }

    /**
     * Counterpart of startUseVehicle and takes the same vehicleId; the server decides what state
     * results.
     */
    public void disabledVehicle(String vehicleId, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.disabledVehicle(vehicleId).enqueue(callback);
    }

    //获取我的靓号
    public void getMyBeautifulNumber(Callback<Resource<DataListBean<MyBeautifulNumberBean>>> callback) {
        mUserApi.getMyBeautifulNumber().enqueue(callback);
    }

    //立即启用
    public void startUseBeautifulNumber(String numberId, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.startUseBeautifulNumber(numberId).enqueue(callback);
    }

    //获取我的关注列表
    public void getMyAttentionData(int page, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        // The page number passes straight through with no range check; getMyFansData does the
        // same.
        mUserApi.getMyAttentionData(page).enqueue(callback);
    }

    //获取我的粉丝
    public void getMyFansData(int page, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mUserApi.getMyFansData(page).enqueue(callback);
    }

    //获取我的守护
    public void getMyGuardData(String toUid, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mUserApi.getMyGuardData(toUid).enqueue(callback);
    }

    //获取他的守护
    public void getOtherGuardData(String toUid, Callback<Resource<DataListBean<HomeUserBean>>> callback) {
        mUserApi.getOtherGuardData(toUid).enqueue(callback);
    }

    //获取我的贵族权限列表
    public void getNobilityList(Callback<Resource<DataListBean<NobilityBean>>> callback) {
        mUserApi.getNobilityList().enqueue(callback);
    }

    //黑名单列表
    public void getBlackList(String page, Callback<Resource<DataListBean<BlackListBean>>> callback) {
        // The block list and the mute list share one endpoint, and the first argument selects
        // which list comes back: 1 here and 2 in getShutUpList.
        mUserApi.getBlackList(1, page).enqueue(callback);
    }

    //禁言列表
    public void getShutUpList(String page, Callback<Resource<DataListBean<BlackListBean>>> callback) {
        // Same endpoint as getBlackList, with selector 2.
        mUserApi.getBlackList(2, page).enqueue(callback);
    }

    /**
     * Forwards touid first and uid second, in the order IUserApi.cancelPullBlack takes them;
     * cancelShutUp follows the same order.
     */
    public void cancelPullBlack(String touid, String uid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.cancelPullBlack(touid, uid).enqueue(callback);
    }

    public void cancelShutUp(String touid, String uid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.cancelShutUp(touid, uid).enqueue(callback);
    }

    // 请求自己的个人信息
    public void getMyUserMsg(Callback<Resource<PersonalBean>> callback) {
        mUserApi.getMyUserMsg().enqueue(callback);
    }

    //上传头像
    public void uploadHeadImg(File file, Callback<Resource<UploadHeadImgStatusBean>> callback) {
        // The body streams the file's contents when the request is written, so the file must still
        // exist when the call runs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the part under the form field "avatar", with the local file name as
        // the upload file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), requestBody);
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "App.User.Uploadtou");
        // The map holding the service name goes through addCommonParts, and its result is sent as
        // the form fields next to the image part.
        mUserApi.uploadHeadImg(UploadAddPartUtil.addCommonParts(map), part).enqueue(callback);
    }

    //上传秀场图片
    public void uploadShowImg(List<File> fileList, Callback<Resource<DataListBean<PersonalHomePageBean.showListBean>>> callback) {
        // Stays null when fileList is null or empty, so the request then goes out with no file
        // parts at all.
        MultipartBody.Part[] parts = null;
        if (fileList != null && fileList.isEmpty() == false) {
            parts = new MultipartBody.Part[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileList.get(i));
                // Field names are numbered by list position, so three files are sent as cover0,
                // cover1 and cover2.
                parts[i] = MultipartBody.Part.createFormData("cover" + i, fileList.get(i).getName(), requestBody);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "App.User.Uploadcover");
        mUserApi.uploadShowImg(UploadAddPartUtil.addCommonParts(map), parts).enqueue(callback);
    }

    //发布动态
    public void issueDynamic(String des, List<File> fileList, Callback<Resource<DataStatusBean>> callback) {
        MultipartBody.Part[] parts = null;
        if (fileList != null && fileList.isEmpty() == false) {
            parts = new MultipartBody.Part[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileList.get(i));
                // Same numbering as in uploadShowImg: two images become photolist0 and photolist1.
                parts[i] = MultipartBody.Part.createFormData("photolist" + i, fileList.get(i).getName(), requestBody);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "App.Live.Addlivephoto");
        // The description travels as the form field "cont" beside the numbered photo parts.
        map.put("cont", des);
        mUserApi.issueDynamic(UploadAddPartUtil.addCommonParts(map), parts).enqueue(callback);
    }

    /**
     * Overload that sends no files, only the description and an album id, through a different
     * IUserApi call.
     */
    public void issueDynamic(String des, String albumId, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.issueDynamic(des, albumId).enqueue(callback);
    }

    //主播认证 该接口用于主播认证
    public void anchorAuthentication(String truename, String idcard, String zfbaccount, String phone, String yzm, List<File> fileList, Callback<Resource<DataStatusBean>> callback) {
        MultipartBody.Part[] parts = null;
        if (fileList != null && fileList.isEmpty() == false) {
            parts = new MultipartBody.Part[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileList.get(i));
                // ID images are numbered the same way, as sfz0, sfz1 and so on.
                parts[i] = MultipartBody.Part.createFormData("sfz" + i, fileList.get(i).getName(), requestBody);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        // The service name selects the server action, and the remaining fields carry the
        // applicant's details as plain form values.
        map.put("service", "App.User.Anchor");
        map.put("truename", truename);
        map.put("idcard", idcard);
        map.put("phone", phone);
        map.put("yzm", yzm);
        map.put("zfbaccount", zfbaccount);
        mUserApi.anchorAuthentication(UploadAddPartUtil.addCommonParts(map), parts).enqueue(callback);

    }

    //该接口用于修改个人信息
    public void updateMyMsg(String key, String value, Callback<Resource<DataStatusBean>> callback) {
        // key names the profile field to change and value its new content; both are forwarded
        // without checks.
        mUserApi.updateMyMsg(key, value).enqueue(callback);
    }

    //删除秀场图片
    public void delShowImg(String imgid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.delShowImg(imgid).enqueue(callback);
    }

    //拉黑用户
    public void pullBlackUser(String touid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.pullBlackUser(touid).enqueue(callback);
    }

    //举报用户
    public void reportUser(String touid, int type, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.reportUser(touid, type).enqueue(callback);
    }

    //关注用户
    public void attentionUser(String touid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.attentionUser(touid).enqueue(callback);
    }

    //取消关注用户
    public void cancelAttentionUser(String touid, Callback<Resource<DataStatusBean>> callback) {
        mUserApi.cancelAttentionUser(touid).enqueue(callback);
    }

    //退出登录
    public void loginOut(Callback<Resource<DataStatusBean>> callback) {
        mUserApi.loginOut().enqueue(callback);
    }

    //提交支付订单
    public void submitPayOrder(String roomNumber, String amount, Callback<Resource<DataStringBean>> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds "roomNumber_amount_0". For example, room number "1001" and amount "6" give
        // "1001_6_0". A null argument is appended as the text "null".
        stringBuilder.append(roomNumber).append("_").append(amount).append("_").append("0");
        // The first argument tells the server the order kind, "amusement" here against "noble" in
        // submitBuyNobilityOrder, and both methods send "1" as the last argument.
        mUserApi.submitOrder("amusement", stringBuilder.toString(), "1").enqueue(callback);
    }

    //提交购买贵族的订单
    public void submitBuyNobilityOrder(String roomNumber, String typeId, String currentRoomNumber, Callback<Resource<DataStringBean>> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds roomNumber_typeId_suffix. For example, room "1001" and type "3" with no current
        // room give "1001_3_0", and with current room "2002" give "1001_3_2002".
        stringBuilder.append(roomNumber).append("_").append(typeId).append("_");
        // TextUtils.isEmpty is true for both null and "", so either one falls back to "0".
        if (TextUtils.isEmpty(currentRoomNumber)) {
            stringBuilder.append("0");
        } else {
            stringBuilder.append(currentRoomNumber);
        }

        mUserApi.submitOrder("noble", stringBuilder.toString(), "1").enqueue(callback);
    }

    //支付
    public void pay(String uid, String payType, Callback<Resource<DataStringBean>> callback) {
        // Stays null when the stored config is absent or cannot be parsed, which leads to the
        // empty return URL below.
        WebUrlBean webUrlBean = null;
        try {
            Gson gson = new Gson();
            webUrlBean = gson.fromJson(SpUtil.getConfigString("WebUrl"), WebUrlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the parsed bean and its pay-return entry must be present before its URL is used;
        // otherwise "" is sent.
        if (webUrlBean != null && webUrlBean.getPayReturn() != null) {
            mUserApi.pay(uid, payType, "android", "1", webUrlBean.getPayReturn().getUrl()).enqueue(callback);
        } else {
            mUserApi.pay(uid, payType, "android", "1", "").enqueue(callback);
        }
    }

    //获取微信支付返回的对象
    public void objectPay(String uid, String payType, Callback<Resource<DataStatusObjectBean<WxPayBean>>> callback) {
        // Repeats pay's config lookup, but the response body is parsed as a WxPayBean object
        // instead of a string.
        WebUrlBean webUrlBean = null;
        try {
            Gson gson = new Gson();
            webUrlBean = gson.fromJson(SpUtil.getConfigString("WebUrl"), WebUrlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webUrlBean != null && webUrlBean.getPayReturn() != null) {
            mUserApi.objectPay(uid, payType, "android", "1", webUrlBean.getPayReturn().getUrl()).enqueue(callback);
        } else {
            mUserApi.objectPay(uid, payType, "android", "1", "").enqueue(callback);
        }
    }

    //汇聚支付
    public void huiPay(String uid, String payType, Callback<Resource<DataStatusObjectBean<HuiPayBean>>> callback) {
        // Unlike pay and objectPay, this always sends an empty return URL and never reads the
        // config.
        mUserApi.huiPay(uid, payType, "android", "1", "").enqueue(callback);
    }

    //获取支付方式
    public void getPayWay(Callback<Resource<DataStatusListBean<PayWayBean>>> callback) {
        // Asks only for the payment methods offered to the "android" platform.
        mUserApi.getPayWay("android").enqueue(callback);
    }

    //检查支付返回的结果
    public void payResultCheck(String order, Callback<Resource<DataStringBean>> callback) {
        mUserApi.checkPayResult(order).enqueue(callback);
    }

    public void checkBalance(Callback<Resource<DataStringBean>> callback) {
        mUserApi.checkBalance().enqueue(callback);
    }

    // 获取经验等级
    public void needExperience(Callback<Resource<DataStringBean>> callback){
        mUserApi.needExperience().enqueue(callback);
    }

    // 获取连续一周直播时长
    public void liveTime(Callback<Resource<LiveTimeBean>> callback){
        mUserApi.liveTime().enqueue(callback);
    }

    // 一周直播的具体天数
    public void liveList(int index,Callback<Resource<LiveListBean>> callback){
        // index is forwarded unchanged to select which week's day list comes back.
        mUserApi.liveList(index).enqueue(callback);
    }

    // 获取用户的勋章
    public void haveMedal(String uid,Callback<Resource<DataMyMedalBean>> callback){
        mUserApi.haveMedal(uid).enqueue(callback);
    }

    // 佩戴勋章
    public void wearMedal(String medalid,Callback<Resource<DataStringBean>> callback){
        mUserApi.wearMedal(medalid).enqueue(callback);
    }

    // 检查勋章命名
    public void medalNameSubmitCheck(String medal,Callback<Resource<DataStringBean>> callback){
        mUserApi.medalNameSubmitCheck(medal).enqueue(callback);
    }
}
