/*
 * Drives the anchor's overlay during a live broadcast. It binds the room widgets, connects to the
 * chat room through LiveViewModel and turns each incoming room message into a UI update. Room
 * messages reach the fragment through mRoomChatListener, which posts them to
 * AnchorOperationHandler. handleMessage then dispatches them along with delayed jobs: reconnects,
 * month-rank refreshes, ad loading, 30 s auto-rejects of invitations and PK state polling.
 * Link-mic and PK state (isLinking, isPk, isHavePkResult, LinkMicPkBean) lives in the
 * activity-scoped LiveViewModel, which both the message handlers and the menu callbacks read and
 * set. mHandler is created in initData and used without a null check in onActivityCreated, so
 * initData has to run first; onDestroy clears pending messages and disconnects the room.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.GuardChangeBean;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.ShareBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusBreakLinkMicBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorCharmChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorMonthRank;
import com.alrovo.fanjiaolive.data.model.roomdata.CancelLinkMicBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.ConsumeMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.FlyScreenMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.HeatChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ImageMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMicPkBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PkValueBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAppUpdateBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomSysMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendGiftMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SponsorLinkBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserContributionChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserExitRoomMsgBean;
import com.alrovo.fanjiaolive.data.net.utils.RoomChatListener;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.GuardListDialog;
import com.alrovo.fanjiaolive.ui.dialog.ShareDialog;
import com.alrovo.fanjiaolive.ui.live.FragmentBackListener;
import com.alrovo.fanjiaolive.ui.live.dialog.FinishLiveDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.SponsorLinkDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.SponsorPkDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.UserCardDialogFragment;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitOppositeAcceptDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.WaitSelfAcceptDialog;
import com.alrovo.fanjiaolive.ui.other.AppUpdateActivity;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CritEffectView;
import com.alrovo.fanjiaolive.widget.live.AnchorMsgView;
import com.alrovo.fanjiaolive.widget.live.AnimationView;
import com.alrovo.fanjiaolive.widget.live.BarrageView;
import com.alrovo.fanjiaolive.widget.live.ChatEditView;
import com.alrovo.fanjiaolive.widget.live.ChatRoomView;
import com.alrovo.fanjiaolive.widget.live.GiftListView;
import com.alrovo.fanjiaolive.widget.live.LiveRoomMenuView;
import com.alrovo.fanjiaolive.widget.live.PkPanelView;
import com.alrovo.fanjiaolive.widget.live.RoomAdView;
import com.alrovo.fanjiaolive.widget.live.RoomAudienceListView;
import com.alrovo.fanjiaolive.widget.live.RoomBottomMenuView;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主播操作间
 */
