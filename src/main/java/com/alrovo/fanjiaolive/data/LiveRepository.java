/*
 * Turns each live-room request into an observable LiveData. Each request method builds a fresh
 * MutableLiveData, marks it loading on the calling thread, queues the network call on
 * ExecutorsUtil.networkIO with a callback that wraps that same LiveData, and returns the LiveData
 * at once so the caller can observe the later result. Most REST calls go to LiveNetWork through
 * LiveDataResponseCall, and the link-room calls go to RoomNetWork through CustomResponseCall. The
 * chat room runs through the RoomChatNetWork singleton: connectRoom opens it, the send methods
 * write JSON to it, and disConnectRoom closes it. The only state kept here is the singleton
 * instance, so repeated calls never share a LiveData.
 */
package com.alrovo.fanjiaolive.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.LogUtil;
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
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomGiftBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SponsorLinkBean;
import com.alrovo.fanjiaolive.data.model.roomdata.VipSeatListBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomCreateBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomResultBean;
import com.alrovo.fanjiaolive.data.net.callback.CustomResponseCall;
import com.alrovo.fanjiaolive.data.net.callback.LiveDataResponseCall;
import com.alrovo.fanjiaolive.data.net.network.LiveNetWork;
import com.alrovo.fanjiaolive.data.net.network.RoomChatNetWork;
import com.alrovo.fanjiaolive.data.net.network.RoomNetWork;
import com.alrovo.fanjiaolive.data.net.utils.RoomChatListener;
import com.alrovo.fanjiaolive.data.net.utils.WebSocketMsgListener;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;

/**
 * A stateless process-wide singleton; every public request method follows the same create, mark
 * loading, queue, return pattern, so a new endpoint should copy that order.
 */
