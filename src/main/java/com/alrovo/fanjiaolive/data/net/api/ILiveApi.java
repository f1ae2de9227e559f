/*
 * Declares the Retrofit service used inside live rooms: starting and ending a broadcast, entering
 * a room, audience, admin and VIP lists, gifts, red packets, moderation, anchor-to-anchor PK
 * linking, room ads and fan groups. Every call posts to the shared base URL with a ?service=
 * query, so the Retrofit instance's base URL sets the host. Room and user ids such as roomnumber,
 * touserid and roomuserid travel as plain String form fields. Each method returns a single-use
 * Call, which is run once with execute or enqueue, or cloned to repeat.
 */
package com.alrovo.fanjiaolive.data.net.api;

import com.alrovo.fanjiaolive.data.model.LiveRoomStateBean;
import com.alrovo.fanjiaolive.data.model.RedPackBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.RobRedPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.data.model.UserListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataFourListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataLiveStatus;
import com.alrovo.fanjiaolive.data.model.apidata.DataOneObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOpenRadPacketBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataRadPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataTwoObjectAndStringBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorMonthRank;
import com.alrovo.fanjiaolive.data.model.roomdata.BarragePriceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.GestureBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveFinishBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PrepareLiveBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAdBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomGiftListBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SponsorLinkBean;
import com.alrovo.fanjiaolive.data.model.roomdata.VipSeatListBean;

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
 * Overloads work here because Retrofit builds one handler per Method object. anchorStartLive has a
 * form version and a multipart version; the multipart one sends each partMap entry as a named part
 * plus one file part to the same service. getRoomAudienceList and getJoinRoomAudienceList likewise
 * post identical fields to one service. They differ only in how the reply is parsed: as
 * UserListBean or as a DataListBean of JoinRoomAudienceBean.
 */
public interface ILiveApi {

    // 主播开始直播
    @FormUrlEncoded
    @POST("?service=App.Seeding.Startshow")
    Call<Resource<LiveRoomBean>> anchorStartLive(@Field("city") String city, @Field("showtitle") String showTitle,
                                                 @Field("setpass") int setpass, @Field("danmu_price") String barragePrice,
                                                 @Field("ispc")int ispc);


    // 主播开始直播
    @Multipart
    @POST("?service=App.Seeding.Startshow")
    Call<Resource<LiveRoomBean>> anchorStartLive(
            @PartMap HashMap<String, okhttp3.RequestBody> partMap,
            @Part MultipartBody.Part file);

    // 关注主播
    @FormUrlEncoded
    @POST("?service=App.Seeding.Love")
    Call<Resource<DataStatusBean>> attentionAnchor(@Field("roomnumber") String roomnumber,
                                                   @Field("touserid") String useId);

    // 设置观众为管理
    @FormUrlEncoded
    @POST("?service=App.Seeding.Setadmin")
    Call<Resource<DataStatusBean>> setAdmin(@Field("roomnumber") String roomnumber,
                                            @Field("touserid") String useId, @Field("roomuserid") String roomUserId);

    // 主播随机连麦
    @POST("?service=App.Seeding.Randpk")
    Call<Resource<SponsorLinkBean>> anchorRandomLink();

    // 主播点击指定主播连麦
    @FormUrlEncoded
    @POST("?service=App.Seeding.Appointpk")
    Call<Resource<SponsorLinkBean>> linkToAnchor(@Field("tousernumber") String tousernumber);

    // 主播上一次开播信息
    @POST("?service=App.Seeding.Laststartshow")
    Call<Resource<DataTwoObjectAndStringBean<PrepareLiveBean, BarragePriceBean>>> anchorGetLastConfig();

    // 获取贵宾列表
    @FormUrlEncoded
    @POST("?service=App.Seeding.Guibing")
    Call<Resource<VipSeatListBean>> vipSeatList(@Field("roomuserid") String roomuserid);

    // 获取在线贵宾座位
    @FormUrlEncoded
    @POST("?service=App.Seeding.Onlineguibing")
    Call<Resource<UserListBean>> onlineVIPList(@Field("roomuserid") String roomuserid);

    // 进入直播间检查主播状态
    @FormUrlEncoded
    @POST("?service=App.Seeding.Intobefor")
    Call<Resource<DataLiveStatus>> checkLiveStatus(@Field("touserid") String userId);

    // 进入直播间
    @FormUrlEncoded
    @POST("?service=App.Seeding.Joinroom")
    Call<Resource<LiveRoomStateBean>> getAnchorMsg(@Field("touserid") String tousrid, @Field("pass") String pass);

    // 主播结束直播
    @FormUrlEncoded
    @POST("?service=App.Seeding.Endshow")
    Call<Resource<LiveFinishBean>> finishLive(@Field("showid") String showId);