public class AnchorOperationFragment extends BaseFragment<LiveViewModel> implements RoomBottomMenuView.OnClickMenuListener,
        ChatEditView.OnEditListener, RoomAudienceListView.OnGetJoinAudienceListener, PkPanelView.OnLinkPkListener,
        GiftListView.OnSendGiftListener, AnchorMsgView.OnClickUserMsgListener, ChatRoomView.OnChatListener, LiveRoomMenuView.OnAnchorRoomMenuListener, FragmentBackListener {

    /**
     * Takes no arguments: the fragment reads all room data from the activity-scoped LiveViewModel
     * in initData rather than from a Bundle.
     */
    public static AnchorOperationFragment newInstance() {
        return new AnchorOperationFragment();
    }

    /**
     * 主页信息区域
     */
    private AnchorMsgView mAnchorMsgView;
    /**
     * 底部菜单区域
     */
    private RoomBottomMenuView mRoomBottomMenuView;
    /**
     * 直播间互动区域栏
     */
    private TextView mTvPeople, mTvCharm, mTvGuard;
    /**
     * 密码
     */
    private TextView mTvPsw;
    private ChatEditView mChatEditView;
    private ChatRoomView mChatRoomView;
    private RoomAudienceListView mRoomAudienceListView;
    private BarrageView mBarrageView;
    private GiftListView mGiftListView;
    private LiveRoomMenuView mLiveRoomMenuView;
    private AnimationView mAnimationView;
    private PkPanelView mPkPanelView;
    private TextView mTvNumber;
    private FinishLiveDialog mFinishLiveDialog;
    private RoomAdView mRoomAdView;
    private SponsorLinkDialog mSponsorLinkDialog;
    private SponsorPkDialog mSponsorPkDialog;
    private WaitSelfAcceptDialog mWaitSelfAcceptDialog;
    private WaitOppositeAcceptDialog mWaitOppositeAcceptDialog;
    private CritEffectView mCritEffectView;
    private ImageView mIvRedPacket;
    /**
     * Created in initData. Every scheduled job goes through it, including each incoming room
     * message, and onDestroy removes all of its pending messages.
     */
    private AnchorOperationHandler mHandler;
    /**
     * Set in onAttach only when the host activity implements the interface and null otherwise,
     * which is why calls through it are guarded by null checks.
     */
    private OnAnchorOperationListener mOnAnchorOperationListener;

    /**
     * Handler消息类型
     */
    private final int HANDLER_RECEIVE_MSG = 1,
            HANDLER_MONTH_RANK_REFRESH = 2, HANDLER_REJECT_LINK_MIC = 3,
            HANDLER_REJECT_PK = 4, HANDLER_GET_AD = 5,
            HANDLER_AGAIN_CONNECT = 6, HANDLER_AGAIN_CHECK_PK_STATE = 7,
            HANDLER_AGAIN_CHECK_PK_PUNISHMENT_STATE = 8;
    /**
     * Hands each room message to mHandler instead of processing it here, so onReceiveMsg runs on
     * the looper of the thread that created the handler in initData, whatever thread the
     * connection delivers on. Messages that arrive while mHandler is still null are dropped.
     */
    private RoomChatListener mRoomChatListener = message -> {
        if (mHandler != null) {
            // Message.obtain takes a pooled Message; what selects the HANDLER_RECEIVE_MSG branch
            // of handleMessage and obj carries the ChatRoomResource for onReceiveMsg to cast back.
            Message msg = Message.obtain();
            msg.what = HANDLER_RECEIVE_MSG;
            msg.obj = message;
            mHandler.sendMessage(msg);
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnAnchorOperationListener makes this cast throw
        // ClassCastException; it is caught and printed, leaving the listener null so the fragment
        // still runs without host callbacks.
        try {
            mOnAnchorOperationListener = ((OnAnchorOperationListener) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers this fragment as LiveActivity's back listener, whose onBackForward opens the
        // finish-live dialog.
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).setBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the registration made in onAttach so LiveActivity no longer points at a detached
        // fragment.
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).setBackListener(null);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mAnchorMsgView = ((AnchorMsgView) view.findViewById(R.id.fragment_anchor_operation_anchor));

        mTvCharm = view.findViewById(R.id.fragment_anchor_operation_tv_charm);
        ((TextView) view.findViewById(R.id.fragment_anchor_operation_tv_charm_text)).setText(GlobalConfig.CHARM_VALUE_NAME.substring(0, 2));
        mTvGuard = view.findViewById(R.id.fragment_anchor_operation_tv_guard);
        mTvNumber = view.findViewById(R.id.fragment_anchor_operation_tv_room_num);
        mRoomBottomMenuView = view.findViewById(R.id.fragment_anchor_operation_menu);
        mChatEditView = view.findViewById(R.id.fragment_anchor_operation_edit);
        mChatRoomView = view.findViewById(R.id.fragment_anchor_operation_chat_room);
        mRoomAudienceListView = view.findViewById(R.id.fragment_anchor_operation_audience_list);
        mBarrageView = view.findViewById(R.id.fragment_anchor_operation_chat_barrage);
        mLiveRoomMenuView = view.findViewById(R.id.fragment_anchor_operation_live_menu);
        mPkPanelView = view.findViewById(R.id.fragment_anchor_operation_pk);
        mGiftListView = view.findViewById(R.id.fragment_anchor_operation_gift);
        mTvPsw = view.findViewById(R.id.fragment_anchor_operation_tv_psw);
        mAnimationView = view.findViewById(R.id.fragment_anchor_operation_animation);
        mRoomAdView = view.findViewById(R.id.fragment_anchor_operation_live_ad);
        mCritEffectView = view.findViewById(R.id.fragment_anchor_operation_cev);
        mIvRedPacket = view.findViewById(R.id.fragment_anchor_operation_iv_red_packet);

        // The fragment itself is the listener for each child widget, which is why the class
        // implements so many listener interfaces; plain view clicks arrive in onClick.
        mAnchorMsgView.setOnClickUserMsgListener(this);
        mRoomBottomMenuView.setOnClickMenuListener(this);
        mChatEditView.setOnEditListener(this);
        // The root touch listener closes open layers in priority order (keyboard, gift panel, then
        // room menu) before taps reach anything else; see mOnTouchListener.
        view.findViewById(R.id.fragment_anchor_operation_root).setOnTouchListener(mOnTouchListener);
        mRoomAudienceListView.setOnGetJoinAudienceListener(this);
        mChatRoomView.setOnChatListener(this);
        mGiftListView.setOnSendGiftListener(this);
        mTvPeople = view.findViewById(R.id.fragment_anchor_operation_iv_audience);
        mTvPeople.setOnClickListener(this);
        mCopeView = view.findViewById(R.id.fragment_anchor_operation_iv_copy);
        mCopeView.setOnClickListener(this);
        mLiveRoomMenuView.setOnAnchorRoomMenuListener(this);
        mPkPanelView.setOnLinkPkListener(this);
        // Tells the PK panel that it is drawn on the anchor's own side of a link.
        mPkPanelView.setAnchorSide(true);
        mTvCharm.setOnClickListener(this);
        mIvRedPacket.setOnClickListener(this);
        mTvGuard.setOnClickListener(this);

        // The drag threshold is a third of the screen width. On a 1080 px wide screen it is 360
        // px, and onSlideChangeFinish only switches the overlay between shown and hidden when a
        // drag goes past it.
        mSlideThresholdValue = SizeUtil.getScreenWidth(mActivity) / 3f;
        // The gift panel starts hidden. onClickGift shows it in place of the chat and bottom menu,
        // and the root touch listener or onClose swaps them back.
        mGiftListView.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity, so this fragment shares one LiveViewModel, and with it the room,
        // link-mic and PK state, with the host activity and any other fragment of that activity.
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);
        // The password label appears only when the room has a non-empty password; otherwise it
        // keeps its layout visibility.
        if (mViewModel.getLiveRoomBean() != null && !TextUtils.isEmpty(mViewModel.getLiveRoomBean().getPsw())) {
            mTvPsw.setText(mViewModel.getLiveRoomBean().getPsw());
            mTvPsw.setVisibility(View.VISIBLE);
        }
        // The broadcast start time is recorded when the room data is first bound here.
        mViewModel.setLiveStartTime(System.currentTimeMillis());
        // post defers the read until after layout, when getTop returns a real position; the
        // password view's top is stored in the view model as the PK view's Y.
        mTvPsw.post(() -> mViewModel.setPkViewY(mTvPsw.getTop()));

        // The same deferral gives the barrage view the chat list's distance to the screen bottom
        // once it has been measured.
        mChatRoomView.post(() -> mBarrageView.setChatViewTopToBottom(mChatRoomView.getViewTopToScreenBottom()));
        mHandler = new AnchorOperationHandler(this);
        // Both the chat list and the audience list learn the anchor's user id, so they can tell
        // the anchor's own entries from the audience's.
        mChatRoomView.setAnchorUserId(mViewModel.getUserId());
        mChatRoomView.setAnchorPort(true);
        mRoomAudienceListView.setAnchorUserId(mViewModel.getUserId());

        setLayoutData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first month-rank fetch runs 2 s after creation and the first ad fetch 3 s after;
        // later rank refreshes are scheduled by setAnchorMonthRank, not here.
        mHandler.sendEmptyMessageDelayed(HANDLER_MONTH_RANK_REFRESH, 2 * 1000);
        mHandler.sendEmptyMessageDelayed(HANDLER_GET_AD, 3 * 1000);
        // The connection is opened only after mHandler exists, because mRoomChatListener drops
        // messages while the handler is null.
        observeRoomMsg();
        getRoomGiftList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes gift animations paused in onStop.
        if (mAnimationView != null) {
            mAnimationView.onResume();
        }
    }

    /**
     * Set in initView to one third of the screen width, in pixels.
     */
    private float mSlideThresholdValue;
    /**
     * True while the overlay has been slid off to the right; it decides which drag direction
     * onSlideChange and onSlideChangeFinish respond to.
     */
    private boolean mViewIsHide;

    /**
     * Entry point for horizontal drags reported by the host. moveX is applied directly as a
     * translation, so it is treated as the distance dragged, positive to the right; isFinish marks
     * the release.
     */
    public void onHorizontalSlide(boolean isFinish, float moveX) {
        if (isFinish) {
            onSlideChangeFinish(moveX);
        } else {
            onSlideChange(moveX);
        }
    }

    /**
     * While the overlay is visible, only rightward drags (moveX >= 0) move it, following the
     * finger. While it is hidden, only leftward drags pull it back in from width + moveX. Example:
     * width 1080, hidden, moveX -200 gives translation 880, so 200 px of the overlay slide into
     * view.
     */
    private void onSlideChange(float moveX) {
        if (getView() != null) {
            if (mViewIsHide) {
                if (moveX <= 0) {
                    getView().setTranslationX(getView().getWidth() + moveX);
                }
            } else {
                if (moveX >= 0) {
                    getView().setTranslationX(moveX);
                }
            }
        }
    }

    /**
     * On release the overlay animates in 100 ms to fully shown (0) or fully hidden (its width).
     * The state changes only when the drag went the allowed way and farther than
     * mSlideThresholdValue. With a 360 px threshold, a 400 px right drag hides it and a 300 px one
     * snaps back; a drag the wrong way leaves the translation as onSlideChange left it.
     */
    private void onSlideChangeFinish(float moveX) {
        if (getView() != null) {
            if (mViewIsHide) {
                if (moveX < 0) {
                    if (Math.abs(moveX) > mSlideThresholdValue) {
                        getView().animate().translationX(0).setDuration(100).start();
                        mViewIsHide = false;
                    } else {
                        getView().animate().translationX(getView().getWidth()).setDuration(100).start();
                    }
                }
            } else {
                if (moveX > 0) {
                    if (Math.abs(moveX) > mSlideThresholdValue) {
                        getView().animate().translationX(getView().getWidth()).setDuration(100).start();
                        mViewIsHide = true;
                    } else {
                        getView().animate().translationX(0).setDuration(100).start();
                    }
                }
            }
        }
    }

    private void setLayoutData() {
        // Does nothing until both the room and its user info are loaded, leaving the layout
        // defaults in place.
        if (mViewModel.getLiveRoomBean() == null || mViewModel.getLiveRoomBean().getUserInfo() == null) {
            return;
        }
        mAnchorMsgView.setAnchor();
        // The room's isOpenPk value decides whether the room menu offers linking.
        mLiveRoomMenuView.setIsCanLinkMic(mViewModel.getLiveRoomBean().getIsOpenPk());
        mLiveRoomMenuView.setIsAnchorSide(true);
        LiveRoomBean.UserInfo bean = mViewModel.getLiveRoomBean().getUserInfo();
        mAnchorMsgView.setAnchorName(bean.getName());
        mAnchorMsgView.setHeadImg(bean.getHeadImg());
        mAnchorMsgView.setAnchorNumber(GetResourceUtil.getString(R.string.anchor_number, bean.getRoomNumber()));
        mTvPeople.setText(bean.getHeatText());
        mTvCharm.setText(bean.getTodayCharmValue());
        mTvGuard.setText(bean.getGuard());
        mRoomBottomMenuView.setIsShowStoreIcon(mViewModel.getLiveRoomBean().isHaveStore());
        // Barrage price text and price come from the view model only when that bean has been
        // loaded.
        if (mViewModel.getBarragePriceBean() != null) {
            mChatEditView.setBarragePriceMsg(mViewModel.getBarragePriceBean().getBarragePriceMsg());
            mChatEditView.setBarragePrice(mViewModel.getBarragePriceBean().getBarragePrice());
        }

        // For a PC push the copy button becomes visible and the push address dialog opens at once.
        if (mViewModel.isPcPush()) {
            mCopeView.setVisibility(View.VISIBLE);
            showPushStream();
        }
    }

    private void showPushStream() {
        String videoPushAddress = mViewModel.getLiveRoomBean().getVideoAddress();
        // Splits the push address at its last '/' into the part up to and including the slash and
        // the remainder. Example: a/b/c gives a/b/ and c. With no slash, lastIndexOf gives -1, so
        // the first entry is empty and the second is the whole address.
        int index = videoPushAddress.lastIndexOf("/");
        final String[] pushAddress = new String[]{videoPushAddress.substring(0, index + 1), videoPushAddress.substring(index + 1)};
        // Two item labels in the same order as pushAddress, so the clicked index which copies the
        // matching entry.
        String[] pushItem = new String[]{"\u590d\u5236\u63a8\u6d41\u2018\u670d\u52a1\u5668\u2019",
                "\u590d\u5236\u63a8\u6d41\u2018\u4e32\u6d41\u5bc6\u94a5\u2019"};

        // The dialog is built once and then reused. Its item click lambda captured pushAddress
        // from that first call, so later calls copy the addresses computed at that time.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(GetResourceUtil.getString(R.string.copy_computer_push_stream_address))
                    .setItems(pushItem, (dialog, which) -> OtherUtil.copy(pushAddress[which], mActivity))
                    .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null).create();
        }
        // Shows the dialog only when it is not already on screen, so repeated copy-button clicks
        // do not reopen it.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }


    /**
     * 连接到直播间，接收直播间信息
     */
    private void observeRoomMsg() {
        // Each call opens a connection through the view model and observes its status with this
        // fragment as lifecycle owner. Room messages themselves travel through mRoomChatListener,
        // which is why CODE_ON_MSG needs no work here. Reconnects call this method again, from
        // handleMessage and from the failure dialog.
        mViewModel.connectRoom(mRoomChatListener).observe(this, resource -> {
            if (resource == null || resource.code == ChatRoomResource.CODE_LOADING_CONNECT) {
                return;
            }
            switch (resource.code) {
                case ChatRoomResource.CODE_CONNENT_SUCCESS:
                    // A successful connect resets the retry counter, sends the anchor's join
                    // message and then loads the room configuration.
                    mAgainTime = 0;
                    mViewModel.sendJoinMsg();
                    sendSysMsg();
                    break;
                case ChatRoomResource.CODE_ON_MSG:
                    break;
                case ChatRoomResource.CODE_CONNECT_BREAK:
                    connectFailed();
                    break;
            }
        });
    }

    /**
     * Fetches the room configuration once connected. It adds the room notice as a colored system
     * chat line, passes the VIP seat threshold to the audience list, and enables the red-packet
     * menu only when the flag is exactly "1". Null data shows the server message as a toast
     * instead.
     */
    private void sendSysMsg() {
        mViewModel.getConfigMsg().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.data != null) {
                if (mChatRoomView != null) {
                    mChatRoomView.addSysMsg(resource.data.getLiveRoomNotice(), resource.data.getLiveRoomNoticeColor());
                }
                if (mRoomAudienceListView != null) {
                    mRoomAudienceListView.setVipSeatThresholdValue(resource.data.getVipSeatThresholdValue());
                }
                if (TextUtils.equals("1", resource.data.getRedPacketFlag())) {
                    if (mLiveRoomMenuView != null) {
                        mLiveRoomMenuView.setRedPacketEnable(true);
                    }
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 直播间连接失败，3秒后重连，最多15次
     */
    private int mAgainTime;

    /**
     * Retries up to 15 times, 3 s apart. Failures 1 to 15 each schedule HANDLER_AGAIN_CONNECT,
     * which calls observeRoomMsg again. The 16th failure in a row, after about 45 s of retries,
     * resets the counter and shows a non-cancelable dialog to exit or retry, so a manual retry
     * starts with a fresh budget of 15.
     */
    private void connectFailed() {
        if (mAgainTime < 15) {
            mAgainTime++;
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CONNECT, 3 * 1000);
        } else {
            mAgainTime = 0;
            //当重连失败，告诉主播连接异常
            new AlertDialog.Builder(mActivity)
                    .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                    .setMessage(GetResourceUtil.getString(R.string.chat_room_connect_break))
                    .setNegativeButton(GetResourceUtil.getString(R.string.just_exit), (dialog, which) -> {
                        // Exiting ends the broadcast through the host; without a host listener the
                        // button only closes the dialog.
                        if (mOnAnchorOperationListener != null) {
                            mOnAnchorOperationListener.onLiveFinish();
                        }
                    })
                    .setPositiveButton(GetResourceUtil.getString(R.string.connect_again), (dialog, which) -> {
                        // A manual retry opens a new connection immediately, with no 3 s delay.
                        observeRoomMsg();
                    }).setCancelable(false).show();
        }
    }

    /**
     * 获取观众列表
     */
    private void getJoinAudienceList() {
        // Loads the next audience page. A non-success status first calls setLastAudiencePage on
        // the view model, and missing data is passed to addUser as null, so the list still
        // receives a call for every finished request.
        mViewModel.getJoinRoomAudienceList().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status != Resource.SUCCESS) {
                mViewModel.setLastAudiencePage();
            }
            if (resource.data != null) {
                mRoomAudienceListView.addUser(resource.data.getList());
            } else {
                mRoomAudienceListView.addUser(null);
            }
        });
    }

    /**
     * 直播间礼物列表
     */
    private void getRoomGiftList() {
        // Fills the four gift tabs from one response: the store, pack, exclusive and fans lists
        // come from getOneList through getFourList. Runs on creation and again whenever the gift
        // view asks through getGiftsData.
        mViewModel.getRoomGiftList().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                mGiftListView.setStoreList(resource.data.getOneList());
                mGiftListView.setPackList(resource.data.getTwoList());
                mGiftListView.setExclusiveList(resource.data.getThreeList());
                mGiftListView.setFansList(resource.data.getFourList());
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 获取背包礼物列表
     */
    public void getPackGiftsList() {
        // Refreshes only the backpack tab. It returns early if the gift view is already gone when
        // the result arrives.
        mViewModel.getBackpackGiftList().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING || mGiftListView == null) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                mGiftListView.setPackList(resource.data.getList());
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }


    /**
     * 获取直播间广告
     */
    private void getRoomAd() {
        // Runs once, from the HANDLER_GET_AD job scheduled in onActivityCreated; failures are
        // silent and ads appear only when the view still exists.
        mViewModel.getRoomAd().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                if (resource.data != null && mRoomAdView != null) {
                    mRoomAdView.addAd(resource.data.getList());
                }
            }
        });
    }

    /**
     * 获取月度榜
     */
    private void getAnchorMonthRank() {
        // Runs each time HANDLER_MONTH_RANK_REFRESH fires. A success with data goes to
        // setAnchorMonthRank, which schedules the next run; an error only shows a toast and
        // schedules nothing, so the refresh chain stops there.
        mViewModel.anchorMonthRank().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                setAnchorMonthRank(resource.data.getObject());
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 处理月度排行数据，并安排下次刷新
     */
    private void setAnchorMonthRank(AnchorMonthRank bean) {
        // A null rank, or a show flag other than "1", also schedules no further refresh.
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getShow()) && (bean.getShow().equals("1"))) {
            String shortStr, rankStr;
            // Rank text is used only when status is "1", and rank "1" blanks the short text; blank
            // values fall back to the monthly-list and not-on-the-list strings.
            if (!TextUtils.isEmpty(bean.getStatus()) && bean.getStatus().equals("1")) {
                if (bean.getRank().equals("1")) {
                    shortStr = "";
                } else {
                    shortStr = bean.getShortMsg();
                }
                rankStr = bean.getRankMsg();
            } else {
                shortStr = rankStr = "";
            }
            if (TextUtils.isEmpty(shortStr)) {
                shortStr = GetResourceUtil.getString(R.string.monthly_list);
            }
            if (TextUtils.isEmpty(rankStr)) {
                rankStr = GetResourceUtil.getString(R.string.not_on_the_list);
            }
            //至少15秒后刷新，服务器给出更晚的刷新时间时以其为准
            long time = System.currentTimeMillis() + 15 * 1000;
            try {
                // upTime is read as seconds and converted to milliseconds, then compared with the
                // 15 s floor. Example: with now at T ms, an upTime giving T + 60000 means a 60 s
                // delay, while T + 5000, a blank value or a non-numeric value keeps the 15 s
                // delay.
                long onTime = Long.parseLong(bean.getUpTime()) * 1000;
                if (onTime > time) {
                    time = onTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The delay is the chosen absolute time minus the current clock, so the refresh fires
            // at that moment.
            mHandler.sendEmptyMessageDelayed(HANDLER_MONTH_RANK_REFRESH, time - System.currentTimeMillis());
        }
    }


    /**
     * 接收收到的网络信息
     */
    private void onReceiveMsg(ChatRoomResource resource) {
        // Dispatches on resource.type. Each case casts getData() to the bean class that message
        // type carries; unknown or empty types are ignored.
        if (resource != null && !TextUtils.isEmpty(resource.type)) {
            switch (resource.type) {
                case "a":
                    receiveJoinOrBarrage((FlyScreenMsgBean) resource.getData());
                    break;
                case "j":
                    JoinRoomMsgBean joinRoomMsgBean = ((JoinRoomMsgBean) resource.getData());
                    // A join carrying the logged-in user's own id is handled as the anchor's own
                    // join by joinRoomSuccess; any other id is an audience member entering.
                    if (!joinRoomMsgBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
                        userJoinRoom(joinRoomMsgBean);
                    } else {
                        joinRoomSuccess(joinRoomMsgBean);
                    }
                    break;
                case "b":
                case "g":
                    // Both types are added to the chat list first. The payload is then read as
                    // RoomSysMsgBean inside a try, so other payload classes still appear in chat
                    // and only skip the extra effects below.
                    mChatRoomView.addMsg(resource);
                    try {
                        RoomSysMsgBean bean = (RoomSysMsgBean) resource.getData();
                        if (TextUtils.equals("1", bean.getGiftCrit())) {
                            giftCritAnimation();
                        }
                        // A payload type of "8888" closes the gift panel and restores the chat
                        // list and bottom menu.
                        if (TextUtils.equals(bean.getType(), "8888")) {
                            mGiftListView.setVisibility(View.GONE);
                            mChatRoomView.setVisibility(View.VISIBLE);
                            mRoomBottomMenuView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "upponit":
                    anchorCharmChange((AnchorCharmChangeBean) resource.getData());
                    break;
                case "ranking":
                    userContributionUpdate((UserContributionChangeBean) resource.getData());
                    break;
                case "deluser":
                    userExitRoomMsg((UserExitRoomMsgBean) resource.getData());
                    break;
                case "d":
                    receiveSendGiftMsg((SendGiftMsgBean) resource.getData());
                    break;
                case "p":
                    receiveLinkMsg((LinkMsgBean) resource.getData());
                    break;
                case "cancellianmai":
                    // The other side withdrew its link-mic invitation: the accept dialog closes
                    // and the pending 30 s auto-reject is cancelled, so no reject is sent
                    // afterwards.
                    ToastUtil.showToast(((CancelLinkMicBean) resource.getData()).getMsg());
                    if (mWaitSelfAcceptDialog != null) {
                        mWaitSelfAcceptDialog.dismiss();
                    }
                    mHandler.removeMessages(HANDLER_REJECT_LINK_MIC);
                    break;
                case "pksendgift":
                    pkCharmChange((PkValueBean) resource.getData());
                    break;
                case "o": {
                    RoomSysMsgBean data = (RoomSysMsgBean) resource.getData();
                    // Hands the message's tip to the host's onConstraintBack.
                    if (mOnAnchorOperationListener != null) {
                        mOnAnchorOperationListener.onConstraintBack(data.getTip());
                    }
                    break;
                }
                case "upuserprice":
                    consumeMsg((ConsumeMsgBean) resource.getData());
                    break;
                case "upheat":
                    roomHeatChange((HeatChangeBean) resource.getData());
                    break;
                case "upapp":
                    appUpdateMsg((RoomAppUpdateBean) resource.getData());
                    break;
                case "r":
                    receiveRedPacket((ImageMsgBean) resource.getData());
                    break;
                case "upguardnum":
                    anchorGuardChange((GuardChangeBean) resource.getData());
                    break;
            }
        }
    }

    /**
     * 主播守护数量变化
     */
    private void anchorGuardChange(GuardChangeBean bean) {
        // Ignores empty counts. It keeps LiveRoomBean in step with the label so later reads of the
        // guard count match what is shown.
        if (bean == null || TextUtils.isEmpty(bean.getGuardnum())) {
            return;
        }
        mViewModel.getLiveRoomBean().getUserInfo().setGuard(bean.getGuardnum());
        mTvGuard.setText(bean.getGuardnum());
    }

    /**
     * 收到红包消息
     */
    private void receiveRedPacket(ImageMsgBean bean) {
        if (bean == null) {
            return;
        }
        // Type "1" shows the red-packet icon and loads its image. Any other type hides the icon
        // and clears its drawable, so a later show loads a fresh image.
        if (TextUtils.equals(bean.getType(), "1")) {
            if (mIvRedPacket.getVisibility() == View.GONE) {
                mIvRedPacket.setVisibility(View.VISIBLE);

            }
            ImageLoadUtil.loadImage(this, bean.getImg(), mIvRedPacket);
        } else {
            if (mIvRedPacket.getVisibility() == View.VISIBLE) {
                mIvRedPacket.setVisibility(View.GONE);
                mIvRedPacket.setImageDrawable(null);
            }
        }
    }

    /**
     * 收到app更新通知
     */
    private void appUpdateMsg(RoomAppUpdateBean bean) {
        if (bean == null) {
            return;
        }
        RoomAppUpdateBean.AppVersionBean updateBean = bean.getVersionBean();
        if (updateBean == null) {
            return;
        }
        // The forced version, the new version and the URL must all be present. When
        // compareAppVersion of the forced version against the installed version name returns a
        // positive value, the broadcast ends through onLiveFinish and AppUpdateActivity opens with
        // isForce "2" and the pushed notes, URL and version.
        if (!TextUtils.isEmpty(updateBean.getForceVersion()) && !TextUtils.isEmpty(updateBean.getNewVersion()) && !TextUtils.isEmpty(updateBean.getUrl())) {
            String forceVersion = updateBean.getForceVersion();
            String versionName = OtherUtil.getVersionName(mActivity);
            try {
                int version = OtherUtil.compareAppVersion(forceVersion, versionName);
                if (version > 0) {
                    if (mOnAnchorOperationListener != null) {
                        mOnAnchorOperationListener.onLiveFinish();
                    }
                    List<String> updateMsg = bean.getUpdateMsg();
                    AppUpdateBean appUpdateBean = new AppUpdateBean();
                    appUpdateBean.setIsForce("2");
                    appUpdateBean.setUpdateMsg(updateMsg);
                    appUpdateBean.setUrl(updateBean.getUrl());
                    appUpdateBean.setVersion(updateBean.getNewVersion());

                    AppUpdateActivity.startActivity(mActivity, appUpdateBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 房间热度变化
     */
    private void roomHeatChange(HeatChangeBean bean) {
        // Empty heat values are ignored. The label and the cached LiveRoomBean heat are updated
        // together so both stay the same.
        if (bean == null || TextUtils.isEmpty(bean.getHeat())) {
            return;
        }
        if (mTvPeople != null) {
            mTvPeople.setText(bean.getHeat());
        }
        if (mViewModel.getLiveRoomBean() != null && mViewModel.getLiveRoomBean().getUserInfo() != null) {
            mViewModel.getLiveRoomBean().getUserInfo().setHeat(bean.getHeat());
        }
    }

    /**
     * 推送消耗余额变化
     */
    private void consumeMsg(ConsumeMsgBean bean) {
        if (bean == null) {
            return;
        }
        // A pushed balance updates the global user record, saves it through updateUserMsg and
        // refreshes the gift panel's balance; an empty balance changes nothing.
        if (!TextUtils.isEmpty(bean.getBalance())) {
            UserManager.getInstance().getUserBean().setBalance(bean.getBalance());
            UserManager.getInstance().updateUserMsg();
            if (mGiftListView != null) {
                mGiftListView.setUserBalance(bean.getBalance());
            }
        }
    }

    /**
     * 礼物暴击动画
     */
    private void giftCritAnimation() {
        // Queues one more play of the crit effect, so several crit messages in a row play the
        // effect several times.
        mCritEffectView.addAnimationPlayNumber(1);
    }

    /**
     * pk主播魅力值变化
     */
    private void pkCharmChange(PkValueBean pkCharmValue) {
        // Both sides' points and an existing link are required. Points are stored relative to this
        // anchor: if the message's main user is this anchor, the main points are its own and the
        // from points the opponent's, otherwise the two are swapped. Example: main points 120 and
        // from points 80 show 120 vs 80 when main is self, and 80 vs 120 when main is the other
        // anchor.
        if (pkCharmValue == null) {
            return;
        }
        if (TextUtils.isEmpty(pkCharmValue.getMainPonit()) || TextUtils.isEmpty(pkCharmValue.getFromPonit())) {
            return;
        }
        LinkMicPkBean bean = mViewModel.getLinkMicPkBean();
        if (bean == null) {
            return;
        }
        if (pkCharmValue.getMainUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
            bean.setSelfPkCharmValue(pkCharmValue.getMainPonit());
            bean.setOppositePkCharmValue(pkCharmValue.getFromPonit());
        } else {
            bean.setSelfPkCharmValue(pkCharmValue.getFromPonit());
            bean.setOppositePkCharmValue(pkCharmValue.getMainPonit());
        }
        mPkPanelView.setPkValue(mViewModel.getLinkMicPkBean().getSelfPkCharmValue(), mViewModel.getLinkMicPkBean().getOppositePkCharmValue());
    }


    /**
     * 连麦消息type，1，同意连麦,2对方发送pk邀请，3pk中对方取消
     */
    private void receiveLinkMsg(LinkMsgBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getType())) {
            return;
        }
        // Types "4" and "7" both end the link through brearLinkMic; type "8" and any unlisted type
        // are ignored.
        switch (bean.getType()) {
            //1 对方同意连麦邀请
            case "1":
                oppositeAgreeLinkMic(bean);
                break;
            //2 对方发起PK邀请
            case "2":
                receivePkInvite(bean);
                break;
            //3 取消PK信息
            case "3":
                receiveCancelPkMsg(bean);
                break;
            //4 断开连麦
            case "4":
                brearLinkMic();
                break;
            //5 开始PK
            case "5":
                startPk(bean);
                break;
            //6 进入惩罚环节
            case "6":
                receiveIntoPunitive(bean);
                break;
            //7 断开连麦
            case "7":
                brearLinkMic();
                break;
            //9 对方拒绝PK
            case "9":
                oppositeRejectPk();
                break;
            //10 收到连麦邀请信息
            case "10":
                receiveLinkMicInvite(bean);
                break;
            //11 对方拒绝连麦
            case "11":
                oppositeRejectLinkMic();
                break;
            //12 结束PK
            case "12":
                receiveBreakPk(bean);
                break;

        }
    }

    /**
     * 接收到取消PK信息
     */
    private void receiveCancelPkMsg(LinkMsgBean bean) {
        // A cancelled PK closes whichever waiting dialog is open; when it is the accept dialog,
        // the pending 30 s PK auto-reject is removed first.
        ToastUtil.showToast(bean.getMsg());
        if (mWaitOppositeAcceptDialog != null) {
            mWaitOppositeAcceptDialog.dismiss();
        }
        if (mWaitSelfAcceptDialog != null) {
            mHandler.removeMessages(HANDLER_REJECT_PK);
            mWaitSelfAcceptDialog.dismiss();
        }
    }

    /**
     * 进入惩罚环节
     */
    private void receiveIntoPunitive(LinkMsgBean bean) {
        // The pending PK-state poll is removed first, because this method is also the poll's
        // success path.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_AGAIN_CHECK_PK_STATE);
        }
        // isHavePkResult lets the result apply once per PK: whichever comes first, the pushed "6"
        // message or the getPkState poll, applies it and the other returns here. startPk resets
        // the flag for the next round.
        if (mViewModel.isHavePkResult()) {
            return;
        }
        mViewModel.setHavePkResult(true);
        if (mViewModel.isPk()) {
            // Winner and loser charms are mapped to self and opponent by comparing the winner id
            // with the anchor's id, and showPkResult receives this anchor's image first. Example:
            // self wins 300 to 200, so self gets 300 and the opponent 200.
            if (bean.getWinner().equals(UserManager.getInstance().getUserBean().getUserId())) {
                mViewModel.getLinkMicPkBean().setOppositePkCharmValue(bean.getLoserCharm());
                mViewModel.getLinkMicPkBean().setSelfPkCharmValue(bean.getWinnerCharm());
                mPkPanelView.showPkResult(bean.getPunitiveTime(), bean.getWinnerImg(), bean.getLoserImg());
            } else {
                mViewModel.getLinkMicPkBean().setOppositePkCharmValue(bean.getWinnerCharm());
                mViewModel.getLinkMicPkBean().setSelfPkCharmValue(bean.getLoserCharm());
                mPkPanelView.showPkResult(bean.getPunitiveTime(), bean.getLoserImg(), bean.getWinnerImg());
            }
            mPkPanelView.setPkValue(mViewModel.getLinkMicPkBean().getSelfPkCharmValue(), mViewModel.getLinkMicPkBean().getOppositePkCharmValue());
        }
    }


    /**
     * 接收到结束Pk信息
     */
    private void receiveBreakPk(LinkMsgBean bean) {
        // Ends the punishment-state polling and clears PK mode; the link itself stays up.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_AGAIN_CHECK_PK_PUNISHMENT_STATE);
        }
        if (mViewModel.isPk()) {
            mViewModel.setPk(false);
            mPkPanelView.setIsPk(false);
        }
    }

    /**
     * 开始PK
     */
    private void startPk(LinkMsgBean bean) {
        // Ignored while a PK is running, so a repeated start message does not reset the timer.
        // Otherwise it closes the wait dialog, resets isHavePkResult so this round's result is
        // accepted, and seeds the panel with the starting charms and duration.
        if (mViewModel.isPk()) {
            return;
        }
        if (mWaitOppositeAcceptDialog != null) {
            mWaitOppositeAcceptDialog.dismiss();
        }
        mViewModel.getLinkMicPkBean().setOppositePkCharmValue(bean.getOppositeCharm());
        mViewModel.getLinkMicPkBean().setSelfPkCharmValue(bean.getSelfCharm());


        mViewModel.setPk(true);
        mViewModel.setHavePkResult(false);
        mPkPanelView.setIsPk(true);
        mPkPanelView.setPkValue(bean.getSelfCharm(), bean.getOppositeCharm());
        mPkPanelView.setTime(bean.getPkTime());
    }

    /**
     * 同意连麦邀请
     */
    private void oppositeAgreeLinkMic(LinkMsgBean bean) {
        // Duplicate agreements while linked are ignored. A new LinkMicPkBean replaces any earlier
        // one, holding the opponent's link room, profile and link video URL, and then the host is
        // asked to start the linked video through onLinkVideo.
        if (mViewModel.isLinking()) {
            return;
        }
        mViewModel.setLinking(true);
        LinkMicPkBean pkBean = new LinkMicPkBean();
        pkBean.setLinkMicRoomNumber(bean.getLinkRoomId());
        pkBean.setOppositeHeadImg(bean.getHeadImg());
        pkBean.setOppositeName(bean.getName());
        pkBean.setOppositeRoomNumber(bean.getOppositeNumber());
        pkBean.setLinkVideoUrl(bean.getLinkVideoUrl());
        mViewModel.setLinkMicPkBean(pkBean);
        if (mOnAnchorOperationListener != null) {
            mOnAnchorOperationListener.onLinkVideo();
        }
        //关闭等待连麦的动画
        if (mWaitOppositeAcceptDialog != null) {
            mWaitOppositeAcceptDialog.dismiss();
        }
    }


    /**
     * 拒绝连麦邀请
     */
    private void oppositeRejectLinkMic() {
        // Closes the wait dialog opened when this anchor invited, and tells the anchor the
        // invitation was refused.
        ToastUtil.showToast(GetResourceUtil.getString(R.string.opposite_reject_your_link));
        if (mWaitOppositeAcceptDialog != null) {
            mWaitOppositeAcceptDialog.dismiss();
        }
    }

    /**
     * 对方拒绝PK
     */
    private void oppositeRejectPk() {
        ToastUtil.showToast(GetResourceUtil.getString(R.string.opposite_reject_your_pk));
        if (mWaitOppositeAcceptDialog != null) {
            mWaitOppositeAcceptDialog.dismiss();
        }
    }

    /**
     * 接收到连麦邀请
     *
     * @param bean LinkMsgBean
     */
    private void receiveLinkMicInvite(LinkMsgBean bean) {
        // While linked, invites are ignored with no reply. If the room's isOpenPk is not "1", a
        // reject carrying the inviter's room number is queued immediately through
        // HANDLER_REJECT_LINK_MIC; otherwise the accept dialog opens with a 30 s auto-reject.
        if (mViewModel.isLinking()) {
            return;
        }
        if (!mViewModel.getLiveRoomBean().getIsOpenPk().equals("1")) {
            Message msg = Message.obtain();
            msg.what = HANDLER_REJECT_LINK_MIC;
            msg.obj = bean.getOppositeNumber();
            mHandler.sendMessage(msg);
            return;
        }
        showWaitSelfAcceptDialog(true, bean);
    }

    /**
     * 接收到pk邀请
     */
    private void receivePkInvite(LinkMsgBean bean) {
        // A PK invite needs an existing link (LinkMicPkBean) and no running PK; the proposed
        // duration is stored on the link before the dialog opens.
        if (mViewModel.isPk()) {
            return;
        }
        if (mViewModel.getLinkMicPkBean() == null) {
            return;
        }
        mViewModel.getLinkMicPkBean().setTime(bean.getPkTime());
        showWaitSelfAcceptDialog(false, bean);
    }

    /**
     * 收到断开连麦消息
     */
    private void brearLinkMic() {
        // Acts only while linked. It passes false so no break message is sent back, since this
        // side is reacting to the other side's break, then posts BusBreakLinkMicBean on EventBus
        // for its subscribers.
        if (mViewModel.isLinking()) {
            onCreateLinkError(false);
            EventBus.getDefault().post(new BusBreakLinkMicBean());
        }
    }

    /**
     * 有人入场或发送弹幕消息
     */
    private void receiveJoinOrBarrage(final FlyScreenMsgBean bean) {
        if (bean == null) {
            return;
        }
        // Joins and barrage messages both go to the barrage view; only a null bean is dropped.
        mBarrageView.addJoinOrBarrage(bean);
    }

    //当自己进入成功
    private void joinRoomSuccess(JoinRoomMsgBean bean) {

        // The anchor's own join triggers the first audience page load and adds the anchor to the
        // audience strip, with a car entry animation when isUseCar is "1".
        getJoinAudienceList();
        if (!TextUtils.isEmpty(bean.getIsUseCar()) && bean.getIsUseCar().equals("1")) {
            playAnimation(bean.getCar());
        }
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(bean.getThisHomeContribution());
        joinRoomAudienceBean.setHeadImg(bean.getHeadImg());
        joinRoomAudienceBean.setUserId(bean.getUserId());
        mRoomAudienceListView.userJoinRoom(joinRoomAudienceBean);
    }

    /**
     * 用户入场
     */
    private void userJoinRoom(JoinRoomMsgBean bean) {
        // Unlike the anchor's own entry, audience entries also carry the robot and employee flags
        // for the audience list.
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(bean.getThisHomeContribution());
        joinRoomAudienceBean.setHeadImg(bean.getHeadImg());
        joinRoomAudienceBean.setUserId(bean.getUserId());
        joinRoomAudienceBean.setIsRobot(bean.getIsRobot());
        joinRoomAudienceBean.setIsEmployee(bean.getIsEmployee());
        mRoomAudienceListView.userJoinRoom(joinRoomAudienceBean);

        if (!TextUtils.isEmpty(bean.getIsUseCar()) && bean.getIsUseCar().equals("1")) {
            playAnimation(bean.getCar());
        }
    }


    /**
     * 主播魅力值变化
     */
    private void anchorCharmChange(AnchorCharmChangeBean bean) {
        // Empty values are ignored. The cached LiveRoomBean charm is updated together with the
        // label.
        if (bean == null || TextUtils.isEmpty(bean.getCharmValue())) {
            return;
        }
        mViewModel.getLiveRoomBean().getUserInfo().setTodayCharmValue(bean.getCharmValue());
        mTvCharm.setText(bean.getCharmValue());
    }

    /**
     * 用户贡献值变化
     */
    private void userContributionUpdate(UserContributionChangeBean bean) {
        // Builds a partial audience entry (id, contribution, avatar) for the list to match against
        // the user already shown.
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(bean.getContribution());
        joinRoomAudienceBean.setHeadImg(bean.getAvatar());
        joinRoomAudienceBean.setUserId(bean.getUserId());
        mRoomAudienceListView.updateUserMsg(joinRoomAudienceBean);
    }


    /**
     * 用户离开房间
     */
    private void userExitRoomMsg(UserExitRoomMsgBean bean) {
        // Only the user id is needed for the audience list to remove the user.
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setUserId(bean.getUserId());
        mRoomAudienceListView.userLeaveRoom(joinRoomAudienceBean);
    }


    /**
     * 接到有人发送礼物消息
     */
    private void receiveSendGiftMsg(SendGiftMsgBean bean) {
        // Every gift goes to the barrage. Only gifts with gift info play an animation, and when
        // the sender is this anchor, the gift panel receives the number and gift id sent.
        if (bean == null) {
            return;
        }
        //接到礼物广播
        if (mBarrageView != null) {
            mBarrageView.addGiftBarrageView(bean);
        }
        if (bean.getGiftInfo() != null) {
            playAnimation(bean.getGiftInfo());

            if (bean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {//如果是自己赠送的礼物
                if (mGiftListView != null) {
                    mGiftListView.setSendGiftSuccess(bean.getGiftNumber(), bean.getGiftInfo().getGiftId());
                }
            }
        }
    }

    /**
     * 播放礼物动画
     */
    private void playAnimation(SendGiftMsgBean.GiftInfoBean bean) {
        // Used for gift animations and for car entry animations alike, since join messages pass
        // their car as a GiftInfoBean.
        if (bean == null) {
            return;
        }
        if (mAnimationView != null) {
            mAnimationView.addAnimation(bean);
        }
    }


    @Override
    public void onClickAttentionOrGuard() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on the audience, charm and red-packet views open host pages; copy reopens the
        // push address dialog; guard loads the guard list.
        switch (v.getId()) {
            case R.id.fragment_anchor_operation_iv_audience:
                if (mOnAnchorOperationListener != null) {
                    mOnAnchorOperationListener.onOpenVipSeats();
                }
                break;
            case R.id.fragment_anchor_operation_tv_charm:
                if (mOnAnchorOperationListener != null) {
                    mOnAnchorOperationListener.onOpenAnchorRank();
                }
                break;
            case R.id.fragment_anchor_operation_iv_copy:
                showPushStream();
                break;
            case R.id.fragment_anchor_operation_tv_guard:
                getGuardData();
                break;
            case R.id.fragment_anchor_operation_iv_red_packet:
                if (mOnAnchorOperationListener != null) {
                    mOnAnchorOperationListener.onOpenRedPacket();
                }
                break;
        }
    }

    private void getGuardData() {
        // Fetches the anchor's own guard list and shows it in a GuardListDialog. The activity is
        // the lifecycle owner, so the observer follows the activity rather than the fragment.
        // Failures show nothing.
        mViewModel.getGuardData(UserManager.getInstance().getUserBean().getUserId()).observe(mActivity, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                new GuardListDialog(mActivity, resource.data.getList(), true).show();
            }
        });
    }

    @Override
    public void onBreakLinkMic() {
        // Only sends a break request while linked; it does not change the local link state itself.
        if (mViewModel.isLinking()) {
            mViewModel.sendBreakMicMsg();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_operation;
    }

    /**
     * 创建连麦出错
     */
    public void onCreateLinkError(boolean isSendMsg) {
        // Clears both the PK and link flags, in the view model and on the panel. isSendMsg true
        // also tells the other side through sendBreakMicMsg; brearLinkMic passes false because
        // there the break came from the other side.
        if (isSendMsg) {
            mViewModel.sendBreakMicMsg();
        }
        mPkPanelView.setIsPk(false);
        mViewModel.setPk(false);
        mPkPanelView.setIsLinkMic(false);
        mViewModel.setLinking(false);
    }

    public void onCreateLinkSuccess() {
        // Reads the LinkMicPkBean set by oppositeAgreeLinkMic, so it has to be called after that
        // bean exists.
        mPkPanelView.setIsLinkMic(true);
        mViewModel.setLinking(true);
        mPkPanelView.setUserMsg(mViewModel.getLinkMicPkBean().getOppositeHeadImg(),
                mViewModel.getLinkMicPkBean().getOppositeName(),
                mViewModel.getLinkMicPkBean().getOppositeRoomNumber());
    }

    @Override
    public void onSponsorPk() {
        // Ignored during a PK; otherwise it opens the PK duration dialog for the linked opponent.
        if (mViewModel.isPk()) {
            return;
        }
        showSponsorPkDialog();
    }

    @Override
    public void onBreakPk() {
        // Sends the break request and clears PK mode locally straight away, without waiting for a
        // reply.
        if (mViewModel.isPk()) {
            mViewModel.sendBreakPkMsg();
            mPkPanelView.setIsPk(false);
            mViewModel.setPk(false);
        }
    }

    /**
     * Static, so it holds no hidden reference to the fragment. The WeakReference lets a destroyed
     * fragment be collected while delayed messages, up to 30 s away, are still queued; such
     * messages are then dropped.
     */
    public static class AnchorOperationHandler extends Handler {
        private WeakReference<AnchorOperationFragment> mWeakReference;

        public AnchorOperationHandler(AnchorOperationFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Runs every scheduled job on the handler's looper. The HANDLER_REJECT_* messages expect
     * msg.obj to be the inviter's room number as a String.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_RECEIVE_MSG:
                onReceiveMsg((ChatRoomResource) msg.obj);
                break;
            case HANDLER_MONTH_RANK_REFRESH:
                getAnchorMonthRank();
                break;
            case HANDLER_REJECT_LINK_MIC:
                rejectLinkMic((String) msg.obj);
                break;
            case HANDLER_REJECT_PK:
                rejectPk((String) msg.obj);
                break;
            case HANDLER_GET_AD:
                getRoomAd();
                break;
            case HANDLER_AGAIN_CONNECT:
                observeRoomMsg();
                break;
            case HANDLER_AGAIN_CHECK_PK_STATE:
                getPkState();
                break;
            case HANDLER_AGAIN_CHECK_PK_PUNISHMENT_STATE:
                getPkPunitiveState();
                break;
        }
    }

    //获取PK状态无PK结果，继续查询状态
    private void getPkState() {
        // Stops polling once the PK has ended or a result is known. Otherwise it asks the server:
        // a response with result data is applied through receiveIntoPunitive, and anything else
        // retries in 2 s.
        if (!mViewModel.isPk() || mViewModel.isHavePkResult()) {
            return;
        }
        mViewModel.checkPkState().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null && resource.data.getData() != null) {
                receiveIntoPunitive((LinkMsgBean) resource.data.getData());
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CHECK_PK_STATE, 2 * 1000);
                }
            }

        });
    }

    @Override
    public void onPkFinish() {
        //PK时间结束后查询pk结果，防止断网漏掉结果消息
        mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CHECK_PK_STATE, 1 * 1000);
    }

    @Override
    public void onPkPunitiveEnd() {
        //惩罚环节结束后查询pk是否结束，防止断网漏掉结束消息
        mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CHECK_PK_PUNISHMENT_STATE, 2 * 1000);
    }

    private void getPkPunitiveState() {
        // Polls while PK mode is set: a response with data ends the PK through receiveBreakPk, and
        // anything else retries in 2 s.
        if (!mViewModel.isPk()) {
            return;
        }
        mViewModel.checkPkPunishmentState().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null && resource.data.getData() != null) {
                receiveBreakPk((LinkMsgBean) resource.data.getData());
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CHECK_PK_PUNISHMENT_STATE, 2 * 1000);
                }
            }
        });
    }


    @Override
    public void onClickAnchorHead() {
        // Shows the anchor's own card using the view model's user id.
        showUserCard(mViewModel.getUserId());
    }

    @Override
    public void onShowUserCard(String userId) {
        // Empty ids are ignored, so a chat line with no user opens no card.
        if (!TextUtils.isEmpty(userId)) {
            showUserCard(userId);
        }
    }

    @Override
    public void onToPay() {
        if (mActivity != null) {
            BalanceActivity.startActivity(mActivity);
        }
    }

    /**
     * Returning true consumes the touch, so one tap only dismisses the topmost open layer.
     * Returning false lets the event continue when nothing is open.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mChatEditView != null && mChatEditView.getVisibility() == View.VISIBLE) {
                mChatEditView.hideKeyBoard();
                return true;
            }
            if (mGiftListView != null && mGiftListView.getVisibility() == View.VISIBLE) {
                mGiftListView.setVisibility(View.GONE);
                mChatRoomView.setVisibility(View.VISIBLE);
                mRoomBottomMenuView.setVisibility(View.VISIBLE);
                return true;
            }
            if (mLiveRoomMenuView != null && mLiveRoomMenuView.getVisibility() == View.VISIBLE) {
                mLiveRoomMenuView.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
    };

    /**
     * 点击输入框，弹起键盘
     */
    @Override
    public void onClickEdit() {
        // Makes the input editable before raising the keyboard; onEditRedPacket turns editing off.
        mChatEditView.setEditable(true);
        mChatEditView.showKeyBoard();
    }


    /**
     * 点击礼物事件
     */
    @Override
    public void onClickGift() {
        // Swaps the chat list and bottom menu for the gift panel; the root touch listener and
        // onClose undo exactly these three changes.
        mRoomBottomMenuView.setVisibility(View.GONE);
        mChatRoomView.setVisibility(View.GONE);
        mGiftListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickStore() {
        if (mOnAnchorOperationListener != null) {
            mOnAnchorOperationListener.openStore();
        }
    }

    @Override
    public void onClickMenu() {
        mLiveRoomMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * 分享给好友按钮
     */
    @Override
    public void onClickShare() {
        // Fetches the web URLs each time. A loading dialog shows while the request runs and is
        // dismissed on any final result; the share URL is the configured link with the room number
        // appended.
        mViewModel.getWebUrl().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                showLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                if (resource.data.getLiveRoomShare() == null || TextUtils.isEmpty(resource.data.getLiveRoomShare().getUrl())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    return;
                }
                ShareBean bean = new ShareBean(resource.data.getLiveRoomShare().getUrl() + mViewModel.getLiveRoomBean().getUserInfo().getRoomNumber());
                ShareDialog.startShareData(mActivity, bean);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    @Override
    public void onClickClose() {
        showIsExitDialog();
    }

    @Override
    public void onSend(String msg, boolean isBarrage, EditText editText) {
        // Empty text closes the keyboard instead of sending. Non-empty text is sent, as barrage
        // when isBarrage is set, and the field is then cleared.
        if (!TextUtils.isEmpty(msg)) {
            mViewModel.sendMsg(msg, isBarrage);
            editText.setText("");
        } else {
            closeChatEdit();
        }
    }

    /**
     * 礼物列表发送礼物
     */
    @Override
    public void onSendGift(String giftId, int mode, int totalNum) {
        // Only forwards the choice; the gift panel is updated when the matching gift message comes
        // back through receiveSendGiftMsg.
        mViewModel.sendPresentGiftMsg(giftId, mode, totalNum);
    }

    /**
     * 点击关闭，关闭礼物页面
     */
    @Override
    public void onClose() {
        // Does nothing when the gift panel is already hidden.
        if (mGiftListView != null && mGiftListView.getVisibility() == View.VISIBLE) {
            mGiftListView.setVisibility(View.GONE);
            mChatRoomView.setVisibility(View.VISIBLE);
            mRoomBottomMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取礼物配置信息
     */
    @Override
    public void getGiftsData() {
        getRoomGiftList();
    }

    @Override
    public void onGetJoinAudience() {
        getJoinAudienceList();
    }

    @Override
    public void onStartLinkVideo() {
        // Linking is refused for a PC push and while already linked; otherwise the room menu
        // closes and the link dialog asks for a room number.
        if (mViewModel.getPushConfigBean().getIsPcPush() == PushConfigBean.COMPUTER_PUSH) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.computer_push_not_allow_pk));
            return;
        }
        if (mViewModel.isLinking()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.on_linking));
            return;
        }
        mLiveRoomMenuView.setVisibility(View.GONE);
        showLinkDialog();
    }

    @Override
    public void onOpenManagerList() {
        if (mOnAnchorOperationListener != null) {
            mOnAnchorOperationListener.onOpenManagerList();
        }
    }


    @Override
    public void onGiftAnimation(boolean isOpen) {
        // Toggles gift animation and music playback independently on the animation view.
        if (mAnimationView != null) {
            mAnimationView.setPlayAnimation(isOpen);
        }
    }

    @Override
    public void onGiftMusic(boolean isOpen) {
        if (mAnimationView != null) {
            mAnimationView.setPlayMusic(isOpen);
        }
    }

    @Override
    public void onTextSizeChange(int grade) {
        // Passes the chosen text size grade to the chat list.
        if (mChatRoomView != null) {
            mChatRoomView.setTextSizeGrade(grade);
        }
    }

    @Override
    public void onMirror() {
        // Closes the room menu before asking the host to mirror the video.
        mLiveRoomMenuView.setVisibility(View.GONE);
        if (mOnAnchorOperationListener != null) {
            mOnAnchorOperationListener.onVideoMirror();
        }
    }

    @Override
    public void onEditRedPacket() {
        // Input editing is turned off before the host opens the red-packet editor, and only when a
        // host listener exists.
        mLiveRoomMenuView.setVisibility(View.GONE);
        if (mOnAnchorOperationListener != null) {
            mChatEditView.setEditable(false);
            mOnAnchorOperationListener.onEditRedPacket();
        }
    }

    @Override
    public void onTurntableGame() {
        // Like onClickShare, it fetches the web URLs, then closes the menu and hands the turntable
        // game URL to the host; a missing URL shows a data error toast.
        mViewModel.getWebUrl().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                showLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                if (resource.data.getTurntableGame() == null || TextUtils.isEmpty(resource.data.getTurntableGame().getUrl())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    return;
                }
                mLiveRoomMenuView.setVisibility(View.GONE);
                if (mOnAnchorOperationListener != null) {
                    mOnAnchorOperationListener.openTurntableGame(resource.data.getTurntableGame().getUrl());
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }


    /**
     * 关闭聊天区域键盘
     */
    private void closeChatEdit() {
        if (mChatEditView != null) {
            mChatEditView.hideKeyBoard();
        }
    }

    /**
     * 显示用户名片
     */
    private void showUserCard(String userId) {
        // Builds the card for the given user in this anchor's room. Choosing to @ a user from the
        // card inserts them into the chat input; the follow callback stays empty on the anchor
        // side.
        UserCardDialogFragment userCardDialogFragment = UserCardDialogFragment.newInstance(userId,
                mViewModel.getUserId(),
                mViewModel.getLiveRoomBean().getUserInfo().getRoomNumber(), true);
        userCardDialogFragment.setOnAtUserListener(new UserCardDialogFragment.OnAtUserListener() {
            @Override
            public void onAtUser(String userId) {
                if (mChatEditView != null) {
                    mChatEditView.setAtUser(userId);
                }
            }

            @Override
            public void attentionAnchor() {

            }
        });
        userCardDialogFragment.showDialog(mActivity);
    }

    /**
     * Built lazily by showPushStream and kept for reuse.
     */
    private AlertDialog mAlertDialog;
    /**
     * Shown only for PC pushes, by setLayoutData.
     */
    private ImageView mCopeView;

    /**
     * 显示pk主播dialog
     */
    private void showSponsorPkDialog() {
        // The dialog and its listener are created once. The opponent's name and avatar come from
        // LinkMicPkBean after show, so a link has to exist.
        if (mSponsorPkDialog == null) {
            mSponsorPkDialog = new SponsorPkDialog(mActivity);
            mSponsorPkDialog.setOnSponsorPkListener(time -> {
                sendPkMsg(time);
            });
        }
        mSponsorPkDialog.show();
        mSponsorPkDialog.setUserMsg(mViewModel.getLinkMicPkBean().getOppositeName(),
                mViewModel.getLinkMicPkBean().getOppositeHeadImg());
    }

    /**
     * 确定发起pk邀请，发送pk信息
     */
    private void sendPkMsg(String time) {
        // Stores the chosen duration on the link, sends the PK invitation, then opens the wait
        // dialog with a null bean so it takes the opponent from LinkMicPkBean.
        if (mViewModel.getLinkMicPkBean() == null) {
            return;
        }
        mViewModel.getLinkMicPkBean().setTime(time);
        mViewModel.sendSponsorPkMsg(time);
        shoWaitOppositeAcceptDialog(false, null);
    }

    /**
     * @param isLinkMic true 是连麦,否为pk
     */
    private void showWaitSelfAcceptDialog(boolean isLinkMic, LinkMsgBean bean) {
        // Queues an automatic reject 30 s ahead, carrying the inviter's room number. Accepting or
        // rejecting in the dialog removes it, so without an answer the reject is sent 30 s after
        // the invite arrived.
        if (isLinkMic) {//连麦
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = HANDLER_REJECT_LINK_MIC;
                msg.obj = bean.getOppositeNumber();
                mHandler.sendMessageDelayed(msg, 30 * 1000);
            }
        } else {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = HANDLER_REJECT_PK;
                msg.obj = bean.getOppositeNumber();
                mHandler.sendMessageDelayed(msg, 30 * 1000);
            }
        }

        // The dialog and its four callbacks are built once. Each callback cancels its own pending
        // auto-reject before replying, so no reply is ever sent twice.
        if (mWaitSelfAcceptDialog == null) {
            mWaitSelfAcceptDialog = new WaitSelfAcceptDialog(mActivity);
            mWaitSelfAcceptDialog.setOnWaitSelfAcceptListener(new WaitSelfAcceptDialog.OnWaitSelfAcceptListener() {
                @Override
                public void onRejectLinkMic(String uid) {
                    if (mHandler != null) {
                        mHandler.removeMessages(HANDLER_REJECT_LINK_MIC);
                    }
                    rejectLinkMic(uid);
                }

                @Override
                public void onRejectPk(String uid) {

                    if (mHandler != null) {
                        mHandler.removeMessages(HANDLER_REJECT_PK);
                    }
                    rejectPk(uid);
                }

                @Override
                public void onAcceptLinkMic(String uid) {

                    if (mHandler != null) {
                        mHandler.removeMessages(HANDLER_REJECT_LINK_MIC);
                    }
                    acceptLinkLMic(uid);
                }

                @Override
                public void onAcceptPk(String uid) {

                    if (mHandler != null) {
                        mHandler.removeMessages(HANDLER_REJECT_PK);
                    }
                    acceptPk(uid);
                }
            });
        }
        // Mode and inviter details are set after show on every call, because the one dialog serves
        // both link and PK invites.
        mWaitSelfAcceptDialog.show();
        mWaitSelfAcceptDialog.setLinkMic(isLinkMic);
        mWaitSelfAcceptDialog.setUserMsg(bean.getOppositeNumber(), bean.getName(), bean.getHeadImg());

    }

    private void acceptPk(String uid) {
        mViewModel.sendAcceptPkMsg();
    }

    private void acceptLinkLMic(String uid) {
        mViewModel.sendAcceptLinkMicMsg(uid);
    }

    /**
     * 拒绝连麦
     */
    private void rejectLinkMic(String userId) {
        mViewModel.sendRejectLinkMicMsg(userId);
    }

    private void rejectPk(String userId) {
        mViewModel.sendRejectPkMsg(userId);
    }

    /**
     * 展示连麦dialog
     */
    private void showLinkDialog() {
        // The link dialog is created once, and its confirm callback passes the entered room number
        // to sponsorLink.
        if (mSponsorLinkDialog == null) {
            mSponsorLinkDialog = new SponsorLinkDialog(mActivity);
            mSponsorLinkDialog.setOnSponsorLinkListener(this::sponsorLink);
        }
        mSponsorLinkDialog.show();
    }

    /**
     * 主播发起连麦
     */
    private void sponsorLink(String roomNumber) {
        // On success the server's text is added as a system chat line and the wait dialog opens
        // for the invited anchor; failures only show a toast.
        mViewModel.anchorLink(roomNumber).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                if (mChatRoomView != null) {
                    mChatRoomView.addSysMsg(resource.data.getMsg());
                }
                setWaitOppositeAccept(resource.data);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }


    /**
     * 主播在发起连麦，等待对方接受PK状态
     */
    private void setWaitOppositeAccept(SponsorLinkBean bean) {
        // Without the invited user's details nothing is shown.
        if (bean.getUserBean() == null) {
            return;
        }
        shoWaitOppositeAcceptDialog(true, bean);
    }

    /**
     * @param isLinkMic true是连麦  false 是Pk
     */
    private void shoWaitOppositeAcceptDialog(boolean isLinkMic, SponsorLinkBean bean) {
        // A null bean shows no link dialog; a PK invitation takes the other anchor from the link.
        if (bean == null && (isLinkMic || mViewModel.getLinkMicPkBean() == null)) {
            return;
        }
        // The wait dialog and its listener are built once. Cancelling a link wait sends
        // anchorCancelWaitLinkMic with the user id; cancelling a PK wait sends
        // anchorCancelWaitPkMic.
        if (mWaitOppositeAcceptDialog == null) {
            mWaitOppositeAcceptDialog = new WaitOppositeAcceptDialog(mActivity);
            mWaitOppositeAcceptDialog.setOnWaitOppositeAcceptListener(new WaitOppositeAcceptDialog.OnWaitOppositeAcceptListener() {
                @Override
                public void onCancelWaitLinkMic(String userId) {
                    mViewModel.anchorCancelWaitLinkMic(userId);

                }

                @Override
                public void onCancelWaitPk(String userId) {
                    mViewModel.anchorCancelWaitPkMic();
                }
            });
        }
        mWaitOppositeAcceptDialog.show();
        // A null bean is only reached for a PK wait, where the opponent comes from LinkMicPkBean;
        // a link wait uses the user returned by sponsorLink.
        if (bean == null) {
            LinkMicPkBean pkBean = mViewModel.getLinkMicPkBean();
            mWaitOppositeAcceptDialog.setUserMsg(pkBean.getOppositeRoomNumber(), pkBean.getOppositeName(), pkBean.getOppositeHeadImg());
        } else {
            mWaitOppositeAcceptDialog.setUserMsg(bean.getUserBean().getRoomNumber(), bean.getUserBean().getName(), bean.getUserBean().getHeadImg());
        }
        mWaitOppositeAcceptDialog.setLinkMic(isLinkMic);
    }

    /**
     * Callbacks to the host activity for work outside this overlay: starting linked video, ending
     * the broadcast, opening pages and panels, mirroring video, and leaving on a pushed constraint
     * with its tip.
     */
    public interface OnAnchorOperationListener {
        void onLinkVideo();

        void onLiveFinish();

        void onOpenVipSeats();

        void onOpenAnchorRank();

        void onOpenManagerList();

        void onConstraintBack(String tip);

        void openStore();

        void onOpenRedPacket();

        void onEditRedPacket();

        void onVideoMirror();

        void openTurntableGame(String url);
    }

    private void showIsExitDialog() {
        // The finish dialog is created once; confirming ends the broadcast through the host.
        if (mFinishLiveDialog == null) {
            mFinishLiveDialog = new FinishLiveDialog(mActivity);
            mFinishLiveDialog.setOnAnchorFinishListener(() -> {
                if (mOnAnchorOperationListener != null) {
                    mOnAnchorOperationListener.onLiveFinish();
                }
            });
        }
        mFinishLiveDialog.show();
    }

    @Override
    public void onBackForward() {
        // A back press goes through the same confirmation as the close button.
        onClickClose();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses gift animations while the fragment is not visible; onResume resumes them.
        if (mAnimationView != null) {
            mAnimationView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is dropped and the room disconnected first, then all queued handler jobs
        // are removed, so no delayed job runs against the views released below.
        mRoomChatListener = null;
        mViewModel.disConnectRoom();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBarrageView != null) {
            mBarrageView.onDestroy();
        }
        if (mGiftListView != null) {
            mGiftListView.onDestroy();
        }
        if (mRoomAudienceListView != null) {
            mRoomAudienceListView.onDestroy();
        }
        if (mWaitSelfAcceptDialog != null) {
            mWaitSelfAcceptDialog.onDestroy();
            mWaitSelfAcceptDialog.dismiss();
            mWaitSelfAcceptDialog = null;
        }
        if (mAnimationView != null) {
            mAnimationView.onDestroy();
        }
        if (mPkPanelView != null) {
            mPkPanelView.onDestroy();
        }
        super.onDestroy();
    }


}
