/*
 * Holds the state of a viewer's visit to a live room and forwards room actions to the
 * LiveRepository, UserRepository and CommonRepository singletons, which return LiveData the UI
 * observes. The fields it shares are the viewer's user id, the anchor's AnchorMsgBean (room
 * number, show id, anchor user id), link-mic and PK flags, and two page counters. Call
 * setAnchorMsgBean before any method that reads the room number, show id or anchor id, because
 * those methods dereference mAnchorMsgBean directly. The chat methods also read the logged-in
 * user's token from UserManager.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.LiveRoomStateBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataFourListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataLiveStatus;
import com.alrovo.fanjiaolive.data.model.apidata.DataOneObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorMonthRank;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAdBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomGiftListBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomGiftBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomMsgBean;
import com.alrovo.fanjiaolive.data.net.utils.RoomChatListener;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class WatchLiveViewModel extends BaseViewModel {

    /**
     * Page counters that getJoinRoomAudienceList and getData pre-increment, so starting from 0 the
     * first request asks for page 1; setLastAudiencePage and setLastPage step them back by one.
     */
    private int mAudiencePage, mPage;
    private String mLinkMicAnchorId;
    private AnchorMsgBean mAnchorMsgBean;
    private UserBean mUpAnchor, mDownAnchor;
    private JoinRoomMsgBean mMyRoomMsg;
    //数据列表
    private List<HomeUserBean> mHomeUserBeans;
    //用户 id
    private String mUserId;
    private boolean mIsLinking, mIsPk;
    //PK 时，pk View 的 Y
    private int mPkViewY;

    /**
     * Resets the per-room state to empty values so this instance can be reused for another room.
     * mPage and the home user list are not touched here.
     */
    public void clear() {
        mUserId = "";
        mAnchorMsgBean = null;
        mMyRoomMsg = null;
        mAudiencePage = 0;
        mIsLinking = false;
        mIsPk = false;
        mPkViewY = 0;
        mUpAnchor = null;
        mDownAnchor = null;
        mLinkMicAnchorId = "";
    }

    public String getLinkMicAnchorId() {
        return mLinkMicAnchorId;
    }

    public void setLinkMicAnchorId(String linkMicAnchorId) {
        mLinkMicAnchorId = linkMicAnchorId;
    }

    public UserBean getUpAnchor() {
        return mUpAnchor;
    }

    public void setUpAnchor(UserBean upAnchor) {
        mUpAnchor = upAnchor;
    }

    public UserBean getDownAnchor() {
        return mDownAnchor;
    }

    public void setDownAnchor(UserBean downAnchor) {
        mDownAnchor = downAnchor;
    }

    public JoinRoomMsgBean getMyRoomMsg() {
        return mMyRoomMsg;
    }

    public void setMyRoomMsg(JoinRoomMsgBean myRoomMsg) {
        mMyRoomMsg = myRoomMsg;
    }

    public void setPkViewY(int pkViewY) {
        mPkViewY = pkViewY;
    }

    public int getPkViewY() {
        return mPkViewY;
    }

    public boolean isLinking() {
        return mIsLinking;
    }

    public void setLinking(boolean linking) {
        mIsLinking = linking;
    }

    public boolean isPk() {
        return mIsPk;
    }

    public void setPk(boolean pk) {
        mIsPk = pk;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public AnchorMsgBean getAnchorMsgBean() {
        return mAnchorMsgBean;
    }

    /**
     * Undoes the pre-increment in getJoinRoomAudienceList. For example, if the request for page 3
     * fails, the counter drops back to 2 and the next call asks for page 3 again.
     */
    public void setLastAudiencePage() {
        mAudiencePage--;
    }

    public void setAnchorMsgBean(AnchorMsgBean anchorMsgBean) {
        mAnchorMsgBean = anchorMsgBean;
    }

    /**
     * 检测直播状态
     */
    public LiveData<Resource<DataLiveStatus>> checkLiveStatus() {
        // Checks the status using the stored mUserId, so setUserId must have run first or the
        // default value is sent.
        return LiveRepository.getInstance().checkLiveStatus(mUserId);
    }

    /**
     * 获取主播信息
     *
     * @param anchorId 主播的用户id
     */
    public LiveData<Resource<LiveRoomStateBean>> getAnchorMsg(String anchorId) {
        return LiveRepository.getInstance().getAnchorMsg(mUserId, anchorId);
    }

    /**
     * 链接聊天服务器
     */
    public LiveData<ChatRoomResource> connectRoom(RoomChatListener connectCallback) {
        return LiveRepository.getInstance().connectRoom(connectCallback);
    }

    /**
     * 发送聊天室信息，进入房间信息
     */
    public void sendJoinMsg() {
        // Builds the join message from the logged-in user's token and the anchor's room number. A
        // user bean must be present in UserManager, and setAnchorMsgBean must already have been
        // called.
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createJoinMsg(UserManager.getInstance().getUserBean().getToken(),
                mAnchorMsgBean.getRoomNumber()));
    }

    /**
     * 发送礼物信息
     */
    public void sendPresentGiftMsg(String giftId, int giftType, int giftNum) {
        //礼物类型 2、3 按 0 发送
        int sendType = giftType == 2 || giftType == 3 ? 0 : giftType;

        // Example: giftType 3 becomes sendType 0, while giftType 1 is sent as 1. The room number
        // and show id both come from mAnchorMsgBean.
        LiveRepository.getInstance().sendPresentGiftMsg(SendRoomGiftBean.createSendGiftMsg(mAnchorMsgBean.getRoomNumber(),
                giftId, sendType, giftNum, mAnchorMsgBean.getShowId()));
    }

    /**
     * 发送普通信息
     */
    public void sendMsg(String str, boolean isBarrage) {
        // A barrage message also carries the show id; a plain chat message carries only the token,
        // room number and text.
        if (isBarrage) {
            LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createBarrageMsg(UserManager.getInstance().getUserBean().getToken(),
                    mAnchorMsgBean.getRoomNumber(), str, mAnchorMsgBean.getShowId()));
        } else {
            LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createMsg(UserManager.getInstance().getUserBean().getToken(),
                    mAnchorMsgBean.getRoomNumber(), str));
        }
    }

    /**
     * 关闭直播间，释放资源
     */
    public void disConnectRoom() {
        LiveRepository.getInstance().disConnectRoom();
    }

    /**
     * 分页查询进入房间的用户的信息
     */
    public LiveData<Resource<DataListBean<JoinRoomAudienceBean>>> getJoinRoomAudienceList() {
        // Pre-increments before the call. From 0, the first call requests page 1 and the next
        // requests page 2.
        return LiveRepository.getInstance().getJoinRoomAudienceList(mUserId, mAnchorMsgBean.getRoomNumber(), ++mAudiencePage);
    }

    /**
     * 获取房间礼物列表
     */
    public LiveData<Resource<DataFourListBean<RoomGiftListBean>>> getRoomGiftList() {
        return LiveRepository.getInstance().getRoomGiftList();
    }

    /**
     * 获取背包列表
     */
    public LiveData<Resource<DataListBean<RoomGiftListBean>>> getBackpackGiftList() {
        return LiveRepository.getInstance().getBackpackGiftList();
    }

    /**
     * 请求关注
     */
    public LiveData<Resource<DataStatusBean>> roomAttentionAnchor() {
        // Both the room number and the followed anchor's user id are taken from mAnchorMsgBean.
        return LiveRepository.getInstance().roomAttentionAnchor(mAnchorMsgBean.getRoomNumber(), mAnchorMsgBean.getUserId());
    }

    /**
     * 查询主播月排名
     */
    public LiveData<Resource<DataOneObjectBean<AnchorMonthRank>>> anchorMonthRank() {
        return LiveRepository.getInstance().anchorMonthRank(mAnchorMsgBean.getUserId());
    }

    /**
     * 获取直播间广告
     */
    public LiveData<Resource<DataListBean<RoomAdBean>>> getRoomAd() {
        return LiveRepository.getInstance().getRoomAd(mAnchorMsgBean.getRoomNumber());
    }

    /**
     * 举报用户
     */
    public LiveData<Resource<DataStatusBean>> reportUser(int reportedId) {
        // Sends the stored mUserId together with the id of the user being reported.
        return UserRepository.getInstance().reportUser(mUserId, reportedId);
    }

    /**
     * 获取web链接
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        return CommonRepository.getInstance().getH5Url(true);
    }

    /**
     * 获取配置
     */
    public LiveData<Resource<ConfigBean>> getConfigMsg() {
        return CommonRepository.getInstance().getConfigMsg(true);
    }

    /**
     * 获取用户的守护
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getGuardData(String anchorId) {
        return UserRepository.getInstance().getOtherGuardData(anchorId);
    }

    public void setLastPage() {
        mPage--;
    }

    /**
     * Resets the counter so the next getData call, which pre-increments, requests page 1.
     */
    public void setFirstPage() {
        mPage = 0;
    }

    /**
     * Creates the list lazily and then returns the same instance every time, so callers add to and
     * clear this one shared list.
     */
    public List<HomeUserBean> getHomeUserBeans() {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        return mHomeUserBeans;
    }

    /**
     * 分页获取直播用户列表
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getData() {
        // Pre-increments like getJoinRoomAudienceList; call setLastPage after a failed load so the
        // same page is requested again.
        return CommonRepository.getInstance().getLiveData(++mPage);
    }

}
