/*
 * Drives the audience-side overlay of a live room: it binds the room widgets, relays their clicks
 * to the ViewModel or to the host activity's OnUserOperationListener, and renders chat-room
 * messages. Chat messages arrive through mRoomChatListener, are posted to UserOperationHandler,
 * and reach onReceiveMsg on the handler's thread, which switches on the message type. The same
 * handler carries the delayed jobs: month rank refresh, ad fetch, reconnect, join timeout and
 * follow prompt. Shared state lives in the activity-scoped WatchLiveViewModel: anchor data, the
 * viewer's own room data, and the link and PK flags. onDestroy disconnects the room and drops
 * every pending handler message.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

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
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.GuardChangeBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.ShareBean;
import com.alrovo.fanjiaolive.data.model.busdata.AttentionOrCancelAttentionBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusAttentionAnchorSuccessBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorCharmChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorMonthRank;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.ConsumeMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.FlyScreenMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.HeatChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ImageMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PkValueBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAppUpdateBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomSysMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendGiftMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserContributionChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserExitRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserMsgChangeBean;
import com.alrovo.fanjiaolive.data.net.utils.RoomChatListener;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.FocusAnchorDialog;
import com.alrovo.fanjiaolive.ui.dialog.GuardListDialog;
import com.alrovo.fanjiaolive.ui.dialog.ShareDialog;
import com.alrovo.fanjiaolive.ui.dialog.WatchLiveBroadcastsDialog;
import com.alrovo.fanjiaolive.ui.live.FragmentBackListener;
import com.alrovo.fanjiaolive.ui.live.dialog.ExitRoomDialog;
import com.alrovo.fanjiaolive.ui.live.dialog.UserCardDialogFragment;
import com.alrovo.fanjiaolive.ui.other.AppUpdateActivity;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.SpUtil;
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
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 观众操作界面
 */
public class UserOperationFragment extends BaseFragment<WatchLiveViewModel> implements RoomBottomMenuView.OnClickMenuListener, ChatEditView.OnEditListener, GiftListView.OnSendGiftListener, RoomAudienceListView.OnGetJoinAudienceListener, BarrageView.OnClickBarrageListener, AnchorMsgView.OnClickUserMsgListener, ChatRoomView.OnChatListener, LiveRoomMenuView.OnUserRoomMenuListener, PkPanelView.OnLinkMicCutAnchorListener, FragmentBackListener{

    /**
     * Message codes for mHandler, read by handleMessage. Several are sent delayed, so
     * removeMessages can cancel a pending one by its code.
     */
    private final int HANDLER_RECEIVE_MSG = 1;
    private final int HANDLER_MONTH_RANK_REFRESH = 2;
    private final int HANDLER_GET_AD = 5;
    private final int HANDLER_AGAIN_CONNECT = 6;
    private final int HANDLER_SEND_JOIN = 7;
    private final int HANDLER_NOT_CONCERNED = 8;

    /**
     * Created in initData. Everything posted to it runs through handleMessage, and onDestroy
     * removes all of its pending messages.
     */
    private UserOperationHandler mHandler;
    private AnchorMsgView mAnchorMsgView;
    private TextView mTvNumber;
    private RoomBottomMenuView mRoomBottomMenuView;
    private LiveRoomMenuView mLiveRoomMenuView;
    private ChatEditView mChatEditView;
    private ChatRoomView mChatRoomView;
    private RoomAudienceListView mRoomAudienceListView;
    private GiftListView mGiftListView;
    private BarrageView mBarrageView;
    private RoomAdView mRoomAdView;
    private OnUserOperationListener mOnUserOperationListener;
    private TextView mTvPeople;
    private PkPanelView mPkPanelView;
    private AnimationView mAnimationView;
    /**
     * True once a horizontal slide has pushed the whole overlay off to the right. isShowPop
     * reports its inverse, and the slide handlers read it to decide which drag direction counts.
     */
    private boolean mViewIsHide;

    /**
     * A third of the screen width, set in initView. A finished slide must travel farther than this
     * to toggle the overlay.
     */
    private float mSlideThresholdValue;
    /**
     * Reconnect attempts since the last successful connection. connectFailed caps it at 15, and
     * both a successful connection and the give-up dialog reset it to 0.
     */
    private int mAgainTime;
    /**
     * Flipped by the rotation button and passed to onRotatingScreen after each flip.
     */
    private boolean isVerticalScreen = true; // 竖屏

    private CritEffectView mCritEffectView;
    private ImageView mIvRedPacket;
    /**
     * Built on first use in showIsExitDialog and reused on later calls.
     */
    private ExitRoomDialog mExitRoomDialog;
    private TextView mTvCharm; // 主播今日魅力值
    private ImageView mIvRotatingScreen;
    private TextView mTvGuard; // 守护

