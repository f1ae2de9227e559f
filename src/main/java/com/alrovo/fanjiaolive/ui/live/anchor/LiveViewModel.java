/*
 * Holds the anchor's live-session state for the broadcast screen and sends its server requests and
 * room-chat messages to repository singletons. Request methods return LiveData from
 * LiveRepository, CommonRepository or UserRepository. Message methods build a SendRoomMsgBean or
 * SendRoomGiftBean, usually from the current user's token and room number, and hand it to
 * LiveRepository without returning a result. Session fields such as the room bean, the link-mic
 * and PK flags, the PK bean and the live times have plain accessors, and clearData resets them
 * between broadcasts. Several senders read mLiveRoomBean or mLinkMicPkBean, so those must be set
 * before they are called.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataFourListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOneObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataTwoObjectAndStringBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorMonthRank;
import com.alrovo.fanjiaolive.data.model.roomdata.BarragePriceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.GestureBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMicPkBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveFinishBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PrepareLiveBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAdBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomGiftListBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomGiftBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SponsorLinkBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.alrovo.fanjiaolive.data.net.utils.RoomChatListener;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.io.File;
import java.util.List;

/**
 * PropPasterFragment gets this class with ViewModelProviders scoped to the activity, so that
 * fragment and the activity's other users share one set of these fields.
 */
public class LiveViewModel extends BaseViewModel {
    private LiveRoomBean mLiveRoomBean;
    /**
     * Number of the last audience page requested. It starts at 0, and getJoinRoomAudienceList
     * increments it before each request.
     */
    private int mAudiencePage;
    private boolean mIsLinking;
    private boolean mIsPk;
    private LinkMicPkBean mLinkMicPkBean;
    /**
     * Holds the value after the 30dp offset that setPkViewY adds, not the raw value passed in.
     */
    private int mPkViewY;
    private long mLiveStartTime;
    private long mLiveEndTime;
    private RoomLoginBean mRoomLoginBean;
    private LiveRoomBean.RoomServiceBean mRoomServiceBean;
    private boolean mIsHavePkResult;
    private List<GestureBean> mGestureBeans;
    private BarragePriceBean mBarragePriceBean;

    /**
     * Created eagerly, but setPushConfigBean accepts null, so reads go through getPushConfigBean
     * rather than this field.
     */
    private PushConfigBean mPushConfigBean = new PushConfigBean();

    /**
     * Clears every session field for the next broadcast. The push config object is kept, but its
     * mode goes back to phone streaming, so the next anchorStartLive sends the phone value unless
     * the mode is changed first.
     */
    public void clearData() {
        mLiveRoomBean = null;
        mAudiencePage = 0;
        mIsLinking = false;
        mIsPk = false;
        mLinkMicPkBean = null;
        mPkViewY = 0;
        mLiveStartTime = 0;
        mLiveEndTime = 0;
        mRoomLoginBean = null;
        mRoomServiceBean = null;
        mIsHavePkResult = false;
        mGestureBeans = null;
        mBarragePriceBean = null;
        getPushConfigBean().setIsPcPush(PushConfigBean.PHONE_STREAMING);
    }

    /**
     * True only when the mode equals COMPUTER_PUSH. Any other value, including the phone default
     * set by clearData, counts as not PC push.
     */
    public boolean isPcPush(){
        return getPushConfigBean().getIsPcPush() == PushConfigBean.COMPUTER_PUSH;
    }

    public BarragePriceBean getBarragePriceBean() {
        return mBarragePriceBean;
    }

    public void setBarragePriceBean(BarragePriceBean barragePriceBean) {
        mBarragePriceBean = barragePriceBean;
    }

    public List<GestureBean> getGestureBeans() {
        return mGestureBeans;
    }

    public void setGestureBeans(List<GestureBean> gestureBeans) {
        mGestureBeans = gestureBeans;
    }

    public boolean isHavePkResult() {
        return mIsHavePkResult;
    }

    public void setHavePkResult(boolean havePkResult) {
        mIsHavePkResult = havePkResult;
    }

    public void setPushConfigBean(PushConfigBean pushConfigBean) {
        mPushConfigBean = pushConfigBean;
    }

    /**
     * Creates a new config if the field is null, so callers never get null, even after
     * setPushConfigBean(null).
     */
    public PushConfigBean getPushConfigBean() {
        if (mPushConfigBean == null) {
            mPushConfigBean = new PushConfigBean();
        }
        return mPushConfigBean;
    }

    public LiveRoomBean.RoomServiceBean getRoomServiceBean() {
        return mRoomServiceBean;
    }

