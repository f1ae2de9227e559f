/*
 * Declares the Retrofit endpoints for the signed-in user's profile, balance, payments, follows,
 * guards, vehicles, numbers, medals, blacklist and posts. Each method returns an unstarted Call,
 * which the caller must enqueue or execute; its reply body is parsed into a Resource wrapper, and
 * LiveDataResponseCall or ResponseCall then act on the wrapper's status. Every path is only a
 * query string, ?service=..., added to the base URL, so the service value picks the server
 * handler. Form methods send their @Field values as form data. Multipart methods take a map of
 * text RequestBody parts built by the caller, plus one or more file parts.
 */
package com.alrovo.fanjiaolive.data.net.api;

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
import com.alrovo.fanjiaolive.data.model.hui.HuiPayBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 用户信息相关接口
 */

public interface IUserApi {
    /**
     * 获取个人中心页面我的信息，以及个人中心列表数组
     */
    @POST("?service=App.User.Myinfo")
    Call<Resource<PersonalBean>> getMyUserMsg();

    /**
     * 获取消费后余额
     */
    @POST("?service=App.User.Balance")
    Call<Resource<DataStringBean>> checkBalance();

    /**
     * 获取支付列表
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.PayList")
    Call<Resource<DataStatusListBean<PayWayBean>>> getPayWay(@Field("from") String from);

    /**
     * 获取订单编号
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.Order")
    Call<Resource<DataStringBean>> submitOrder(@Field("type") String type, /*5*/
                                     @Field("extra") String extra,/*要购买的靓号或座驾id*/
                                     @Field("f") String payType/*支付方式1微信支付、2支付宝支付*/);

    /**
     * 禾卟支付
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.pay")
    Call<Resource<DataStatusObjectBean<HuiPayBean>>> huiPay(@Field("order") String order,
                                                            @Field("type") String type,/*订单类型”1”充值单子*/
                                                            @Field("from") String from,/*h5，android*/
                                                            @Field("f") String f,/*wx或ali*/
                                                            @Field("return_url") String return_url);/*return_url: app的scheme也可以是网页的地址（app无需传递）*/

    /**
     * 支付接口
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.pay")
    Call<Resource<DataStringBean>> pay(@Field("order") String order,
                                       @Field("type") String type,/*订单类型”1”充值单子*/
                                       @Field("from") String from,/*h5，android*/
                                       @Field("f") String f,/*wx或ali*/
                                       @Field("return_url") String return_url);/*return_url: app的scheme也可以是网页的地址（app无需传递）*/

    /**
     * This is the third binding of App.Pay.pay, with the same five fields as huiPay and pay. The
     * three differ only in the declared reply type, so choosing the method chooses how the reply
     * is read. Here the data is parsed as a DataStatusObjectBean that wraps a WxPayBean. Whatever
     * the server returns for the f value sent is parsed into that model, so keep f consistent with
     * the variant you call.
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.pay")
    Call<Resource<DataStatusObjectBean<WxPayBean>>> objectPay(@Field("order") String order,
                                       @Field("type") String type,/*订单类型”1”充值单子*/
                                       @Field("from") String from,/*h5，android*/
                                       @Field("f") String f,/*wx或ali*/
                                       @Field("return_url") String return_url);/*return_url: app的scheme也可以是网页的地址（app无需传递）*/

    /**
     * 用来查询订单是否完成
     */
    @FormUrlEncoded
    @POST("?service=App.Pay.QueryPaySuccess")
    Call<Resource<DataStringBean>> checkPayResult(@Field("orderId") String orderId);

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("?service=App.User.UpdateUser")
    Call<Resource<DataStatusBean>> updateMyMsg(@Field("choice") String choice,
                                               @Field("data") String data);

    //@param user_nicename：用户昵称 param user_province ：省
    //@param user_city：市 param  user_sex：性别
    //@param user_intro：个性说明

    /**
     * 上传头像
     */
    @Multipart
    @POST("?service=App.User.Uploadtou")
    Call<Resource<UploadHeadImgStatusBean>> uploadHeadImg(@PartMap HashMap<String, RequestBody> StringBodyMap,
                                                          @Part MultipartBody.Part file);

    /**
     * 自己的其他图片
     */
    @Multipart
    @POST("?service=App.User.Uploadcover")
    Call<Resource<DataListBean<PersonalHomePageBean.showListBean>>> uploadShowImg(@PartMap HashMap<String, RequestBody> StringBodyMap,
                                                                                  @Part MultipartBody.Part[] file);

    /**
     * 删除自己照片
     */
    @FormUrlEncoded
    @POST("?service=App.User.Delusercover")
    Call<Resource<DataStatusBean>> delShowImg(@Field("coverid") String img_id);

    /**
     * 提交会员认证
     */
    @Multipart
    @POST("?service=App.User.Anchor")
    Call<Resource<DataStatusBean>> anchorAuthentication(@PartMap HashMap<String, RequestBody> StringBodyMap,
                                                      @Part MultipartBody.Part[] file);

    /**
     * 关注当前用户
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Addfollow")
    Call<Resource<DataStatusBean>> attentionUser(@Field("touserid") String touserid);

    /**
     * 取消关注当前用户
     */
    @FormUrlEncoded
    @POST("?service=App.User.Nofollow")
    Call<Resource<DataStatusBean>> cancelAttentionUser(@Field("touserid") String touserid);

    /**
     * 获取我的关注用户
     */
    @FormUrlEncoded
    @POST("?service=App.User.Follow")
    Call<Resource<DataListBean<HomeUserBean>>> getMyAttentionData(@Field("page") int page);


    /**
     * 获取关注我的用户
     */
    @FormUrlEncoded
    @POST("?service=App.User.Followme")
    Call<Resource<DataListBean<HomeUserBean>>> getMyFansData(@Field("page")int page);

    /**
     * 获取指定用户的关注
     */
    @FormUrlEncoded
    @POST("?service=App.User.Followgz")
    Call<Resource<DataListBean<HomeUserBean>>> getAttentionData(@Field("page") int page,
                                                                @Field("touserid") String touserid);

    /**
     * Lists the guard users of the user given by touserid. Unlike getAttentionData, it sends no
     * page field, so a caller cannot ask for a later page. Items are parsed as HomeUserBean, the
     * same model the follow and fan lists use, inside a DataListBean.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Orthergrud")
    Call<Resource<DataListBean<HomeUserBean>>> getOtherGuardData(@Field("touserid") String touserid);

    /**
     * Fetches the current user's contribution ranking. No user id is sent, only type, which the
     * inline note gives as "1" for the weekly board, "2" for the daily board and "3" for the
     * real-time board. type is declared as a String, so pass the digit as text, for example "2"
     * for the daily board. Items come back as HomeUserBean in a DataListBean, the same shape as
     * the follow lists.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Guard")
    Call<Resource<DataListBean<HomeUserBean>>> getMyGuardData(@Field("type") String type/*1周贡献榜 2日贡献榜  3时时贡献榜*/);

    /**
     * 12: 主播举报
     */
    @FormUrlEncoded
    @POST("?service=App.User.Reportuser")
    Call<Resource<DataStatusBean>> reportUser(@Field("reporuserid") String reporuserid,
                                                  @Field("type") int type);

    /**
     * 拉黑用户
     */
    @FormUrlEncoded
    @POST("?service=App.User.Addblack")
    Call<Resource<DataStatusBean>> pullBlackUser(@Field("tosuerid") String tosuerid);

    /**
     * 获取自己的主播聊天记录时长
     */
    @POST("?service=App.WebUser.liveTime")
    Call<Resource<LiveTimeBean>> liveTime();

    /**
     * 获取聊天记录
     */
    @FormUrlEncoded
    @POST("?service=App.WebUser.liveRecord")
    Call<Resource<LiveListBean>> liveList(@Field("start") int start);

    /**
     * 获取会员升级时长
     */
    @POST("?service=App.WebUser.Experience")
    Call<Resource<DataStringBean>> needExperience();

    /**
     * 获取我的座驾
     */
    @POST("?service=App.User.Mycar")
    Call<Resource<DataListBean<MyVehicleBean>>> getMyVehicle();

    /**
     * 选择座驾使用
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Usecar")
    Call<Resource<DataStatusBean>> startUseVehicle(@Field("carid") String carid);

    /**
     * 关闭使用座驾
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Delmycar")
    Call<Resource<DataStatusBean>> disabledVehicle(@Field("carid") String carid);

    /**
     * 获取我的靓号
     */
    @POST("?service=App.User.Mynumber")
    Call<Resource<DataListBean<MyBeautifulNumberBean>>> getMyBeautifulNumber();

    /**
     * 设置使用靓号
     */
    @FormUrlEncoded
    @POST("?service=App.User.Setmynumber")
    Call<Resource<DataStatusBean>> startUseBeautifulNumber(@Field("number") String number);

    /**
     * 获取贵族列表
     */
    @POST("?service=App.WebHome.GetGuizhuInfo")
    Call<Resource<DataListBean<NobilityBean>>> getNobilityList();

    /**
     * 验证勋章名称提交信息
     */
    @FormUrlEncoded
    @POST("?service=App.UserFav.Subfavname")
    Call<Resource<DataStringBean>> medalNameSubmitCheck(@Field("favname") String favname);

    /**
     * 佩戴勋章
     */
    @FormUrlEncoded
    @POST("?service=App.UserFav.Wear")
    Call<Resource<DataStringBean>> wearMedal(@Field("favid") String favid);

    /**
     * 获取勋章
     */
    @FormUrlEncoded
    @POST("?service=App.UserFav.Usermedal")
    Call<Resource<DataMyMedalBean>> haveMedal(@Field("finduserid") String finduserid);

    /**
     * 退出登录
     */
    @POST("?service=App.User.LoginOut")
    Call<Resource<DataStatusBean>> loginOut();

    /**
     * 获取黑名单列表
     */
    @FormUrlEncoded
    @POST("?service=App.Seeding.Blacklist")
    Call<Resource<DataListBean<BlackListBean>>> getBlackList(@Field("level") int level/*被拉黑者用户身份。0为在线用户，1为对象在视频中*/,
                                                             @Field("roomnumber") String roomnumber);/*被拉黑者房间号*/

    /**
     * 取消拉黑
     */
    @FormUrlEncoded
    @POST("?service=App.Seeding.Delblack")
    Call<Resource<DataStatusBean>> cancelPullBlack(@Field("touserid") String touserid/*为被拉黑者用户ID*/,
                                                   @Field("roomnumber") String roomnumber/*被拉黑者房间号*/);

    /**
     * 取消禁言
     */
    @FormUrlEncoded
    @POST("?service=App.Seeding.Deljinyan")
    Call<Resource<DataStatusBean>> cancelShutUp(@Field("touserid") String touserid/*为被禁言用户ID*/,
                                                   @Field("roomnumber") String roomnumber/*房间号*/);

    /**
     * 游戏发布尬聊信息
     * @param content 尬聊内容
     * @param videoadress 游戏地址
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Addlivephoto")
    Call<Resource<DataStatusBean>> issueDynamic(@Field("cont") String content,
                                                          @Field("videoadress") String videoadress);


    /**
     * 上传图片发布尬聊信息
     * param  cont   尬聊内容
     * @param file 上传的图片数组
     */
    @Multipart
    @POST("?service=App.Live.Addlivephoto")
    Call<Resource<DataStatusBean>> issueDynamic(@PartMap HashMap<String, RequestBody> StringBodyMap,
                                                             @Part MultipartBody.Part[] file);
}