    /**
     * Chat callback handed to connectRoom. It wraps each incoming object in a HANDLER_RECEIVE_MSG
     * message so onReceiveMsg runs on the handler's thread rather than the caller's. It posts
     * nothing while mHandler is still null, and onDestroy clears the field.
     */
    private RoomChatListener mRoomChatListener = obj -> {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = HANDLER_RECEIVE_MSG;
            message.obj = obj;
            mHandler.sendMessage(message);
        }
    };

    public UserOperationFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because all room data is read from the activity-scoped ViewModel rather
     * than from a Bundle.
     */
    public static UserOperationFragment newInstance() {
        UserOperationFragment fragment = new UserOperationFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_operation;
    }

    /**
     * Looks up every widget and wires this fragment as their listener. It also registers with
     * EventBus, which onDestroy balances with unregister. The gift panel starts hidden;
     * onClickGift is what shows it.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        EventBus.getDefault().register(this);
        mAnchorMsgView = view.findViewById(R.id.fragment_user_operation_anchor);
        mTvCharm = view.findViewById(R.id.fragment_user_operation_tv_charm);
        TextView textView = view.findViewById(R.id.fragment_user_operation_tv_charm_text);
        // Uses the first two characters of the configured charm name as the label, so
        // GlobalConfig.CHARM_VALUE_NAME needs at least two characters or substring throws.
        textView.setText(GlobalConfig.CHARM_VALUE_NAME.substring(0, 2));
        mTvNumber = view.findViewById(R.id.fragment_user_operation_tv_room_num);
        mRoomBottomMenuView = view.findViewById(R.id.fragment_user_operation_menu);
        mChatEditView = view.findViewById(R.id.fragment_user_operation_edit);
        mChatRoomView = view.findViewById(R.id.fragment_user_operation_chat_room);
        mRoomAudienceListView = view.findViewById(R.id.fragment_user_operation_audience_list);
        mGiftListView = view.findViewById(R.id.fragment_user_operation_gift);
        mBarrageView = view.findViewById(R.id.fragment_user_operation_chat_barrage);
        mLiveRoomMenuView = view.findViewById(R.id.fragment_anchor_operation_live_menu);
        mPkPanelView = view.findViewById(R.id.fragment_user_operation_pk);
        mAnimationView = view.findViewById(R.id.fragment_user_operation_animation);
        mRoomAdView = view.findViewById(R.id.fragment_user_operation_live_ad);
        mIvRedPacket = view.findViewById(R.id.fragment_user_operation_iv_red_packet);
        mIvRotatingScreen = view.findViewById(R.id.fragment_user_operation_iv_rotating_screen);
        mTvGuard = view.findViewById(R.id.fragment_user_operation_tv_guard);

        mAnchorMsgView.setOnClickUserMsgListener(this);
        mRoomBottomMenuView.setOnClickMenuListener(this);
        mChatEditView.setOnEditListener(this);
        // The root view's touch listener closes the keyboard, the gift panel or the room menu when
        // the viewer taps outside them.
        view.findViewById(R.id.fragment_user_operation_root).setOnTouchListener(mOnTouchListener);
        mGiftListView.setOnSendGiftListener(this);
        mRoomAudienceListView.setOnGetJoinAudienceListener(this);
        mChatRoomView.setOnChatListener(this);
        mTvPeople = view.findViewById(R.id.fragment_user_operation_iv_audience);
        mTvPeople.setOnClickListener(this);
        view.findViewById(R.id.fragment_user_operation_iv_report).setOnClickListener(this);
        mIvRotatingScreen.setOnClickListener(this);
        mLiveRoomMenuView.setOnUserRoomMenuListener(this);
        mTvCharm.setOnClickListener(this);
        mPkPanelView.setOnLinkMicCutAnchorListener(this);
        // For example, a screen 1080 pixels wide gives a threshold of 360 pixels.
        mSlideThresholdValue = SizeUtil.getScreenWidth(mActivity) / (float)3;
        mCritEffectView = view.findViewById(R.id.fragment_user_operation_cev);
        mIvRedPacket.setOnClickListener(this);
        mBarrageView.setOnClickBarrageListener(this);
        mTvGuard.setOnClickListener(this);
        mGiftListView.setVisibility(View.GONE);
    }

    /**
     * Binds the ViewModel, creates the handler and fills the header from the anchor data. Because
     * the ViewModel is obtained from the activity, the activity and any other fragment that asks
     * the same way share one instance and its state.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(mActivity).get(WatchLiveViewModel.class);
        // Posted so it runs after layout, when the chat list's distance to the screen bottom can
        // be measured. The barrage view uses that distance to place itself relative to the chat
        // list.
        mChatRoomView.post(() -> mBarrageView.setChatViewTopToBottom(mChatRoomView.getViewTopToScreenBottom()));
        mHandler = new UserOperationHandler(this);
        // The ViewModel's user id serves as the anchor id throughout: the PK side checks, the
        // buy-guard url and the header's user card all use it.
        mChatRoomView.setAnchorUserId(mViewModel.getUserId());
        mRoomAudienceListView.setAnchorUserId(mViewModel.getUserId());
        setLayoutData();
        // If the viewer does not follow the anchor yet (any value other than "1"), a follow prompt
        // is scheduled five seconds out. The handler checks the follow state again before showing
        // it.
        if (!TextUtils.equals("1", mViewModel.getAnchorMsgBean().getIsAttention())) {
            mHandler.sendEmptyMessageDelayed(HANDLER_NOT_CONCERNED, 1000 * 5);
        }
    }

    /**
     * Starts the room work: the month rank after 2 seconds, ads after 3 seconds, and the chat
     * connection and gift list right away. mHandler is used without a null check, so initData must
     * already have run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler.sendEmptyMessageDelayed(HANDLER_MONTH_RANK_REFRESH, 1000 * 2);
        mHandler.sendEmptyMessageDelayed(HANDLER_GET_AD, 1000 * 3);
        observeRoomMsg();
        getRoomGiftList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAnimationView != null) {
            mAnimationView.onResume();
        }
    }

    /**
     * True while the overlay is on screen, meaning it has not been slid away.
     */
    public boolean isShowPop() {
        return !mViewIsHide;
    }

    /**
     * Entry point for horizontal drags reported by the host. moveX is the drag offset, positive to
     * the right, and isSlideFinish marks the finger lift that decides whether the overlay toggles.
     */
    public void onHorizontalSlide(boolean isSlideFinish, float moveX) {
        if (isSlideFinish) {
            onSlideChangeFinish(moveX);
        } else {
            onSlideChange(moveX);
        }
    }

    /**
     * Follows the finger during the drag. When the overlay is visible, only rightward drags move
     * it. When it is hidden, it sits at its own width, so a leftward drag of -200 on a 1080-wide
     * view places it at 880. Drags in the other direction are ignored.
     */
    private void onSlideChange(float moveX) {
        if (getView() == null) {
            return;
        }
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

    /**
     * On release, a drag past the threshold in the allowed direction animates to the other state
     * over 100 ms and flips mViewIsHide; a shorter drag snaps back. With a 360 threshold, a
     * visible overlay released at moveX 400 hides, and one released at 200 returns to 0. A release
     * in the other direction leaves the translation where it is.
     */
    private void onSlideChangeFinish(float moveX) {
        if (getView() == null) {
            return;
        }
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

    /**
     * 赋值业务数据
     */
    private void setLayoutData() {
        // Set before the null check, so the room menu is in audience mode even when no anchor data
        // is present.
        mLiveRoomMenuView.setIsAnchorSide(false);
        if (mViewModel.getAnchorMsgBean() == null) {
            return;
        }
        AnchorMsgBean anchorMsgBean = mViewModel.getAnchorMsgBean();
        mAnchorMsgView.setAnchorName(anchorMsgBean.getName());
        mAnchorMsgView.setHeadImg(anchorMsgBean.getHeadImg());
        mTvPeople.setText(anchorMsgBean.getHeat());
        mTvGuard.setText(anchorMsgBean.getGuard());
        mAnchorMsgView.setAttention(anchorMsgBean.getIsAttention());
        mTvCharm.setText(anchorMsgBean.getTodayCharmValue());
        mAnchorMsgView.setAnchorNumber(GetResourceUtil.getString(R.string.anchor_number, anchorMsgBean.getRoomNumber()));
        mRoomBottomMenuView.setIsShowStoreIcon(anchorMsgBean.isHaveStore());
        // The rotate button is offered only for streams the anchor bean marks as pushed from PC.
        // setCanRotatingScreen can change this later.
        if (mViewModel.getAnchorMsgBean().isPcPush()) {
            mIvRotatingScreen.setVisibility(View.VISIBLE);
        } else {
            mIvRotatingScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the chat room and reacts to connection state. On success it resets the retry count,
     * sends the join message, arms a 10-second join timeout and loads the room config; a break
     * goes to connectFailed. The retry message, the join timeout and the dialog's reconnect button
     * all come back into this method.
     */
    private void observeRoomMsg() {
        mViewModel.connectRoom(mRoomChatListener).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.code == ChatRoomResource.CODE_CONNENT_SUCCESS) {
                mAgainTime = 0;
                mViewModel.sendJoinMsg();
                if (mHandler != null) {
                    // Cancelled in onReceiveMsg when the server echoes this viewer's own join
                    // message. If no echo arrives within 10 seconds, handleMessage disconnects and
                    // connects again.
                    mHandler.sendEmptyMessageDelayed(HANDLER_SEND_JOIN, 1000 * 10);
                }
                sendSysMsg();
            } else if (resource.code == ChatRoomResource.CODE_CONNECT_BREAK) {
                connectFailed();
            }
        });
    }

    /**
     * 连接失败，进行重连
     */
    private void connectFailed() {
        // Retries every 3 seconds, up to 15 times. Breaks one through fifteen raise mAgainTime
        // from 1 to 15 and each schedules a retry. The sixteenth break shows a non-cancelable
        // dialog instead and resets the count, so choosing to reconnect grants another 15 retries,
        // while the other button finishes the activity.
        if (mAgainTime < 15) {
            mAgainTime++;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(HANDLER_AGAIN_CONNECT, 1000 * 3);
            }
            return;
        }
        mAgainTime = 0;
        new AlertDialog.Builder(mActivity).setTitle(GetResourceUtil.getString(R.string.warm_prompt)).setMessage(GetResourceUtil.getString(R.string.chat_room_connect_break))
                .setNegativeButton(GetResourceUtil.getString(R.string.just_exit), (dialog, which) -> {
                    mActivity.finish();
                })
                .setPositiveButton(GetResourceUtil.getString(R.string.connect_again), (dialog, which) -> {
                    observeRoomMsg();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 获取消息通知
     */
    private void sendSysMsg() {
        // On success this adds the room notice to the chat, passes the VIP seat threshold to the
        // audience list, shows the room agreement when its flag is set, and adds the red packet
        // menu entry when the red packet flag is "1". A status of -26 is passed over without a
        // toast.
        mViewModel.getConfigMsg().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
            } else if (resource.data != null) {
                if (mChatRoomView != null) {
                    mChatRoomView.addSysMsg(resource.data.getLiveRoomNotice(), resource.data.getLiveRoomNoticeColor());
                }
                if (mRoomAudienceListView != null) {
                    mRoomAudienceListView.setVipSeatThresholdValue(resource.data.getVipSeatThresholdValue());
                }
                if (resource.data.isShowRoomAgreementFlag()) {
                    showRoomAgreement(resource.data.getJoinRoomAgreement());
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
     * Shows the join agreement only when a url is given and the per-user flag firstWatchLive is
     * still true (its default). Video pulling is paused while the dialog is up. Closing the dialog
     * finishes the activity; confirming resumes the stream.
     */
    private void showRoomAgreement(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!SpUtil.getUserBoolean("firstWatchLive", true)) {
            return;
        }
        if (mOnUserOperationListener != null) {
            mOnUserOperationListener.onPausePullVideo();
        }
        WatchLiveBroadcastsDialog watchLiveBroadcastsDialog = new WatchLiveBroadcastsDialog(mActivity);
        watchLiveBroadcastsDialog.setContent(url);
        watchLiveBroadcastsDialog.setOnWatchLiveBroadcastsListener(new WatchLiveBroadcastsDialog.OnWatchLiveBroadcastsListener() {
            @Override
            public void onWatchLiveBroadcastsClose() {
                mActivity.finish();
            }

            @Override
            public void onWatchLiveBroadcastsConfirm() {
                if (mOnUserOperationListener != null) {
                    mOnUserOperationListener.onRenewPullVideo();
                }
            }
        });
        watchLiveBroadcastsDialog.show();
    }

    /**
     * 获取直播间观众列表
     */
    private void getJoinAudienceList() {
        // Called after the viewer's own join and again whenever the audience list view asks for
        // more entries.
        mViewModel.getJoinRoomAudienceList().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            // Any finished result that is not a success marks the audience list as being at its
            // last page in the ViewModel.
            if (resource.status != Resource.SUCCESS) {
                mViewModel.setLastAudiencePage();
            }
            if (resource.data != null) {
                mRoomAudienceListView.addUser(resource.data.getList());
            } else {
                // addUser is called with null when there is no data, so the list view hears back
                // from every finished request, failed ones included.
                mRoomAudienceListView.addUser(null);
            }
        });
    }

    /**
     * 直播间礼物列表
     */
    private void getRoomGiftList() {
        // Fills all four gift tabs from a single response: lists one to four go to store, pack,
        // exclusive and fans. getGiftsData reuses this to reload the panel.
        mViewModel.getRoomGiftList().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
            } else if (resource.status == Resource.SUCCESS) {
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
     * 更新背包礼物数据源
     */
    public void getPackGiftsList() {
        // Reloads only the backpack tab, from a separate request, and leaves the other tabs as
        // they are. The gift view may be gone by the time the result arrives, which is why it is
        // checked.
        mViewModel.getBackpackGiftList().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            if (mGiftListView == null) {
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
     * 关注主播
     */
    private void attentioAnchor() {
        // On success it marks the anchor as followed ("1") in the ViewModel and in the header,
        // then posts BusAttentionAnchorSuccessBean for other subscribers. The server message is
        // toasted on success and failure alike.
        mViewModel.roomAttentionAnchor().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                mViewModel.getAnchorMsgBean().setIsAttention("1");
                mAnchorMsgView.setAttention("1");
                EventBus.getDefault().post(new BusAttentionAnchorSuccessBean());
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    /**
     * 轮询广告信息
     */
    private void getRoomAd() {
        // Only a success with data adds ads; failures and loading states are dropped without a
        // toast.
        mViewModel.getRoomAd().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status != Resource.SUCCESS) {
                return;
            }
            if (resource.data != null && mRoomAdView != null) {
                mRoomAdView.addAd(resource.data.getList());
            }
        });
    }

    /**
     * 获取月粉排行榜信息
     */
    private void getAnchorMonthRank() {
        // First runs 2 seconds after onActivityCreated. Each successful reply with data goes to
        // setAnchorMonthRank, which schedules the next run. A failure toasts and schedules
        // nothing, which ends the refresh cycle.
        mViewModel.anchorMonthRank().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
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
     * 设置横竖屏切换按钮
     * @param canRotatingScreen true : 显示 , false : 隐藏
     */
    public void setCanRotatingScreen(boolean canRotatingScreen) {
        // Lets the host override the visibility that setLayoutData chose.
        if (canRotatingScreen) {
            mIvRotatingScreen.setVisibility(View.VISIBLE);
        } else {
            mIvRotatingScreen.setVisibility(View.GONE);
        }
    }

    /**
     * 设置月粉排行榜信息
     * @param anchorMonthRank 排行榜信息
     */
    private void setAnchorMonthRank(AnchorMonthRank anchorMonthRank) {
        // Returns without scheduling another refresh when the rank is null or its show flag is not
        // "1", so the refresh cycle stops there.
        if (anchorMonthRank == null){
            return;
        }
        if (TextUtils.isEmpty(anchorMonthRank.getShow()) || !anchorMonthRank.getShow().equals("1")){
            return;
        }
        String rankShortMsg = "";
        String rankMsg = "";
        // Server texts are taken only when status is "1", and the short text is skipped when rank
        // is "1". Any text still empty falls back to a string resource below.
        if (!TextUtils.isEmpty(anchorMonthRank.getStatus()) && anchorMonthRank.getStatus().equals("1")){

            if (!anchorMonthRank.getRank().equals("1")){
                rankShortMsg = anchorMonthRank.getShortMsg();
            }
            rankMsg = anchorMonthRank.getRankMsg();
        }

        if (TextUtils.isEmpty(rankShortMsg)){
            rankShortMsg = GetResourceUtil.getString(R.string.monthly_list);
        }
        if (TextUtils.isEmpty(rankMsg)){
            rankMsg = GetResourceUtil.getString(R.string.not_on_the_list);
        }
        // upTime arrives in seconds, and the next refresh is at least 15 seconds from now. A
        // server time 60 seconds ahead gives a delay of about 60 seconds; a server time in the
        // past, or one that fails to parse, keeps the 15-second default.
        String upTimeStr = anchorMonthRank.getUpTime();
        long upTime = System.currentTimeMillis() + 15 * 1000;
        try {
            if (Long.parseLong(upTimeStr) * 1000 > upTime) {
                upTime = Long.parseLong(upTimeStr) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // upTime 为绝对时间，换算为延迟
        mHandler.sendEmptyMessageDelayed(HANDLER_MONTH_RANK_REFRESH, upTime - System.currentTimeMillis());
    }

    /**
     * 接收到rabbitmq消息
     * @param chatRoomResource rabbitmq消息
     */
    private void onReceiveMsg(ChatRoomResource chatRoomResource) {
        // Dispatches each chat-room message by its type string to the matching handler below.
        // Messages with a null or empty type, and unknown types, are ignored. Each branch casts
        // getData to the bean that branch expects.
        if (chatRoomResource == null) {
            return;
        }
        if (TextUtils.isEmpty(chatRoomResource.type)) {
            return;
        }
        switch (chatRoomResource.type) {
            case "j":
                JoinRoomMsgBean joinRoomMsgBean = (JoinRoomMsgBean) chatRoomResource.getData();
                // A join message carrying this viewer's own user id confirms the join: the join
                // timeout is cancelled and joinRoomSuccess runs. Any other id is a different
                // viewer arriving.
                if (joinRoomMsgBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
                    if (mHandler != null) {
                        mHandler.removeMessages(HANDLER_SEND_JOIN);
                    }
                    joinRoomSuccess(joinRoomMsgBean);
                } else {
                    userJoinRoom(joinRoomMsgBean);
                }
                break;
            case "a":
                FlyScreenMsgBean flyScreenMsgBean = (FlyScreenMsgBean) chatRoomResource.getData();
                receiveJoinOrBarrage(flyScreenMsgBean);
                break;
            case "b":
            case "g":
                // The message is always added to the chat list first. The cast below sits inside
                // try, so a payload of another type is only printed and does not stop the app.
                mChatRoomView.addMsg(chatRoomResource);
                try {
                    RoomSysMsgBean sysMsgBean = (RoomSysMsgBean) chatRoomResource.getData();
                    if (TextUtils.equals("1",sysMsgBean.getGiftCrit())){
                        giftCritAnimation();
                    }
                    // A system message of type "8888" closes the gift panel and brings the chat
                    // list and bottom menu back, the same as onClose.
                    if (TextUtils.equals(sysMsgBean.getType(), "8888")) {
                        mGiftListView.setVisibility(View.GONE);
                        mChatRoomView.setVisibility(View.VISIBLE);
                        mRoomBottomMenuView.setVisibility(View.VISIBLE);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ranking":
                UserContributionChangeBean userContributionChangeBean = (UserContributionChangeBean) chatRoomResource.getData();
                userContributionUpdate(userContributionChangeBean);
                break;
            case "deluser":
                UserExitRoomMsgBean userExitRoomMsgBean = (UserExitRoomMsgBean) chatRoomResource.getData();
                userExitRoomMsg(userExitRoomMsgBean);
                break;
            case "d":
                SendGiftMsgBean sendGiftMsgBean = (SendGiftMsgBean) chatRoomResource.getData();
                receiveSendGiftMsg(sendGiftMsgBean);
                break;
            case "p":
                receiveLinkMsg((LinkMsgBean) chatRoomResource.getData());
                break;
            case "okliu":
                anchorOnLinkMic((LinkMsgBean) chatRoomResource.getData());
                break;
            case "pksendgift":
                pkCharmChange((PkValueBean) chatRoomResource.getData());
                break;
            case "o":
                // 发送消息约束返回
                RoomSysMsgBean roomSysMsgBean = (RoomSysMsgBean)chatRoomResource.getData();
                if (mOnUserOperationListener != null) {
                    mOnUserOperationListener.onConstraintBack(roomSysMsgBean.getTip());
                }
                break;
            // Handled entirely by the host activity.
            case "roomout":
                if (mOnUserOperationListener != null) {
                    mOnUserOperationListener.onAnchorEndLive();
                }
                break;
            case "upuserprice":
                consumeMsg((ConsumeMsgBean)chatRoomResource.getData());
                break;
            case "upuser":
                userMsgChange((UserMsgChangeBean)chatRoomResource.getData());
                break;
            case "upheat":
                roomHeatChange((HeatChangeBean)chatRoomResource.getData());
                break;
            case "upapp":
                appUpdateMsg((RoomAppUpdateBean) chatRoomResource.getData());
                break;
            case "r":
                receiveRedPacket((ImageMsgBean)chatRoomResource.getData());
                break;
            case "upguardnum":
                anchorGuardChange((GuardChangeBean)chatRoomResource.getData());
                break;
            case "upponit":
                anchorCharmChange((AnchorCharmChangeBean) chatRoomResource.getData());
                break;
        }
    }

    /**
     * Empty counts are ignored. Otherwise the guard count is stored on the anchor bean and shown
     * in the header.
     */
    private void anchorGuardChange(GuardChangeBean guardChangeBean) {
        if (guardChangeBean == null) {
            return;
        }
        if (TextUtils.isEmpty(guardChangeBean.getGuardnum())) {
            return;
        }
        mViewModel.getAnchorMsgBean().setGuard(guardChangeBean.getGuardnum());
        mTvGuard.setText(guardChangeBean.getGuardnum());
    }

    /**
     * Type "1" shows the red packet icon with the image from the message. Any other type hides the
     * icon and clears its drawable, so the old image does not show when the icon reappears.
     */
    private void receiveRedPacket(ImageMsgBean imageMsgBean) {
        if (imageMsgBean == null) {
            return;
        }
        if (TextUtils.equals(imageMsgBean.getType(), "1")) {
            if (mIvRedPacket.getVisibility() == View.GONE) {
                mIvRedPacket.setVisibility(View.VISIBLE);
            }
            ImageLoadUtil.loadImage(this, imageMsgBean.getImg(), mIvRedPacket);
        } else {
            if (mIvRedPacket.getVisibility() == View.VISIBLE) {
                mIvRedPacket.setVisibility(View.GONE);
                mIvRedPacket.setImageDrawable(null);
            }
        }
    }

    /**
     * Acts only when the forced version, new version and url are all non-empty. When the forced
     * version compares greater than the installed version name, the room activity finishes and
     * AppUpdateActivity opens with the update notes, url and new version, marked with isForce "2".
     * Comparison errors are caught and printed, and the viewer stays in the room.
     */
    private void appUpdateMsg(RoomAppUpdateBean roomAppUpdateBean) {
        if (roomAppUpdateBean == null) {
            return;
        }
        String versionName;
        RoomAppUpdateBean.AppVersionBean appVersionBean = roomAppUpdateBean.getVersionBean();
        if (appVersionBean == null) {
            return;
        }
        if (TextUtils.isEmpty(appVersionBean.getForceVersion())) {
            return;
        }
        if (TextUtils.isEmpty(appVersionBean.getNewVersion())) {
            return;
        }
        if (TextUtils.isEmpty(appVersionBean.getUrl())) {
            return;
        }
        versionName = appVersionBean.getForceVersion();
        String localAppVersion = OtherUtil.getVersionName(mActivity);
        try {
            if (OtherUtil.compareAppVersion(versionName, localAppVersion) > 0) {
                mActivity.finish();
                List<String> list = roomAppUpdateBean.getUpdateMsg();
                AppUpdateBean appUpdateBean = new AppUpdateBean();
                appUpdateBean.setIsForce("2");
                appUpdateBean.setUpdateMsg(list);
                appUpdateBean.setUrl(appVersionBean.getUrl());
                appUpdateBean.setVersion(appVersionBean.getNewVersion());
                AppUpdateActivity.startActivity(mActivity, appUpdateBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到连麦PK相关消息
     */
    private void receiveLinkMsg(LinkMsgBean linkMsgBean) {
        if (linkMsgBean == null || TextUtils.isEmpty(linkMsgBean.getType())) {
            return;
        }
        // "4" and "7" end the link, "5" starts a PK, "6" enters the punishment phase, and "12"
        // ends the PK. Any other sub-type is ignored.
        switch (linkMsgBean.getType()) { // 13 重新拉视频流
            case "4":
            case "7":
                brearLinkMic();
                break;
            case "5":
                anchorOnPk(linkMsgBean);
                break;
            case "6":
                receiveIntoPunitive(linkMsgBean);
                break;
            case "12":
                receiveBreakPk();
                break;
            case "13":
                if (mOnUserOperationListener != null) {
                    mOnUserOperationListener.anewPullVideo();
                }
                break;
        }
    }

    /**
     * 接收到对方接收连麦
     * @param linkMsgBean 连麦消息
     */
    private void anchorOnLinkMic(LinkMsgBean linkMsgBean) {
        // Guarded by the ViewModel's linking flag, so a repeated message does not reset the panel.
        // The opposite anchor id stored here is what onCutAnchor later uses to switch rooms.
        if (mViewModel.isLinking()) {
            return;
        }
        mViewModel.setLinking(true);
        if (mOnUserOperationListener != null) {
            mOnUserOperationListener.onAnchorIsLinkMic(true);
        }
        mViewModel.setLinkMicAnchorId(linkMsgBean.getOppositeId());
        mPkPanelView.setIsLinkMic(true);
        mPkPanelView.setUserMsg(linkMsgBean.getHeadImg(), linkMsgBean.getName(), linkMsgBean.getOppositeNumber());
    }

    /**
     * 接收到对方接收PK
     * @param linkMsgBean pk信息
     */
    private void anchorOnPk(LinkMsgBean linkMsgBean) {
        // Ignored while a PK is already running. Otherwise the panel gets the duration and both
        // charm values, own side first.
        if (mViewModel.isPk()) {
            return;
        }
        mViewModel.setPk(true);
        mPkPanelView.setIsPk(true);
        mPkPanelView.setTime(linkMsgBean.getPkTime());
        mPkPanelView.setPkValue(linkMsgBean.getSelfCharm(), linkMsgBean.getOppositeCharm());
    }

    /**
     * 接收到进入惩罚
     * @param linkMsgBean 惩罚信息
     */
    private void receiveIntoPunitive(LinkMsgBean linkMsgBean) {
        // Only acts during a PK. The left image and value are always those of the anchor whose id
        // the ViewModel holds: if that anchor is the winner, the winner's data goes left;
        // otherwise the loser's does.
        if (!mViewModel.isPk()) {
            return;
        }
        if (linkMsgBean.getWinner().equals(mViewModel.getUserId())) {
            // 自己赢
            mPkPanelView.showPkResult(linkMsgBean.getPunitiveTime(), linkMsgBean.getWinnerImg(), linkMsgBean.getLoserImg());
            mPkPanelView.setPkValue(linkMsgBean.getWinnerCharm(), linkMsgBean.getLoserCharm());
        } else {
            // 对方赢
            mPkPanelView.showPkResult(linkMsgBean.getPunitiveTime(), linkMsgBean.getLoserImg(), linkMsgBean.getWinnerImg());
            mPkPanelView.setPkValue(linkMsgBean.getLoserCharm(), linkMsgBean.getWinnerCharm());
        }
    }

    /**
     * 接收到断开连麦
     */
    private void brearLinkMic() {
        // Ending the link also ends any PK, so both flags and both panel modes are cleared, and
        // the host is told the anchor is no longer linked.
        mViewModel.setPk(false);
        mViewModel.setLinking(false);

        mPkPanelView.setIsPk(false);
        mPkPanelView.setIsLinkMic(false);
        if (mOnUserOperationListener != null) {
            mOnUserOperationListener.onAnchorIsLinkMic(false);
        }
    }

    /**
     * 接收到断开pk
     */
    private void receiveBreakPk() {
        // Clears only the PK; the link itself stays up.
        if (!mViewModel.isPk()) {
            return;
        }
        mViewModel.setPk(false);
        mPkPanelView.setIsPk(false);
    }

    /**
     * 接收到pk魅力值变化
     * @param pkValueBean pk中魅力值变化
     */
    private void pkCharmChange(PkValueBean pkValueBean) {
        if (pkValueBean == null) {
            return;
        }
        // Orders the values so the room's own anchor comes first. If the main id equals the room's
        // anchor, with main 300 and from 120, this gives setPkValue(300, 120); with another main
        // id, the same numbers give setPkValue(120, 300).
        if (pkValueBean.getMainUserId().equals(mViewModel.getUserId())) {
            mPkPanelView.setPkValue(pkValueBean.getMainPonit(), pkValueBean.getFromPonit());
        } else {
            mPkPanelView.setPkValue(pkValueBean.getFromPonit(), pkValueBean.getMainPonit());
        }
    }

    /**
     * 直播间热度变化
     * @param heatChangeBean 热度值
     */
    private void roomHeatChange(HeatChangeBean heatChangeBean) {
        // Updates both the shown heat and the cached anchor bean, so later readers of the bean see
        // the new value.
        if (heatChangeBean == null || TextUtils.isEmpty(heatChangeBean.getHeat())) {
            return;
        }
        if (mAnchorMsgView != null) {
            mTvPeople.setText(heatChangeBean.getHeat());
        }
        if (mViewModel.getAnchorMsgBean() != null) {
            mViewModel.getAnchorMsgBean().setHeat(heatChangeBean.getHeat());
        }
    }

    /**
     * 用户信息变化
     * @param userMsgChangeBean 用户信息
     */
    private void userMsgChange(UserMsgChangeBean userMsgChangeBean) {
        // Applies one key/value update to the viewer's own room data by reflection. It finds the
        // declared field whose Gson SerializedName equals the key and sets it to the value. Only
        // fields declared on that object's own class are searched. Any exception, such as a field
        // type that cannot take the value, is printed, and that field keeps its old value.
        try {
            if (mViewModel.getMyRoomMsg() == null) {
                ToastUtil.showToast("数据初始化中，请稍后");
                return;
            }
            Field fields[] = mViewModel.getMyRoomMsg().getClass().getDeclaredFields();
            for (Field field : fields) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                if (serializedName == null) {
                    continue;
                }
                if (serializedName.value().equals(userMsgChangeBean.getKey())) {
                    field.setAccessible(true);
                    if (mViewModel.getMyRoomMsg() == null) {
                        ToastUtil.showToast("数据初始化中，请稍后");
                        return;
                    }
                    field.set(mViewModel.getMyRoomMsg(), userMsgChangeBean.getValue());

                    // The barrage price and its message are also shown in the chat editor, so
                    // those two keys are copied there right away.
                    if (serializedName.value().equals("danmuprice")) {
                        if (mChatEditView != null) {
                            mChatEditView.setBarragePrice(userMsgChangeBean.getValue());
                        }
                    } else if (serializedName.value().equals("danmumsg")) {
                        if (mChatEditView != null) {
                            mChatEditView.setBarragePriceMsg(userMsgChangeBean.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到消费的通知
     * @param consumeMsgBean 消费通知信息
     */
    private void consumeMsg(ConsumeMsgBean consumeMsgBean) {
        // A non-empty balance replaces the cached user balance, asks UserManager to update its
        // user data and refreshes the gift panel's balance. An empty one changes nothing.
        if (consumeMsgBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(consumeMsgBean.getBalance())) {
            UserManager.getInstance().getUserBean().setBalance(consumeMsgBean.getBalance());
            UserManager.getInstance().updateUserMsg();
            if (mGiftListView != null) {
                mGiftListView.setUserBalance(consumeMsgBean.getBalance());
            }
        }
    }

    /**
     * 当有礼物暴击时，增加一次动画回调
     */
    private void giftCritAnimation() {
        // Each crit message adds one to the number of crit animations to play.
        mCritEffectView.addAnimationPlayNumber(1);
    }

    /**
     * 收到观众进入直播间欢迎信息，或收到普通弹幕
     * @param flyScreenMsgBean 聊天信息
     */
    private void receiveJoinOrBarrage(FlyScreenMsgBean flyScreenMsgBean) {
        if (flyScreenMsgBean == null) {
            return;
        }
        mBarrageView.addJoinOrBarrage(flyScreenMsgBean);
    }

    /**
     * 接收到自己进入直播
     * @param joinRoomMsgBean 进入直播信息
     */
    private void joinRoomSuccess(JoinRoomMsgBean joinRoomMsgBean) {
        // Runs once the server confirms this viewer's join. Storing the join data as own room data
        // unlocks the menu, the user cards and the user data updates, which all wait for it. The
        // viewer is also added to the audience list, and the barrage price and its message are
        // shown in the editor.
        getJoinAudienceList();
        mViewModel.setMyRoomMsg(joinRoomMsgBean);
        if (!TextUtils.isEmpty(joinRoomMsgBean.getIsUseCar()) && joinRoomMsgBean.getIsUseCar().equals("1")) { //进场座驾
            playAnimation(joinRoomMsgBean.getCar());
        }
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(joinRoomMsgBean.getThisHomeContribution());
        joinRoomAudienceBean.setHeadImg(joinRoomMsgBean.getHeadImg());
        joinRoomAudienceBean.setUserId(joinRoomMsgBean.getUserId());
        mRoomAudienceListView.userJoinRoom(joinRoomAudienceBean);
        if (mChatEditView != null) {
            mChatEditView.setBarragePrice(joinRoomMsgBean.getBarragePrice());
            mChatEditView.setBarragePriceMsg(joinRoomMsgBean.getBarragePriceMsg());
        }
    }

    /**
     * 其他用户进入直播间
     * @param joinRoomMsgBean 用户信息
     */
    private void userJoinRoom(JoinRoomMsgBean joinRoomMsgBean) {
        // Adds the same audience entry as for the viewer's own join, but neither loads the list
        // nor touches own room data.
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(joinRoomMsgBean.getThisHomeContribution());
        joinRoomAudienceBean.setHeadImg(joinRoomMsgBean.getHeadImg());
        joinRoomAudienceBean.setUserId(joinRoomMsgBean.getUserId());
        mRoomAudienceListView.userJoinRoom(joinRoomAudienceBean);
        if (!TextUtils.isEmpty(joinRoomMsgBean.getIsUseCar()) && joinRoomMsgBean.getIsUseCar().equals("1")) { //进场座驾
            playAnimation(joinRoomMsgBean.getCar());
        }
    }

    /**
     * 主播魅力值变化
     * @param mAnchorCharmChangeBean 魅力值
     */
    private void anchorCharmChange(AnchorCharmChangeBean mAnchorCharmChangeBean) {
        // Skips empty values and a missing anchor bean. Otherwise it stores today's charm on the
        // bean and shows it.
        if (mAnchorCharmChangeBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mAnchorCharmChangeBean.getCharmValue())) {
            return;
        }
        if (mViewModel.getAnchorMsgBean() == null) {
            return;
        }
        mViewModel.getAnchorMsgBean().setTodayCharmValue(mAnchorCharmChangeBean.getCharmValue());
        mTvCharm.setText(mAnchorCharmChangeBean.getCharmValue());
    }

    /**
     * 用户贡献值变化
     */
    private void userContributionUpdate(UserContributionChangeBean userContributionChangeBean) {
        // Builds an audience entry from the change and passes it to updateUserMsg. For exits
        // below, only the user id is filled in before userLeaveRoom.
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setContribution(userContributionChangeBean.getContribution());
        joinRoomAudienceBean.setHeadImg(userContributionChangeBean.getAvatar());
        joinRoomAudienceBean.setUserId(userContributionChangeBean.getUserId());
        mRoomAudienceListView.updateUserMsg(joinRoomAudienceBean);
    }

    /**
     * 用户退出直播间
     */
    private void userExitRoomMsg(UserExitRoomMsgBean userExitRoomMsgBean) {
        JoinRoomAudienceBean joinRoomAudienceBean = new JoinRoomAudienceBean();
        joinRoomAudienceBean.setUserId(userExitRoomMsgBean.getUserId());
        mRoomAudienceListView.userLeaveRoom(joinRoomAudienceBean);
    }

    /**
     * 直播间有礼物赠送
     * @param sendGiftMsgBean 礼物信息
     */
    private void receiveSendGiftMsg(SendGiftMsgBean sendGiftMsgBean) {
        // Every gift message gets a barrage entry. One with gift info also plays its animation,
        // and if the sender is the current user, the gift panel is told the send succeeded, with
        // the count and gift id.
        if (sendGiftMsgBean == null) {
            return;
        }
        if (mBarrageView != null) {
            mBarrageView.addGiftBarrageView(sendGiftMsgBean);
        }
        if (sendGiftMsgBean.getGiftInfo() != null) {
            playAnimation(sendGiftMsgBean.getGiftInfo());
            if (sendGiftMsgBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
                //是自己赠送礼物
                if (mGiftListView != null) {
                    mGiftListView.setSendGiftSuccess(sendGiftMsgBean.getGiftNumber(), sendGiftMsgBean.getGiftInfo().getGiftId());
                }
            }
        }
    }

    /**
     * 播放礼物或座驾动画
     * @param giftInfoBean 礼物信息
     */
    private void playAnimation(SendGiftMsgBean.GiftInfoBean giftInfoBean) {
        // Shared by gift messages and entry cars. Null info is skipped, and otherwise the info
        // goes to the animation view.
        if (giftInfoBean == null) {
            return;
        }
        if (mAnimationView != null) {
            mAnimationView.addAnimation(giftInfoBean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes clicks from the views registered in initView by their ids.
        int i = v.getId();
        if (i == R.id.fragment_user_operation_iv_audience) {
            if (mOnUserOperationListener != null) {
                mOnUserOperationListener.onOpenVipSeats();
            }
        } else if (i == R.id.fragment_user_operation_iv_report) {
            showReportDialog();
        } else if (i == R.id.fragment_user_operation_iv_rotating_screen) {
            // Each tap flips the orientation and tells the host. The icon then shows the
            // orientation a further tap would switch to: horizontal while in portrait, vertical
            // otherwise.
            isVerticalScreen = !isVerticalScreen;
            if (mOnUserOperationListener != null) {
                mOnUserOperationListener.onRotatingScreen(isVerticalScreen);
            }
            if (isVerticalScreen) {
                mIvRotatingScreen.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_room_horizontal_screen));
            } else {
                mIvRotatingScreen.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_room_vertical_screen));
            }
        } else if (i == R.id.fragment_user_operation_tv_charm) {
            if (mOnUserOperationListener != null) {
                mOnUserOperationListener.openAnchorRank();
            }
        }  else if (i == R.id.fragment_user_operation_iv_red_packet) {
            if (mOnUserOperationListener != null) {
                mOnUserOperationListener.onOpenRedPacket();
            }
        } else if (i == R.id.fragment_user_operation_tv_guard) {
            getGuardData();
        }
    }

    private void getGuardData() {
        // Uses the activity as lifecycle owner, unlike the other requests here. Only a success
        // opens the guard list, and its buy action leads to goBuyGuard.
        mViewModel.getGuardData(mViewModel.getAnchorMsgBean().getUserId()).observe(mActivity, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                GuardListDialog guardDialog = new GuardListDialog(mActivity, resource.data.getList(), () -> goBuyGuard());
                guardDialog.show();
            }
        });
    }

    @Override
    public void goRoomUserId(String userId) {
        // Non-empty ids go to the host, which switches to that anchor's room.
        if (!TextUtils.isEmpty(userId)) {
            if (mOnUserOperationListener != null) {
                mOnUserOperationListener.onCutLinkMicAnchor(userId);
            }
        }
    }

    /**
     * 点击头像
     */
    @Override
    public void onClickAnchorHead() {
        showUserCard(mViewModel.getUserId());
    }

    /**
     * 显示用户信息
     * @param userId 用户id
     */
    @Override
    public void onShowUserCard(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            showUserCard(userId);
        }
    }

    /**
     * 点击支付
     */
    @Override
    public void onToPay() {
        if (mActivity != null) {
            BalanceActivity.startActivity(mActivity);
        }
    }

    /**
     * 关注或者购买守护
     */
    @Override
    public void onClickAttentionOrGuard() {
        // A followed anchor leads to buying guard; otherwise the tap follows the anchor.
        if ("1".equals(mViewModel.getAnchorMsgBean().getIsAttention())) {
            goBuyGuard();
        } else {
            attentioAnchor();
        }
    }

    /**
     * 购买守护
     */
    private void goBuyGuard() {
        // Shows a loading dialog while the url request is in flight. On success, the buy-guard url
        // gets "?uid=" plus the ViewModel's user id and opens in WebActivity. A missing url toasts
        // a data error, and a failure toasts the server message.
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
                if (resource.data.getBuyGuard() != null && !TextUtils.isEmpty(resource.data.getBuyGuard().getUrl())) {

                    WebActivity.startActivity(mActivity, resource.data.getBuyGuard().getUrl() + "?uid=" + mViewModel.getUserId());
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                }
                return;
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    /**
     * 点击编辑框
     */
    @Override
    public void onClickEdit() {
        mChatEditView.setEditable(true);
        mChatEditView.showKeyBoard();
    }

    /**
     * 点击礼物
     */
    @Override
    public void onClickGift() {
        // The gift panel takes the place of the chat list and bottom menu. onClose, the root touch
        // listener and a "8888" system message reverse this.
        mRoomBottomMenuView.setVisibility(View.GONE);
        mChatRoomView.setVisibility(View.GONE);
        mGiftListView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击商城
     */
    @Override
    public void onClickStore() {
        if (mOnUserOperationListener != null) {
            mOnUserOperationListener.openStore();
        }
    }

    /**
     * 点击菜单
     */
    @Override
    public void onClickMenu() {
        // Waits for the viewer's own room data, because the room manager entry is shown only when
        // that data marks the viewer as admin.
        if (mViewModel.getMyRoomMsg() == null) {
            ToastUtil.showToast("数据初始化中，请稍后");
            return;
        }
        mLiveRoomMenuView.setIsShowRoomManager(mViewModel.getMyRoomMsg().isAdmin());
        mLiveRoomMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击分享
     */
    @Override
    public void onClickShare() {
        // Follows the same url flow as goBuyGuard, but the share url is suffixed directly with the
        // room number, with no separator added.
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
                if (resource.data.getLiveRoomShare() != null && !TextUtils.isEmpty(resource.data.getLiveRoomShare().getUrl())) {
                    ShareBean shareBean = new ShareBean(resource.data.getLiveRoomShare().getUrl() + mViewModel.getAnchorMsgBean().getRoomNumber());
                    ShareDialog.startShareData(mActivity, shareBean);
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                }
                return;
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    /**
     * 点击退出
     */
    @Override
    public void onClickClose() {
        showIsExitDialog();
    }

    /**
     * 发送消息或@主播
     */
    @Override
    public void onSend(String content, boolean isBarrage, EditText editText) {
        // Non-empty text is sent, as barrage when isBarrage is set, and the box is cleared.
        // Sending empty text just hides the keyboard.
        if (!TextUtils.isEmpty(content)) {
            mViewModel.sendMsg(content, isBarrage);
            editText.setText("");
        } else {
            closeChatEdit();
        }
    }

    /**
     * 发送礼物
     */
    @Override
    public void onSendGift(String giftId, int mode, int totalNum) {
        // The gift panel learns of success later, from the matching gift message in
        // receiveSendGiftMsg.
        mViewModel.sendPresentGiftMsg(giftId, mode, totalNum);
    }

    /**
     * 关闭礼物列表
     */
    @Override
    public void onClose() {
        // Does nothing if the panel is already hidden.
        if (mGiftListView != null && mGiftListView.getVisibility() == View.VISIBLE) {
            mGiftListView.setVisibility(View.GONE);
            mChatRoomView.setVisibility(View.VISIBLE);
            mRoomBottomMenuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getGiftsData() {
        getRoomGiftList();
    }

    /**
     * 获取观众列表
     */
    @Override
    public void onGetJoinAudience() {
        getJoinAudienceList();
    }

    /**
     * 礼物音乐开关
     * @param giftMusicSwitch 是否播放礼物音乐
     */
    @Override
    public void onGiftMusic(boolean giftMusicSwitch) {
        if (mAnimationView != null) {
            mAnimationView.setPlayMusic(giftMusicSwitch);
        }
    }

    /**
     * 打开房管
     */
    @Override
    public void onOpenManagerList() {
        if (mOnUserOperationListener != null) {
            mOnUserOperationListener.onOpenRoomManager();
        }
    }

    /**
     * 直播间，消息字体变化
     * @param sizeGrade 消息字体
     */
    @Override
    public void onTextSizeChange(int sizeGrade) {
        if (mChatRoomView != null) {
            mChatRoomView.setTextSizeGrade(sizeGrade);
        }
    }

    /**
     * 点击大转盘游戏
     */
    @Override
    public void onTurntableGame() {
        // Follows the same url flow again. Only a usable url closes the room menu, and then the
        // host opens the game with it.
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
                if (resource.data.getTurntableGame() != null && !TextUtils.isEmpty(resource.data.getTurntableGame().getUrl())) {
                    mLiveRoomMenuView.setVisibility(View.GONE);
                    if (mOnUserOperationListener != null) {
                        mOnUserOperationListener.openTurntableGame(resource.data.getTurntableGame().getUrl());
                    }
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                }
                return;
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    @Override
    public void onEditRedPacket() {
        // The chat editor is locked only when a host listener exists to open the red packet
        // editor.
        mLiveRoomMenuView.setVisibility(View.GONE);
        if (mOnUserOperationListener != null) {
            mChatEditView.setEditable(false);
            mOnUserOperationListener.onEditRedPacket();
        }
    }

    @Override
    public void onGiftAnimation(boolean animationSwitch) {
        if (mAnimationView != null) {
            mAnimationView.setPlayAnimation(animationSwitch);
        }
    }

    /**
     * 切断点击
     */
    @Override
    public void onCutAnchor() {
        // Needs a host and an opposite anchor id, which anchorOnLinkMic stores when a link starts.
        if (mOnUserOperationListener == null) {
            return;
        }
        if (TextUtils.isEmpty(mViewModel.getLinkMicAnchorId())) {
            return;
        }
        mOnUserOperationListener.onCutLinkMicAnchor(mViewModel.getLinkMicAnchorId());
    }

    private void closeChatEdit() {
        if (mChatEditView != null) {
            mChatEditView.hideKeyBoard();
        }
    }

    /**
     * 隐藏键盘，关闭礼物列表,关闭菜单
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Closes at most one layer per touch, in this order: keyboard, gift panel, room menu.
            // It consumes the event when it closes one; otherwise it returns false so the touch
            // passes on.
            if (v.getId() == R.id.fragment_user_operation_root) {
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
            }
            return false;
        }
    };

    /**
     * 举报
     */
    private void showReportDialog() {
        // The title is formatted with the user's service phone. The list index starts at zero, so
        // the first report type is sent as 1.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_report_content, UserManager.getInstance().getUserBean().getServicePhone()))
                .setItems(GetResourceUtil.getStringArray(R.array.reportType), (dialog1, which1) -> {
                    reportUser(which1 + 1);
                })
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create();
        dialog.show();
    }

    /**
     * 举报主播
     * @param type 举报类型
     */
    public void reportUser(int type) {
        // On success, toasts the message carried in the data; otherwise toasts the resource
        // message.
        mViewModel.reportUser(type).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                ToastUtil.showToast(resource.data.getMsg());
                return;
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserCard(String userId) {
        // Needs both own room data and anchor data. The card receives the target id, the anchor
        // id, the room number and whether the viewer is an admin. Its callbacks can put an @name
        // into the chat editor or follow the anchor.
        if (mViewModel.getMyRoomMsg() == null || mViewModel.getAnchorMsgBean() == null) {
            ToastUtil.showToast( GetResourceUtil.getString(R.string.get_data_please_wait));
            return;
        }
        UserCardDialogFragment userCardDialogFragment = UserCardDialogFragment.newInstance(userId, mViewModel.getUserId(), mViewModel.getAnchorMsgBean().getRoomNumber(), mViewModel.getMyRoomMsg().isAdmin());
        userCardDialogFragment.setOnAtUserListener(new UserCardDialogFragment.OnAtUserListener() {
            @Override
            public void onAtUser(String userName) {
                if (mChatEditView != null) {
                    mChatEditView.setAtUser(userName);
                }
            }

            @Override
            public void attentionAnchor() {
                UserOperationFragment.this.attentioAnchor();
            }
        });
        userCardDialogFragment.showDialog(mActivity);
    }

    /**
     * 是否退出直播间
     */
    private void showIsExitDialog() {
        // Created lazily and reused. Its follow option marks the anchor as followed locally right
        // away, in the ViewModel and the header.
        if (mExitRoomDialog == null) {
            mExitRoomDialog = new ExitRoomDialog(mActivity);
            mExitRoomDialog.setOnExitRoomListener(new ExitRoomDialog.OnExitRoomListener() {
                @Override
                public void onAttention() {
                    mViewModel.roomAttentionAnchor();
                    mViewModel.getAnchorMsgBean().setIsAttention("1");
                    mAnchorMsgView.setAttention("1");
                }

                @Override
                public void onExit() {
                    mActivity.finish();
                }
            });
        }
        mExitRoomDialog.show();
    }

    /**
     * Holds the fragment through a WeakReference, so pending delayed messages do not keep it
     * alive. Messages that arrive after the fragment is collected are dropped.
     */
    public static class UserOperationHandler extends Handler {
        private WeakReference<UserOperationFragment> mWeakReference;

        public UserOperationHandler(UserOperationFragment userOperationFragment) {
            mWeakReference = new WeakReference<>(userOperationFragment);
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
     * 使用handler进行分发处理
     * @param message 处理消息
     */
    public void handleMessage(Message message) {
        // Central dispatcher for every message code. HANDLER_SEND_JOIN is the join timeout: it
        // drops the connection and connects again.
        switch (message.what) {
            case HANDLER_MONTH_RANK_REFRESH:
                getAnchorMonthRank();
                break;
            case HANDLER_RECEIVE_MSG:
                onReceiveMsg((ChatRoomResource) message.obj);
                break;
            case HANDLER_GET_AD:
                getRoomAd();
                break;
            case HANDLER_AGAIN_CONNECT:
                observeRoomMsg();
                break;
            case HANDLER_SEND_JOIN:
                if (mViewModel != null) {
                    mViewModel.disConnectRoom();
                    observeRoomMsg();
                }
                break;
            case HANDLER_NOT_CONCERNED:
                // Checks the follow state again, since the viewer may have followed during the
                // five-second wait. The prompt's follow action runs attentioAnchor and closes the
                // prompt.
                if (TextUtils.equals("1", mViewModel.getAnchorMsgBean().getIsAttention())) {
                    return;
                }
                FocusAnchorDialog focusAnchorDialog = new FocusAnchorDialog(mActivity, mViewModel.getAnchorMsgBean().getName(), mViewModel.getAnchorMsgBean().getHeadImg(), mViewModel.getAnchorMsgBean().getAnchorGrade());
                focusAnchorDialog.setOnAttentionTipListener(() -> {
                    attentioAnchor();
                    focusAnchorDialog.dismiss();
                });
                focusAnchorDialog.show();
                // Removes any other pending prompt message, so the prompt is shown only once.
                mHandler.removeMessages(HANDLER_NOT_CONCERNED);
                break;
        }
    }

    @Override
    public void onBackForward() {
        // The back key is treated like the close button, so it asks before leaving.
        onClickClose();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface leaves the listener null, and every use
            // of it in this class is null-checked.
            mOnUserOperationListener = (OnUserOperationListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers for back presses; onDetach clears the registration again.
        if (activity instanceof WatchLiveActivity) {
            ((WatchLiveActivity) activity).setBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof WatchLiveActivity) {
            ((WatchLiveActivity) getActivity()).setBackListener(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses animations while the fragment is stopped; onResume resumes them.
        if (mAnimationView != null) {
            mAnimationView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the callback, disconnects, and drops every pending handler message so no
        // reconnect, timeout or refresh fires later, then releases the widgets.
        mRoomChatListener = null;
        if (mViewModel != null) {
            mViewModel.disConnectRoom();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftListView != null) {
            mGiftListView.onDestroy();
        }
        if (mBarrageView != null) {
            mBarrageView.onDestroy();
        }
        if (mRoomAudienceListView != null) {
            mRoomAudienceListView.onDestroy();
        }
        if (mAnimationView != null) {
            mAnimationView.onDestroy();
        }
        if (mPkPanelView != null) {
            mPkPanelView.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber that keeps the follow state in step when it changes elsewhere. It is
     * skipped until the views exist.
     */
    @Subscribe
    public void attentionAnchorSuccess(AttentionOrCancelAttentionBean attentionOrCancelAttentionBean) {
        if (mAnchorMsgView == null) {
            return;
        }
        mViewModel.getAnchorMsgBean().setIsAttention(attentionOrCancelAttentionBean.getIsAttention());
        mAnchorMsgView.setAttention(attentionOrCancelAttentionBean.getIsAttention());
    }

    /**
     * Callbacks the host activity implements; onAttach casts the activity to this type.
     */
    public interface OnUserOperationListener {
        /**
         * 切换到对方主播
         * @param userId 对方主播id
         */
        void onCutLinkMicAnchor(String userId);

        /**
         * 主播是否处于连麦
         */
        void onAnchorIsLinkMic(boolean isLinkMic);

        /**
         * 主播结束直播
         */
        void onAnchorEndLive();

        /**
         * 转盘游戏
         * @param openTurntableUrl 转盘游戏url
         */
        void openTurntableGame(String openTurntableUrl);

        /**
         * 打开商城
         */
        void openStore();

        /**
         * 重新拉视频流
         */
        void anewPullVideo();

        /**
         * 聊天约束
         * @param tip 约束信息
         */
        void onConstraintBack(String tip);

        /**
         * 点击编辑红包
         */
        void onEditRedPacket();

        /**
         * Opens the anchor rank; tapping the charm value triggers it.
         */
        void openAnchorRank();

        /**
         * 更新视频流
         */
        void onRenewPullVideo();

        /**
         * 暂停视频流
         */
        void onPausePullVideo();

        /**
         * 打开房管列表
         */
        void onOpenRoomManager();

        /**
         * 打开VIP座位
         */
        void onOpenVipSeats();

        /**
         * 点击打开红包
         */
        void onOpenRedPacket();


        /**
         * isVertical is true when the new orientation is portrait.
         */
        void onRotatingScreen(boolean isVertical);
    }
}