public class LiveRepository {
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile LiveRepository mInstance;
    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private LiveRepository(){}

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LiveRepository getInstance() {
        if (mInstance == null) {
            synchronized (LiveRepository.class) {
                if (mInstance == null) {
                    mInstance = new LiveRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 主播连麦申请连接、断开连接，挂断
     */
    public LiveData<Resource<SponsorLinkBean>> anchorLink(String action) {
        // A new LiveData per call, owned by this request only; the caller gets it back and the
        // callback below writes into it.
        MutableLiveData<Resource<SponsorLinkBean>> data = new MutableLiveData<>();
        // setValue is synchronous and LiveData only allows it on the main thread, so these request
        // methods must be called from the main thread; observers see the loading state before any
        // network work starts.
        data.setValue(Resource.loading(null));

        // The lambda runs on the networkIO executor, so the HTTP call never blocks the caller;
        // LiveDataResponseCall is given the same data object so it can replace the loading value
        // with the outcome.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().anchorLink(action, new LiveDataResponseCall<>(data)));

        // Returned before the request finishes, so at this point it still holds only the loading
        // resource.
        return data;
    }

    /**
     * 获取房管列表
     */
    public LiveData<Resource<DataListBean<UserBean>>> getManagerList() {
        MutableLiveData<Resource<DataListBean<UserBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // No arguments are needed; whatever identifies the requesting user is left to LiveNetWork.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getManagerList(new LiveDataResponseCall<>(data)));

        return data;
    }


    /**
     * 主播开始直播
     */
    public LiveData<Resource<LiveRoomBean>> anchorStartLive(String city, String title, int isSetPass, File file,String danmuPrice,int isPc) {
        MutableLiveData<Resource<LiveRoomBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // All six arguments, including the File, are captured by the lambda and passed in the same
        // order to LiveNetWork; the File is only read when the background task runs, so it must
        // still exist then.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().anchorStartLive(city, title, isSetPass,file,danmuPrice, isPc, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 主播开播前-获取上一次直播配置
     */
    public LiveData<Resource<DataTwoObjectAndStringBean<PrepareLiveBean, BarragePriceBean>>> anchorGetLastConfig() {
        MutableLiveData<Resource<DataTwoObjectAndStringBean<PrepareLiveBean, BarragePriceBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // The response combines a PrepareLiveBean and a BarragePriceBean in one
        // DataTwoObjectAndStringBean, so one observer receives both parts of the last
        // configuration together.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().anchorGetLastConfig(new LiveDataResponseCall<>(data)));

        return data;
    }


    /**
     * 检查用户直播状态（是否正在直播）
     */
    public LiveData<Resource<DataLiveStatus>> checkLiveStatus(String anchorId) {
        MutableLiveData<Resource<DataLiveStatus>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // anchorId is forwarded unchanged; this method adds no check for null or empty ids.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().checkLiveStatus(anchorId, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 主播信息--进入直播房间
     */
    public LiveData<Resource<LiveRoomStateBean>> getAnchorMsg(String anchor_id, String room_id) {
        MutableLiveData<Resource<LiveRoomStateBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // anchor_id comes before room_id here, matching the LiveNetWork signature.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getAnchorMsg(anchor_id, room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 获取直播间观众列表
     */
    public LiveData<Resource<DataListBean<JoinRoomAudienceBean>>> getJoinRoomAudienceList(String anchor_id, String room_id, int page_index) {
        MutableLiveData<Resource<DataListBean<JoinRoomAudienceBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // page_index is passed through unchanged; paging rules such as the first page number are
        // decided by the server side of LiveNetWork.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getJoinRoomAudienceList(anchor_id, room_id, page_index, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 获取房间礼物列表
     */
    public LiveData<Resource<DataFourListBean<RoomGiftListBean>>> getRoomGiftList() {
        MutableLiveData<Resource<DataFourListBean<RoomGiftListBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // The room gift list comes back as a DataFourListBean, while the backpack list below uses
        // a DataListBean of the same element type.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRoomGiftList(new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 获取背包礼物列表
     */
    public LiveData<Resource<DataListBean<RoomGiftListBean>>> getBackpackGiftList() {
        MutableLiveData<Resource<DataListBean<RoomGiftListBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getBackpackGiftList(new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 关注主播，不再关注视为取消关注
     */
    public LiveData<Resource<DataStatusBean>> roomAttentionAnchor(String anchor_id, String attention_type) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // attention_type is forwarded as a string and its values are not checked here, so the same
        // call serves both the follow and the unfollow case.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().roomAttentionAnchor(anchor_id, attention_type, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 主播月排名查询
     */
    public LiveData<Resource<DataOneObjectBean<AnchorMonthRank>>> anchorMonthRank(String anchor_id) {
        MutableLiveData<Resource<DataOneObjectBean<AnchorMonthRank>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // The rank arrives wrapped in a DataOneObjectBean, so observers unwrap one object, not a
        // list.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().anchorMonthRank(anchor_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 踢出观众间
     */
    public LiveData<Resource<DataStatusBean>> kickOutRoom(String anchor_id, String kick_out_user_id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Kicking, blacklisting and muting share the same shape: the anchor id plus the target
        // user id, answered with a DataStatusBean.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().kickOutRoom(anchor_id, kick_out_user_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 拉黑
     */
    public LiveData<Resource<DataStatusBean>> pullBlackUser(String anchor_id, String black_user_id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().pullBlackUser(anchor_id, black_user_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 禁言
     */
    public LiveData<Resource<DataStatusBean>> disableSendMsg(String anchor_id, String disable_send_user_id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().disableSendMsg(anchor_id, disable_send_user_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 直播间设置管理员
     */
    public LiveData<Resource<DataStatusBean>> setAdmin(String anchor_id, String admin_user_id, String toast_msg) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // toast_msg travels with the request to LiveNetWork; this method does not show it to the
        // user.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().setAdmin(anchor_id, admin_user_id, toast_msg, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 直播间删除管理员
     */
    public LiveData<Resource<DataStatusBean>> cancelAdmin(String admin_user_id) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Unlike setAdmin, only the admin user id is sent, with no anchor id.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().cancelAdmin(admin_user_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 查看vip专座
     */
    public LiveData<Resource<VipSeatListBean>> vipSeatList(String anchor_id) {
        MutableLiveData<Resource<VipSeatListBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().vipSeatList(anchor_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 获取直播间广告
     */
    public LiveData<Resource<DataListBean<RoomAdBean>>> getRoomAd(String room_id) {
        MutableLiveData<Resource<DataListBean<RoomAdBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRoomAd(room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 关闭直播
     */
    public LiveData<Resource<LiveFinishBean>> finishLive(String room_id) {
        MutableLiveData<Resource<LiveFinishBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Ending the live stream returns a LiveFinishBean rather than a plain status, so observers
        // can read a result for the finished stream.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().finishLive(room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * pk惩罚时间
     */
    public LiveData<Resource<ChatRoomResource<LinkMsgBean>>> checkPkPunishmentState() {
        MutableLiveData<Resource<ChatRoomResource<LinkMsgBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Both PK checks return a ChatRoomResource of LinkMsgBean, the same wrapper used for
        // chat-room messages, so the two PK results and pushed messages can be handled alike.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().checkPkPunishmentState(new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * pk时间
     */
    public LiveData<Resource<ChatRoomResource<LinkMsgBean>>> checkPkState() {
        MutableLiveData<Resource<ChatRoomResource<LinkMsgBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().checkPkState(new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 获取发言用手势图片列表
     */
    public LiveData<Resource<DataListBean<GestureBean>>> getGestureList() {
        MutableLiveData<Resource<DataListBean<GestureBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getGestureList(new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 直播间红包列表
     */
    public LiveData<Resource<DataListBean<RedPackBean>>> getRedPacketList(String room_id) {
        MutableLiveData<Resource<DataListBean<RedPackBean>>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRedPacketList(room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 抢红包消息列表
     */
    public LiveData<Resource<DataRadPacketMsgBean>> getRedPacketMsg(String room_id) {
        MutableLiveData<Resource<DataRadPacketMsgBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRedPacketMsg(room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 抢红包
     */
    public LiveData<Resource<DataOpenRadPacketBean>> openRedPacket(String room_id, String red_packet_id) {
        MutableLiveData<Resource<DataOpenRadPacketBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // room_id and red_packet_id are both required to open a packet; the result type differs
        // from the plain status used when sending one.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().openRedPacket(room_id, red_packet_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 抢红包--接受列表
     */
    public LiveData<Resource<RobRedPacketMsgBean>> getRedPacketReceiveMsg(String room_id) {
        MutableLiveData<Resource<RobRedPacketMsgBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRedPacketReceiveMsg(room_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 发红包
     */
    public LiveData<Resource<DataStatusBean>> sendRedPacket(String price, String redNumber, String checkTime,
                                                            String checkFav, String checkLevel,
                                                            String overTime, String type,
                                                            String from, String roomUserId, String roomNumber) {
        MutableLiveData<Resource<DataStatusBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // All ten values are strings and are passed in exactly the declared order, so adding or
        // reordering a parameter means changing both signatures together.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().sendRedPacket(price,
                redNumber, checkTime, checkFav, checkLevel, overTime, type, from, roomUserId,roomNumber, new LiveDataResponseCall<>(data)));

        return data;
    }















    /******************************************************* 连麦相关****************************************************************/

    /**
     * 登录房间服务
     */
    public LiveData<Resource<RoomLoginBean>> loginRoomService(String sdkAppId, String accountType, String userId, String userSig) {
        MutableLiveData<Resource<RoomLoginBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // RoomNetWork calls use CustomResponseCall instead of LiveDataResponseCall, built without
        // a type argument; it still receives the same data object to publish into.
        ExecutorsUtil.networkIO.execute(() -> RoomNetWork.getInstance().loginRoomService(sdkAppId, accountType, userId, userSig, new CustomResponseCall(data)));

        return data;
    }

    /**
     * 创建连麦房间
     */
    public LiveData<Resource<RoomCreateBean>> createLinkRoom(String app_id, String sign, String room_name) {
        MutableLiveData<Resource<RoomCreateBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // sign is forwarded as given; this method does not compute or check it.
        ExecutorsUtil.networkIO.execute(() -> RoomNetWork.getInstance().createLinkRoom(app_id, sign, room_name, new CustomResponseCall(data)));

        return data;
    }

    /**
     * 云端转码
     */
    public LiveData<Resource<RoomResultBean>> mergeStream(String room_id, String app_id, String openId, JSONObject stream) {
        MutableLiveData<Resource<RoomResultBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // The stream JSONObject is passed by reference to the background task, so changing it
        // after this call returns may affect what gets sent.
        ExecutorsUtil.networkIO.execute(() -> RoomNetWork.getInstance().mergeStream(room_id, app_id, openId, stream, new CustomResponseCall(data)));

        return data;
    }

    /**
     * 加入过FansGroup
     */
    public LiveData<Resource> joinFansGroup(String fans_id, String fans_group_id) {
        // Resource is used as a raw type here, so observers receive an untyped payload and must
        // cast it themselves.
        MutableLiveData<Resource> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Although it sits among the link-room calls, this request goes to LiveNetWork, not
        // RoomNetWork.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().joinFansGroup(fans_id, fans_group_id, new LiveDataResponseCall(data)));

        return data;
    }
















    /******************************************************* 聊天室相关****************************************************************/
    /**
     * 连接聊天室/websocket
     */
    public LiveData<ChatRoomResource> connectRoom(RoomChatListener listener) {
        // Unlike the REST calls, this LiveData carries only connection state; chat messages
        // themselves are delivered through the listener.
        MutableLiveData<ChatRoomResource> data = new MutableLiveData<>();
        // Set synchronously, so like the other methods this must run on the main thread.
        data.setValue(ChatRoomResource.createLoadingResource());

        // connect is started on the network executor; the anonymous WebSocketMsgListener bridges
        // socket events either to the caller's listener or to the LiveData.
        ExecutorsUtil.networkIO.execute(() -> RoomChatNetWork.getInstance().connect(new WebSocketMsgListener() {
            @Override
            public void onReceiveMsg(ChatRoomResource chatRoomResource) {
                // A null listener is allowed: messages are then dropped quietly while the
                // connection state is still published.
                if (listener != null) {
                    listener.onReceiveMsg(chatRoomResource);
                }
            }

            @Override
            public void onConnectSuccess() {
                LogUtil.debugInfo("LiveRepository","onConnectSuccess");
                // postValue is used because the callbacks may arrive off the main thread; if
                // several states are posted before the main thread runs, LiveData delivers only
                // the last one.
                data.postValue(ChatRoomResource.createConnentSuccessResource());
            }

            @Override
            public void onConnectFailed() {
                LogUtil.debugInfo("LiveRepository","onConnectFailed:");
                // Connect failure and connection break both post the same failed resource, so
                // observers cannot tell a refused connection from a dropped one.
                data.postValue(ChatRoomResource.createConnentFailedResource());
            }

            @Override
            public void onConnectBreak() {
                LogUtil.debugInfo("LiveRepository","onConnectBreak:");
                data.postValue(ChatRoomResource.createConnentFailedResource());
            }

        }));

        return data;
    }

    /**
     * 发送消息
     */
    public void sendRoomMsg(SendRoomMsgBean msg) {
        // A null message is ignored without any signal to the caller.
        if (msg != null) {
            try {
                Gson gson = new Gson();
                // Serializing with the explicit SendRoomMsgBean class makes Gson use the declared
                // type's fields.
                String msgJson = gson.toJson(msg, SendRoomMsgBean.class);
                // The full JSON of every outgoing message is logged at warn level.
                LogUtil.warnInfo("LiveRepository", "send msg:" + msgJson);

                // Runs on the caller's thread, unlike the request methods, so sending is only as
                // non-blocking as RoomChatNetWork.sendMsg.
                RoomChatNetWork.getInstance().sendMsg(msgJson);
            } catch (Exception ex) {
                // Serialization or send errors are caught and only printed, so the caller cannot
                // learn that the message failed.
                ex.printStackTrace();
            }
        }
    }


    /**
     * 发送消息
     */
    public void sendPresentGiftMsg(SendRoomGiftBean msg) {
        // Same flow as sendRoomMsg but for gift messages, and without logging the JSON; a null
        // message is skipped.
        if (msg != null) {
            try {
                Gson gson = new Gson();
                String msgJson = gson.toJson(msg, SendRoomGiftBean.class);

                RoomChatNetWork.getInstance().sendMsg(msgJson);
            } catch (Exception ex) {
                // As in sendRoomMsg, failures are printed and swallowed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * 断开聊天室/websocket
     */
    public void disConnectRoom() {
        // Closes the shared RoomChatNetWork connection that connectRoom opened; the LiveData
        // returned by connectRoom is not updated here.
        RoomChatNetWork.getInstance().disConnect();
    }





















    /******************************************************* 其他相关****************************************************************/
    /**
     * 在线VIP列表
     */
    public LiveData<Resource<UserListBean>> onlineVIPList(String anchor_id) {
        MutableLiveData<Resource<UserListBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // Returns a UserListBean, a different wrapper from the DataListBean used by
        // getJoinRoomAudienceList.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().onlineVIPList(anchor_id, new LiveDataResponseCall<>(data)));

        return data;
    }

    /**
     * 直播间用户列表
     */
    public LiveData<Resource<UserListBean>> getRoomAudienceList(String room_id, String anchor_id, int page_index) {
        MutableLiveData<Resource<UserListBean>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(null));

        // The parameter order here is room_id then anchor_id, the reverse of
        // getJoinRoomAudienceList, so callers swapping between the two must reorder their
        // arguments.
        ExecutorsUtil.networkIO.execute(() -> LiveNetWork.getInstance().getRoomAudienceList(room_id, anchor_id, page_index, new LiveDataResponseCall<>(data)));

        return data;
    }


}