    public void setRoomServiceBean(LiveRoomBean.RoomServiceBean roomServiceBean) {
        mRoomServiceBean = roomServiceBean;
    }

    public RoomLoginBean getRoomLoginBean() {
        return mRoomLoginBean;
    }

    public void setRoomLoginBean(RoomLoginBean roomLoginBean) {
        mRoomLoginBean = roomLoginBean;
    }

    public long getLiveStartTime() {
        return mLiveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        mLiveStartTime = liveStartTime;
    }

    public long getLiveEndTime() {
        return mLiveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        mLiveEndTime = liveEndTime;
    }

    public int getPkViewY() {
        return mPkViewY;
    }

    public void setPkViewY(int pkViewY) {
        // Adds 30dp, converted to pixels, to the value passed in. For example, passing 200 on a
        // device where dip2px(30) gives 90 stores 290. The getter returns the adjusted value, so
        // callers must not add the offset again.
        mPkViewY = pkViewY + SizeUtil.dip2px(30);
    }

    public boolean isPk() {
        return mIsPk;
    }

    public void setPk(boolean pk) {
        mIsPk = pk;
    }

    public LinkMicPkBean getLinkMicPkBean() {
        return mLinkMicPkBean;
    }

    public void setLinkMicPkBean(LinkMicPkBean linkMicPkBean) {
        mLinkMicPkBean = linkMicPkBean;
    }

    public boolean isLinking() {
        return mIsLinking;
    }

    public void setLinking(boolean linking) {
        mIsLinking = linking;
    }

    public String getUserId() {
        // Reads the current user from UserManager on each call instead of caching the id, so it
        // follows any change of the logged-in user.
        return UserManager.getInstance().getUserBean().getUserId();
    }

    /**
     * Steps the page counter back by one, so the next getJoinRoomAudienceList call asks for the
     * same page again instead of the one after it.
     */
    public void setLastAudiencePage() {
        mAudiencePage--;
    }

    public LiveRoomBean getLiveRoomBean() {
        return mLiveRoomBean;
    }

    public void setLiveRoomBean(LiveRoomBean liveRoomBean) {
        mLiveRoomBean = liveRoomBean;
    }

    /**
     * Appends the current push mode from getPushConfigBean, so the push config must be set before
     * the broadcast is started.
     */
    public LiveData<Resource<LiveRoomBean>> anchorStartLive(String city, String title, int isSetPass, File coverFile, String barragePrice) {
        return LiveRepository.getInstance().anchorStartLive(city, title, isSetPass, coverFile, barragePrice, getPushConfigBean().getIsPcPush());
    }

    public LiveData<Resource<RoomLoginBean>> loginRoomService(String sdkAppId, String accountType, String userId, String userSig) {
        return LiveRepository.getInstance().loginRoomService(sdkAppId, accountType, userId, userSig);
    }

    public LiveData<Resource<DataTwoObjectAndStringBean<PrepareLiveBean, BarragePriceBean>>> anchorGetLastConfig() {
        return LiveRepository.getInstance().anchorGetLastConfig();
    }

    public LiveData<ChatRoomResource> connectRoom(RoomChatListener listener) {
        return LiveRepository.getInstance().connectRoom(listener);
    }