    // 获取观众列表(带个数)
    @FormUrlEncoded
    @POST("?service=App.Seeding.UserList")
    Call<Resource<UserListBean>> getRoomAudienceList(@Field("touserid") String touserid,
                                                     @Field("roomnumber") String roomnumber, @Field("page") int page);

    // 获取观众列表
    @FormUrlEncoded
    @POST("?service=App.Seeding.UserList")
    Call<Resource<DataListBean<JoinRoomAudienceBean>>> getJoinRoomAudienceList(@Field("touserid") String touserid,
                                                                               @Field("roomnumber") String roomnumber, @Field("page") int page);

    // 获取直播间礼物列表
    @POST("?service=App.Goods.liveGoodlist")
    Call<Resource<DataFourListBean<RoomGiftListBean>>> getRoomGiftList();

    // 获取背包礼物列表
    @POST("?service=App.Seeding.Giftstore")
    Call<Resource<DataListBean<RoomGiftListBean>>> getBackpackGiftList();

    // 获取红包
    @FormUrlEncoded
    @POST("?service=App.RedBox.Redboxlist")
    Call<Resource<DataListBean<RedPackBean>>> getRedPacketList(@Field("roomuserid") String roomuserId);

    // 获取红包消息
    @FormUrlEncoded
    @POST("?service=App.RedBox.Seered")
    Call<Resource<DataRadPacketMsgBean>> getRedPacketMsg(@Field("redid") String redId);

    // 获取抢到的红包
    @FormUrlEncoded
    @POST("?service=App.RedBox.Redlog")
    Call<Resource<RobRedPacketMsgBean>> getRedPacketReceiveMsg(@Field("redid") String redId);

    // 发布红包
    @FormUrlEncoded
    @POST("?service=App.RedBox.Sendred")
    Call<Resource<DataStatusBean>> sendRedPacket(@Field("price") String price, @Field("rednumber") String rednumber,
                                                 @Field("checktime") String checktime, @Field("checkfav") String checkfav,
                                                 @Field("checklevel") String checklevel, @Field("overtime") String overtime,
                                                 @Field("type") String type, @Field("from") String from,
                                                 @Field("roomuserid") String roomuserid, @Field("roomnumber") String roomnumber,
                                                 @Field("from_type") int from_type);

    // 抢红包
    @FormUrlEncoded
    @POST("?service=App.RedBox.Openred")
    Call<Resource<DataOpenRadPacketBean>> openRedPacket(@Field("roomuserid") String roomuserId,
                                                        @Field("redid") String redid);

    // 获取管理列表
    @POST("?service=App.Seeding.Adminlist")
    Call<Resource<DataListBean<UserBean>>> getManagerList();

    // 取消观众管理权限
    @FormUrlEncoded
    @POST("?service=App.Seeding.Deladmin")
    Call<Resource<DataStatusBean>> cancelAdmin(@Field("touserid") String userId);

    // 禁言
    @FormUrlEncoded
    @POST("?service=App.Seeding.Jinyan")
    Call<Resource<DataStatusBean>> disableSendMsg(@Field("roomnumber") String roomnumber,
                                                  @Field("touserid") String userId);


    // 踢出房间或拉黑名单
    @FormUrlEncoded
    @POST("?service=App.Seeding.Blackinto")
    Call<Resource<DataStatusBean>> kickOutRoomOrPullBlack(@Field("roomnumber") String roomnumber,
                                                          @Field("touserid") String userId, @Field("level") String level);

    // 检查PK状态
    @POST("?service=App.Seeding.Pk")
    Call<Resource<ChatRoomResource<LinkMsgBean>>> checkPkState();

    // 检查PK惩罚状态
    @POST("?service=App.Seeding.Pkend")
    Call<Resource<ChatRoomResource<LinkMsgBean>>> checkPkPunishmentState();

    // 获取直播间动画资源
    @POST("?service=App.Resources.Gesture")
    Call<Resource<DataListBean<GestureBean>>> getGestureList();

    // 获取房间广告横幅
    @FormUrlEncoded
    @POST("?service=App.Seeding.Showbanner")
    Call<Resource<DataListBean<RoomAdBean>>> getRoomAd(@Field("roomnumber") String roomnumber);

    /**
     * Returns the raw Resource type, so no payload type reaches the converter and callers get no
     * typed data back. Both fields are Strings, so a null roomnumber or roomuserid is left out of
     * the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("?service=App.Seeding.Joinfan")
    Call<Resource> joinFansGroup(@Field("roomnumber") String roomnumber,
                                 @Field("roomuserid") String roomuserid);

    // 主播查看本月数据
    @FormUrlEncoded
    @POST("?service=App.Seeding.Monthrank")
    Call<Resource<DataOneObjectBean<AnchorMonthRank>>> anchorMonthRank(@Field("touserid") String touserid);
}
