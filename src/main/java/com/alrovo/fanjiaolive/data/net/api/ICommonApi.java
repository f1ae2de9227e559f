/*
 * Declares the Retrofit service for the app's general backend: login and registration,
 * verification codes, store purchases, resource and ad lookups, home feeds, search, dynamics with
 * comments and reports, follow and rank lists, and province and city lists. Each form call posts
 * to a relative URL whose ?service= query selects a server action, so the base URL set when the
 * Retrofit instance is built decides the host. downloadResource alone bypasses the base URL by
 * taking a full address. Every other method returns Call<Resource<...>>, wrapping a model bean or
 * one of the apidata envelopes. Each Call runs once, by execute or enqueue, and must be cloned to
 * repeat.
 */
package com.alrovo.fanjiaolive.data.net.api;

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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ICommonApi {

    /**
     * Third-party login sends the account's profile fields and access token, and answers with the
     * same PersonalBean shape as login and register.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Wechatlogin")
    Call<Resource<PersonalBean>> wechatLogin(@Field("unionid") String unionId, @Field("nickname") String nickname,
                                             @Field("headimgurl") String headimgurl, @Field("sex") int sex,
                                             @Field("openid") String openid, @Field("access_token") String accessToken);

    /**
     * The password is sent as the given string in the form body, so any hashing has to happen
     * before the call.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Login")
    Call<Resource<PersonalBean>> login(@Field("username") String username, @Field("password") String password);

    /**
     * Besides phone, password and code, the device fields imei, unit_type and system are posted; a
     * null String among them is dropped from the form.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Register")
    Call<Resource<PersonalBean>> register(@Field("phone") String phone, @Field("password") String password,
                                          @Field("code") String code, @Field("imei") String imei, @Field("unit_type") String unitType,
                                          @Field("system") String system);

    /**
     * Takes the same phone, password and code trio as register but answers with a DataStatusBean
     * only, not user data.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Resetpass")
    Call<Resource<DataStatusBean>> findPsw(@Field("phone") String phone, @Field("password") String password,
                                           @Field("code") String code);

    /**
     * Returns the image challenge as Base64ImageBean for one phone; getMsgCode and
     * getPhoneInputMsgCode both take an imgcode field next to the same phone.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Imgcode")
    Call<Resource<Base64ImageBean>> getImgVerification(@Field("phone") String phone);

    /**
     * The int type is always sent, so the caller picks the purpose of the code by value.
     */
    @FormUrlEncoded
    @POST("?service=App.Login.Smssend")
    Call<Resource<DataStatusBean>> getMsgCode(@Field("phone") String phone, @Field("imgcode") String imgCode,
                                              @Field("type") int type);

    /**
     * tousernumber names the receiving account, and the outcome comes back in a DataStatusBean.
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Paycars")
    Call<Resource<DataStatusBean>> buyVehicle(@Field("type") int type, @Field("goodid") String goodId,
                                              @Field("tousernumber") String toUserNumber);

    /**
     * Posts the same three fields as buyVehicle, but to the number-goods service.
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Paynumber")
    Call<Resource<DataStatusBean>> buyBeautifulNumber(@Field("type") int type, @Field("goodid") String goodId,
                                                      @Field("tousernumber") String toUserNumber);

    /**
     * Paging is caller-driven: page and pagesize are both posted on every call.
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Numberlist")
    Call<Resource<DataListBean<BeautifulNumberBean>>> getStoreBeautifulNumber(@Field("pagesize") int pageSize,
                                                                              @Field("page") int page);

    /**
     * Same paging fields as getStoreBeautifulNumber, parsed into VehicleBean items.
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Goodslist")
    Call<Resource<DataListBean<VehicleBean>>> getStoreVehicle(@Field("pagesize") int pageSize,
                                                              @Field("page") int page);

    /**
     * Both fields are Strings, so passing null drops them from the request entirely.
     */
    @FormUrlEncoded
    @POST("?service=App.Goods.Balancelist")
    Call<Resource<GoldListBean>> getGoldList(@Field("type") String type, @Field("vers") String vers);

    /**
     * Returns a TotalResourceBean describing the server's resources for the given type string.
     */
    @FormUrlEncoded
    @POST("?service=App.Resources.Index")
    Call<Resource<TotalResourceBean>> checkResourceVersion(@Field("type") String type);

    @Streaming
    @GET
    Call<ResponseBody> downloadResource(@Url String url);

    @POST("?service=App.Resources.Pic")
    Call<Resource<DataListBean<BannerBean>>> getLauncherAdData();

    /**
     * Unlike getLauncherAdData, this posts a type string that selects which banner set the server
     * returns.
     */
    @FormUrlEncoded
    @POST("?service=App.Resources.Picall")
    Call<Resource<DataListBean<BannerBean>>> getAdData(@Field("type") String type);

    // 首页Banner
    @POST("?service=App.Live.Banner")
    Call<Resource<DataTwoListBean<BannerBean>>> getHomeBannerData();

    /**
     * Posts the same four fields as getHomeData, but the reply wraps a single HomeHotData object
     * instead of a list.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Newindex")
    Call<Resource<DataOneObjectBean<HomeHotData>>> getHomeHotData(@Field("type") String type,
                                                                   @Field("show") String show,
                                                                   @Field("page") int page,
                                                                   @Field("pagesize")int pageSize);

    /**
     * getHomeData and getHomeLiveData send identical requests and parse to the same type; they
     * differ only in name.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Index")
    Call<Resource<DataListBean<HomeUserBean>>> getHomeData(@Field("type") String type, @Field("show") String show,
                                                           @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * Identical to getHomeData; editing one without the other makes their callers send different
     * requests.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Index")
    Call<Resource<DataListBean<HomeUserBean>>> getHomeLiveData(@Field("type") String type, @Field("show") String show,
                                                                   @Field("page") int page, @Field("pagesize") int pageSize);


    // 首页精选
    @POST("?service=App.Live.Recommend")
    Call<Resource<DataListBean<HomeUserBean>>> getHomeCommentData();

    // 关注数据
    @FormUrlEncoded
    @POST("?service=App.Live.Love")
    Call<Resource<DataListBean<HomeUserBean>>> getHomeAttentionData(@Field("x") String x);

    // 精确搜索
    @FormUrlEncoded
    @POST("?service=App.PublicClass.Searchall")
    Call<Resource<DataListBean<HomeUserBean>>> accurateSearch(@Field("word") String word,
                                                              @Field("page") int page, @Field("age_type") String ageType, @Field("sex") int sex,
                                                              @Field("xingzuo") int xingzuo, @Field("time_type") String timeType);

    // App更新地址
    @FormUrlEncoded
    @POST("?service=App.Resources.Upapp")
    Call<Resource<AppUpdateBean>> getAppUpdateMsg(@Field("appversion") String appVersion);

    //关键字搜索
    @FormUrlEncoded
    @POST("?service=App.PublicClass.Search")
    Call<Resource<DataListBean<HomeUserBean>>> keyWordSearch(@Field("word") String word, @Field("page") int page);

    // 微信绑定手机号
    @FormUrlEncoded
    @POST("?service=App.User.Bindphone")
    Call<Resource<DataStatusBean>> bindPhone(@Field("type") String type, @Field("phone") String phone,
                                             @Field("phonecode") String code);

    //绑定微信
    @FormUrlEncoded
    @POST("?service=App.User.Bindphone")
    Call<Resource<DataStatusBean>> bindWechat(@Field("type") String type, @Field("unionid") String unionId,
                                              @Field("nickname") String nickName, @Field("headimgurl") String headImgUrl,
                                              @Field("sex") int sex, @Field("openid") String openId);
    //主播个人信息
    @FormUrlEncoded
    @POST("?service=App.User.Userinfo")
    Call<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>> getPersonalUserMsg(@Field("type") String type,
                                                                                            @Field("touserid") String touserid);


    /**
     * Posts the same phone, imgcode and type fields as getMsgCode, but to a different service, and
     * parses the reply as DataCodeBean.
     */
    @FormUrlEncoded
    @POST("?service=App.WebUser.Code")
    Call<Resource<DataCodeBean>> getPhoneInputMsgCode(@Field("phone") String phone, @Field("imgcode") String imgCode,
                                                      @Field("type") int type);

    /**
     * Pages by page alone; no pagesize is sent, so the server decides how many comments each page
     * holds.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Dynamicsay")
    Call<Resource<DataListBean<DynamicCommentBean>>> getDynamicComment(@Field("photoid") String photoId,
                                                                       @Field("page") int page);

    /**
     * findid selects which dynamics are listed, and paging works as in getDynamicComment.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Dynamic")
    Call<Resource<DataListBean<DynamicBean>>> getDynamicData(@Field("findid") String findId, @Field("page") int page);

    /**
     * A like is sent as one photoid field, with the outcome in DataStatusBean.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Giveup")
    Call<Resource<DataStatusBean>> praiseDynamic(@Field("photoid") String photoId);

    /**
     * photoid and photouserid locate the dynamic, touser is filled from the uid parameter, and
     * cont carries the comment text.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Adddynamicsay")
    Call<Resource<DataStatusBean>> commentDynamic(@Field("photoid") String photoId,
                                                  @Field("photouserid") String photoUserId, @Field("touser") String uid,
                                                  @Field("cont") String content);

    /**
     * The int type is a report code and is always posted, even when zero.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Report")
    Call<Resource<DataStatusBean>> reportDynamic(@Field("photoid") String photoId, @Field("type") int type);

    /**
     * Deletion is keyed only by photoid; the result is a DataStatusBean.
     */
    @FormUrlEncoded
    @POST("?service=App.Live.Deletedynamic")
    Call<Resource<DataStatusBean>> delDynamic(@Field("photoid") String photoId);

    /**
     * No fields are sent; the reply is a single WebUrlBean.
     */
    @POST("?service=App.Resources.H5url")
    Call<Resource<WebUrlBean>> getH5Url();

    /**
     * getAttentionData and getFansData post the same page and touserid fields to different
     * services, and both parse into HomeUserBean lists.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Followgz")
    Call<Resource<DataListBean<HomeUserBean>>> getAttentionData(@Field("page") int page, @Field("touserid") String touserid);

    @FormUrlEncoded
    @POST("?service=App.User.Followorther")
    Call<Resource<DataListBean<HomeUserBean>>> getFansData(@Field("page") int page, @Field("touserid") String toUserId);

    /**
     * getAnchorRankList and getRichRankList share their fields: type is passed through as given,
     * and pagesize sets the list length requested.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Renqi")
    Call<Resource<DataListBean<HomeUserBean>>> getAnchorRankList(@Field("type") String type, @Field("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?service=App.User.Costlist")
    Call<Resource<DataListBean<HomeUserBean>>> getRichRankList(@Field("type") String type, @Field("pagesize") int pageSize);

    /**
     * Adds touserid to the rank fields, scoping this ranking to one user.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Pointlist")
    Call<Resource<DataListBean<HomeUserBean>>> getFansContributionRankList(@Field("touserid") String toUserId,
                                                                           @Field("type") String type,
                                                                           @Field("pagesize") int pageSize);

    /**
     * The Java parameter parent_id is sent under the form name parentid.
     */
    @FormUrlEncoded
    @POST("?service=App.User.Getcity")
    Call<Resource<DataListBean<LocationBean>>> getCityList(@Field("parentid") String parent_id);

    /**
     * No fields are sent; returns the province-level LocationBean list.
     */
    @POST("?service=App.User.Getprovince")
    Call<Resource<DataListBean<LocationBean>>> getProvinceList();

    /**
     * Posts page and finduserid; the reply uses its own DataFansGroupListBean envelope rather than
     * DataListBean.
     */
    @FormUrlEncoded
    @POST("?service=App.UserFav.Favmedal")
    Call<Resource<DataFansGroupListBean>> getMyFansGroupData(@Field("page") int page, @Field("finduserid") String findUserId);

    //获取配置信息
    @POST("?service=App.Resources.Config")
    Call<Resource<DataOneObjectBean<ConfigBean>>> getConfigMsg();
}
