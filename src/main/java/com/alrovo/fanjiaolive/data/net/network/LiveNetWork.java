/*
 * Wraps the ILiveApi Retrofit service for live-room features behind one lazily created shared
 * instance, covering room and anchor status, audience and VIP lists, gifts, starting and ending a
 * broadcast, co-hosting and PK checks, moderation, red packets and fans groups. Each method
 * enqueues one call with the caller's Callback and returns at once, so results arrive only through
 * that callback. Most methods forward their arguments unchanged. anchorStartLive and anchorLink
 * choose between endpoints, and kickOutRoom and pullBlackUser share one endpoint told apart by a
 * fixed code. No state is held beyond the API proxy built in the constructor.
 */
package com.alrovo.fanjiaolive.data.net.network;

import android.text.TextUtils;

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
import com.alrovo.fanjiaolive.data.net.ServiceCreator;
import com.alrovo.fanjiaolive.data.net.api.ILiveApi;
import com.alrovo.fanjiaolive.data.net.utils.UploadAddPartUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class LiveNetWork {
    /**
     * Volatile so the double-checked locking below never publishes a half-built instance.
     */
    private static volatile LiveNetWork mInstance = null;
    /**
     * Single ILiveApi proxy shared by all request methods.
     */
    private final ILiveApi mILiveApi;

    private LiveNetWork() {
        mILiveApi = ServiceCreator.getInstance().create(ILiveApi.class);
    }

    /**
     * The second null check under the class lock keeps two racing threads from each building an
     * instance.
     */
    public static LiveNetWork getInstance() {
        if (mInstance == null) {
            synchronized (LiveNetWork.class) {
                if (mInstance == null) {
                    mInstance = new LiveNetWork();
                }
            }
        }
        return mInstance;
    }

    //检查直播间状态
    public void checkLiveStatus(String roomId, Callback<Resource<DataLiveStatus>> callback) {
        mILiveApi.checkLiveStatus(roomId).enqueue(callback);
    }

    //获取主播信息
    public void getAnchorMsg(String anchorId, String userId, Callback<Resource<LiveRoomStateBean>> callback) {
        mILiveApi.getAnchorMsg(anchorId, userId).enqueue(callback);
    }

    //直播间在线列表
    public void getJoinRoomAudienceList(String roomId, String anchorId, int pageIndex, Callback<Resource<DataListBean<JoinRoomAudienceBean>>> callback) {
        mILiveApi.getJoinRoomAudienceList(roomId, anchorId, pageIndex).enqueue(callback);
    }

    //获取礼物列表
    public void getRoomGiftList(Callback<Resource<DataFourListBean<RoomGiftListBean>>> callback) {
        // The gift catalogue comes back in a four-list wrapper, while the backpack call below uses
        // a single list.
        mILiveApi.getRoomGiftList().enqueue(callback);
    }

    //获取背包礼物列表
    public void getBackpackGiftList(Callback<Resource<DataListBean<RoomGiftListBean>>> callback) {
        mILiveApi.getBackpackGiftList().enqueue(callback);
    }

    //直播间关注主播
    public void roomAttentionAnchor(String anchorId, String userId, Callback<Resource<DataStatusBean>> callback) {
        mILiveApi.attentionAnchor(anchorId, userId).enqueue(callback);
    }

    //主播月排名
    public void anchorMonthRank(String anchorId, Callback<Resource<DataOneObjectBean<AnchorMonthRank>>> callback) {
        mILiveApi.anchorMonthRank(anchorId).enqueue(callback);
    }

    //获取上次开播配置
    public void anchorGetLastConfig(Callback<Resource<DataTwoObjectAndStringBean<PrepareLiveBean, BarragePriceBean>>> callback) {
        mILiveApi.anchorGetLastConfig().enqueue(callback);
    }

    //主播开直播
    public void anchorStartLive(String city, String title, int isSetPass, File file, String danmuPrice, int isPc, Callback<Resource<LiveRoomBean>> callback) {
        // Without a cover file the fields go as plain arguments to one overload; with a file the
        // request switches to the multipart overload.
        if (file == null) {
            mILiveApi.anchorStartLive(city, title, isSetPass, danmuPrice, isPc).enqueue(callback);
        } else {
            // The file becomes the body of the "showcover" form part, named by file.getName(); the
            // content type is the fixed string multipart/form-data.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("showcover", file.getName(), body);

            // In the multipart branch the fields travel in a map under the server's field names,
            // with the int flags turned into text: isSetPass 1 becomes "setpass"="1" and isPc 0
            // becomes "ispc"="0". The "service" entry is added only here, not in the plain branch.
            HashMap<String, String> params = new HashMap<>();
            params.put("service", "App.User.Uploadtou");
            params.put("setpass", String.valueOf(isSetPass));
            params.put("city", city);
            params.put("showtitle", title);
            params.put("danmu_price", danmuPrice);
            params.put("ispc", String.valueOf(isPc));

            // The map passes through UploadAddPartUtil.addCommonParts before it is sent alongside
            // the cover part.
            mILiveApi.anchorStartLive(UploadAddPartUtil.addCommonParts(params), part).enqueue(callback);
        }
    }

    //主播连麦
    public void anchorLink(String targetUserId, Callback<Resource<SponsorLinkBean>> callback) {
        // TextUtils.isEmpty treats null and "" alike, so both select the random-link endpoint.
        if (TextUtils.isEmpty(targetUserId)) {
            //系统主动连麦
            mILiveApi.anchorRandomLink().enqueue(callback);
        } else {
            //主播主动连麦
            mILiveApi.linkToAnchor(targetUserId).enqueue(callback);
        }
    }

    //获取管理员列表
    public void getManagerList(Callback<Resource<DataListBean<UserBean>>> callback) {
        mILiveApi.getManagerList().enqueue(callback);
    }

    //踢人
    public void kickOutRoom(String toUserId, String term, Callback<Resource<DataStatusBean>> callback) {
        // Kicking and blacklisting share kickOutRoomOrPullBlack; only the third value differs, "1"
        // here and "2" in pullBlackUser, while term is forwarded unchanged.
        mILiveApi.kickOutRoomOrPullBlack(toUserId, term, "1").enqueue(callback);
    }

    //拉黑
    public void pullBlackUser(String toUserId, String term, Callback<Resource<DataStatusBean>> callback) {
        mILiveApi.kickOutRoomOrPullBlack(toUserId, term, "2").enqueue(callback);
    }

    //禁言
    public void disableSendMsg(String toUserId, String stopDay, Callback<Resource<DataStatusBean>> callback) {
        mILiveApi.disableSendMsg(toUserId, stopDay).enqueue(callback);
    }

    //添加管理员
    public void setAdmin(String id, String pid, String toUserId, Callback<Resource<DataStatusBean>> callback) {
        mILiveApi.setAdmin(id, pid, toUserId).enqueue(callback);
    }

    //取消管理员
    public void cancelAdmin(String toUserId, Callback<Resource<DataStatusBean>> callback) {
        mILiveApi.cancelAdmin(toUserId).enqueue(callback);
    }

    //vip位置
    public void vipSeatList(String roomId, Callback<Resource<VipSeatListBean>> callback) {
        mILiveApi.vipSeatList(roomId).enqueue(callback);
    }

    //房间弹窗内容获取
    public void getRoomAd(String roomId, Callback<Resource<DataListBean<RoomAdBean>>> callback) {
        mILiveApi.getRoomAd(roomId).enqueue(callback);
    }

    //主播关播
    public void finishLive(String roomId, Callback<Resource<LiveFinishBean>> callback) {
        // Only the room id is sent; the summary of the ended broadcast comes back as a
        // LiveFinishBean.
        mILiveApi.finishLive(roomId).enqueue(callback);
    }

    //pk惩罚期间检测
    public void checkPkPunishmentState(Callback<Resource<ChatRoomResource<LinkMsgBean>>> callback) {
        // Neither PK check takes a room or user argument, and both return the same
        // ChatRoomResource<LinkMsgBean> type.
        mILiveApi.checkPkPunishmentState().enqueue(callback);
    }

    //检测PK状态
    public void checkPkState(Callback<Resource<ChatRoomResource<LinkMsgBean>>> callback) {
        mILiveApi.checkPkState().enqueue(callback);
    }

    public void getGestureList(Callback<Resource<DataListBean<GestureBean>>> callback) {
        mILiveApi.getGestureList().enqueue(callback);
    }

    //获取红包列表
    public void getRedPacketList(String roomId, Callback<Resource<DataListBean<RedPackBean>>> callback) {
        mILiveApi.getRedPacketList(roomId).enqueue(callback);
    }

    //打开红包前获取红包消息
    public void getRedPacketMsg(String redPacketId, Callback<Resource<DataRadPacketMsgBean>> callback) {
        // The three red-packet calls all key on the same redPacketId; nothing here enforces
        // calling them in the order fetch details, open, then read the result.
        mILiveApi.getRedPacketMsg(redPacketId).enqueue(callback);
    }

    //拆红包
    public void openRedPacket(String redPacketId, String content, Callback<Resource<DataOpenRadPacketBean>> callback) {
        mILiveApi.openRedPacket(redPacketId, content).enqueue(callback);
    }

    //获取抢红包结果
    public void getRedPacketReceiveMsg(String redPacketId, Callback<Resource<RobRedPacketMsgBean>> callback) {
        mILiveApi.getRedPacketReceiveMsg(redPacketId).enqueue(callback);
    }

    //发送红包
    public void sendRedPacket(String price, String redNumber, String checkTime, String checkFav, String checkLevel, String overTime, String type, String from, String roomUserId, String roomNumber, Callback<Resource<DataStatusBean>> callback) {
        // The trailing 1 is fixed here. All price, count and flag values travel as strings exactly
        // as the caller built them, with no parsing or checks.
        mILiveApi.sendRedPacket(price, redNumber, checkTime, checkFav, checkLevel, overTime, type, from, roomUserId, roomNumber, 1).enqueue(callback);
    }

    //加入粉丝团
    public void joinFansGroup(String roomId, String userId, Callback<Resource> callback) {
        // The callback uses the raw Resource type, so no payload type is bound for this response.
        mILiveApi.joinFansGroup(roomId, userId).enqueue(callback);
    }

    //在线Vip用户列表
    public void onlineVIPList(String roomId, Callback<Resource<UserListBean>> callback) {
        mILiveApi.onlineVIPList(roomId).enqueue(callback);
    }

    //发言用户列表
    public void getRoomAudienceList(String roomId, String userId, int pageNum, Callback<Resource<UserListBean>> callback) {
        // Different endpoint from getJoinRoomAudienceList: it takes the viewer's userId instead of
        // the anchor id and returns a UserListBean rather than a paged DataListBean.
        mILiveApi.getRoomAudienceList(roomId, userId, pageNum).enqueue(callback);
    }
}