    public void sendJoinMsg(){
        // Fire-and-forget: the join message is built from the current user's token and room
        // number, and nothing reports whether it was delivered.
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createJoinMsg(UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber()));
    }

    /**
     * A barrage message also carries the show id from mLiveRoomBean, so setLiveRoomBean must have
     * been called first. A plain chat message needs only the user's token and room number.
     */
    public void sendMsg(String msg,boolean isBarrage) {
        if (isBarrage) {
            LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createBarrageMsg(UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), msg, mLiveRoomBean.getShowId()));
        } else {
            LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createMsg(UserManager.getInstance().getUserBean().getToken(), UserManager.getInstance().getUserBean().getRoomNumber(), msg));
        }
    }

    public void sendBreakMicMsg() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createBreakLinkMicMsg());
    }

    public void sendBreakPkMsg() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createBreakPkMsg());
    }

    public void disConnectRoom() {
        LiveRepository.getInstance().disConnectRoom();
    }

    public LiveData<Resource<DataListBean<JoinRoomAudienceBean>>> getJoinRoomAudienceList() {
        // Pre-increments the page, so after clearData the first call asks for page 1 and the
        // second for page 2.
        return LiveRepository.getInstance().getJoinRoomAudienceList(getUserId(), UserManager.getInstance().getUserBean().getRoomNumber(), ++mAudiencePage);
    }

    public LiveData<Resource<DataOneObjectBean<AnchorMonthRank>>> anchorMonthRank() {
        return LiveRepository.getInstance().anchorMonthRank(getUserId());
    }

    public LiveData<Resource<DataListBean<RoomAdBean>>> getRoomAd() {
        return LiveRepository.getInstance().getRoomAd(UserManager.getInstance().getUserBean().getRoomNumber());
    }

    public LiveData<Resource<SponsorLinkBean>> anchorLink(String lookUserId) {
        return LiveRepository.getInstance().anchorLink(lookUserId);
    }

    public void anchorCancelWaitLinkMic(String userId) {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createCancelWaitLinkMicMsg(userId));
    }

    public void anchorCancelWaitPkMic() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createCancelWaitPkMsg());
    }

    public void sendRejectLinkMicMsg(String userId) {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createRejectLinkMicMsg(userId));
    }

    public void sendRejectPkMsg(String userId) {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createRejectPkMsg(userId));
    }

    public void sendAcceptLinkMicMsg(String userId) {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createAcceptLinkMicMsg(userId));
    }

    public void sendMergeStreamSuccessMsg() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createMergeStreamSuccessMsg());
    }

    public void sendSponsorPkMsg(String time) {
        // Reads the opposite room number from mLinkMicPkBean, which must be set first. The time
        // string is passed through unchanged.
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createSponsorPkMsg(mLinkMicPkBean.getOppositeRoomNumber(), time));
    }

    public void sendAcceptPkMsg() {
        // Takes both the opposite room number and the time from the stored mLinkMicPkBean, so that
        // bean must hold the details of the incoming PK invitation.
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createAcceptPkMsg(mLinkMicPkBean.getOppositeRoomNumber(), mLinkMicPkBean.getTime()));
    }

    public void sendPkFinish() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createPkFinishMsg());
    }

    public LiveData<Resource<ChatRoomResource<LinkMsgBean>>> checkPkState() {
        return LiveRepository.getInstance().checkPkState();
    }

    public void sendPkPunitiveEndMsg() {
        LiveRepository.getInstance().sendRoomMsg(SendRoomMsgBean.createPkPunitiveEndMsg());
    }

    public LiveData<Resource<ChatRoomResource<LinkMsgBean>>> checkPkPunishmentState() {
        return LiveRepository.getInstance().checkPkPunishmentState();
    }

    public LiveData<Resource<DataListBean<UserBean>>> getManagerList(){
        return LiveRepository.getInstance().getManagerList();
    }

    public LiveData<Resource<DataStatusBean>> cancelAdmin(String toUserId){
        return LiveRepository.getInstance().cancelAdmin(toUserId);
    }

    public LiveData<Resource<LiveFinishBean>> finishLive() {
        // Ends the show identified by mLiveRoomBean's show id, so the room bean must still be set.
        // A call after clearData would dereference null.
        return LiveRepository.getInstance().finishLive(mLiveRoomBean.getShowId());
    }

    public LiveData<Resource<WebUrlBean>> getWebUrl(){
        return CommonRepository.getInstance().getH5Url(true);
    }

    public LiveData<Resource<DataListBean<GestureBean>>> getGestureList(){
        return LiveRepository.getInstance().getGestureList();
    }

    public LiveData<Resource<ConfigBean>> getConfigMsg(){
        return CommonRepository.getInstance().getConfigMsg(true);
    }

    public void sendPresentGiftMsg(String giftId,int sourceType,int giftCount){
        // Source types 2 and 3 are both sent as type 0, and any other value is sent unchanged. For
        // example, 1 stays 1 and 3 becomes 0.
        int type=sourceType;
        if(sourceType==2||sourceType==3){
            type=0;
        }
        // Gifts go through sendPresentGiftMsg rather than sendRoomMsg. The message carries the
        // current user's room number and the show id from mLiveRoomBean.
        LiveRepository.getInstance().sendPresentGiftMsg(SendRoomGiftBean.createSendGiftMsg(UserManager.getInstance().getUserBean().getRoomNumber(),giftId,type,giftCount,mLiveRoomBean.getShowId()));
    }

    public LiveData<Resource<DataFourListBean<RoomGiftListBean>>> getRoomGiftList(){
       return LiveRepository.getInstance().getRoomGiftList();
    }

    public LiveData<Resource<DataListBean<RoomGiftListBean>>> getBackpackGiftList(){
        return LiveRepository.getInstance().getBackpackGiftList();
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getGuardData(String roomNumber){
        // Unlike the other room requests, this one takes the room number as an argument instead of
        // reading it from the current user, and it goes through UserRepository.
        return UserRepository.getInstance().getOtherGuardData(roomNumber);
    }
}
