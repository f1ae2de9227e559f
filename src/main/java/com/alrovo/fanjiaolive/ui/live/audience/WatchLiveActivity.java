/*
 * Shows a live room to a viewer and swaps rooms in place without leaving the screen.
 * `startActivity` passes the room id under the "userId" extra, and `initData` reads it back.
 * `initData` also sets up the shared view model and adds `UserPrepareFragment`. Once the prepare
 * stage calls `intoRoom`, `startLivePlay` adds `LivePlayFragment` and `UserOperationFragment`,
 * tagged by their simple class names. Later callbacks find those two fragments by tag and forward
 * player or UI changes to them. A vertical swipe, a link-mic anchor pick or a new intent goes
 * through `onNewStart`, which removes every fragment and restarts from the prepare stage. The
 * activity is registered on EventBus between `onCreate` and `onDestroy`, and it draws download
 * progress events as a circular indicator.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bravoto.customview.CircleProgressView;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusGetUserMsgBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusResourceDownProgressBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.live.EditRedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.FragmentBackListener;
import com.alrovo.fanjiaolive.ui.live.RedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.RoomWebFragment;
import com.alrovo.fanjiaolive.ui.live.VipSeatsHomeFragment;
import com.alrovo.fanjiaolive.ui.live.anchor.LiveActivity;
import com.alrovo.fanjiaolive.ui.live.anchor.RoomManagementFragment;
import com.alrovo.fanjiaolive.ui.otherlive.IOtherLive;
import com.alrovo.fanjiaolive.ui.otherlive.OtherPersonPopPupWindow;
import com.alrovo.fanjiaolive.ui.rank.AnchorPodiumRankFragment;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.SlideFrameLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the host for several fragment callback interfaces, so fragments never talk to each other
 * directly. Each of them calls back here, and this class routes the call to the right fragment or
 * opens a new one in `R.id.activity_live_fl`.
 */
public class WatchLiveActivity extends BaseActivity<WatchLiveViewModel> implements UserPrepareFragment.OnPrepareListener,
        UserOperationFragment.OnUserOperationListener, SlideFrameLayout.OnCutAnchorListener, LivePlayFragment.OnLivePlayListener, RoomWebFragment.OnRoomWebListener, IOtherLive {

    /**
     * Set in `initView`. It moves the fragment container during a vertical swipe and reports room
     * switches and horizontal slides back through the listener methods below.
     */
    private SlideFrameLayout mSlideFrameLayout;
    /**
     * Popup with the other person's info for the current room. `initData` builds it, and
     * `onNewStart` rebuilds it each time the room changes, so it always holds the current user id
     * and view model.
     */
    private OtherPersonPopPupWindow otherPersonPopPupWindow;

    public static void startActivity(Activity activity, String roomNumber) {
        // An anchor who is currently broadcasting is sent back to their own broadcast screen
        // rather than into someone else's room. Everyone else gets a `WatchLiveActivity` with the
        // room number in the "userId" extra.
        if (UserManager.getInstance().getUserBean().isAnchor() && UserManager.getInstance().getUserBean().isLiving()) {
            //是主播且正在直播
            LiveActivity.startActivity(activity);
        } else {
            Intent intent = new Intent(activity, WatchLiveActivity.class);
            // The "userId" key is the same one that `initData`, `onNewIntent` and
            // `onSaveInstanceState` read or write. Renaming it here alone would make the activity
            // finish at once for lack of an id.
            intent.putExtra("userId", roomNumber);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, and `onDestroy` undoes it. While registered,
        // `showDownProgress` receives `BusResourceDownProgressBean` events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
        mSlideFrameLayout = findViewById(R.id.activity_live_slide);
        View mBg = findViewById(R.id.activity_live_fl);
        // The fragment container `activity_live_fl` is the view that follows the finger.
        // `resetView` in `onCutAnchor` puts it back after a switch.
        mSlideFrameLayout.setSlideView(mBg);
        mSlideFrameLayout.setOnCutAnchorListener(this);
    }

    @Override
    public void onCutAnchor(int index) {
        //开始准备
        cutAnchor(index);
        // `cutAnchor` runs first so the new room is queued, and only then is the slid container
        // snapped back to its rest position.
        mSlideFrameLayout.resetView();
    }

    /**
     * 水平方向的滑动
     *
     * @param offsetX
     */
    @Override
    public void onHorizontalSlide(boolean isUp, float offsetX) {
        // Looked up by the tag given in `startLivePlay`. It is null before the room is entered and
        // after any teardown.
        UserOperationFragment operationFragment = (UserOperationFragment) getSupportFragmentManager().findFragmentByTag(UserOperationFragment.class.getSimpleName());
        //滑动距离超过120且弹窗状态正常时才加载个人信息弹窗
        if (offsetX < -120 && (operationFragment == null || (operationFragment != null && operationFragment.isAdded() && operationFragment.isShowPop())) && !otherPersonPopPupWindow.isShowing()) {
            otherPersonPopPupWindow.openPop();
        }
        // The slide is forwarded whether or not the popup opened, so the operation fragment can
        // track the drag itself.
        if (operationFragment != null && operationFragment.isAdded()) {
            operationFragment.onHorizontalSlide(isUp, offsetX);
        }
    }

    /**
     * 切换主播
     *
     * @param index
     */
    private void cutAnchor(int index) {
        //开始准备
        if (index == 1) {
            // Index 1 selects the "up" anchor that the view model holds, and any other index
            // selects the "down" anchor. A null neighbour makes the swipe do nothing.
            if (mViewModel.getUpAnchor() != null) {
                onNewStart(mViewModel.getUpAnchor().getUserId());
            }
        } else {
            if (mViewModel.getDownAnchor() != null) {
                onNewStart(mViewModel.getDownAnchor().getUserId());
            }
        }
    }

    /**
     * 切换连麦的主播
     *
     * @param linkUserId 连麦主播的ID
     */
    @Override
    public void onCutLinkMicAnchor(String linkUserId) {
        // An empty id is ignored here. If it reached `onNewStart` instead, the activity would
        // finish.
        if (!TextUtils.isEmpty(linkUserId)) {
            onNewStart(linkUserId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String userNumber = "";
        // After the system recreates the activity, it also restores the old fragments. These are
        // removed so the room starts cleanly from the prepare stage with the saved id.
        if (savedInstanceState != null) {
            //处理了Activity被回收的再恢复时的情况
            userNumber = savedInstanceState.getString("userId");
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            // `commitNow` runs the removal synchronously, so no restored fragment is still present
            // when `UserPrepareFragment` is added below.
            transaction.commitNow();
        }
        // A saved id wins over the intent. The intent is consulted only when no state was saved or
        // the saved id was empty.
        if (TextUtils.isEmpty(userNumber) && getIntent() != null) {
            userNumber = getIntent().getStringExtra("userId");
        }
        // Without a room id there is nothing to watch, so the screen closes before any view model
        // or fragment is set up.
        if (TextUtils.isEmpty(userNumber)) {
            //主播的信息都不对,给我扔出去了
            finish();
            return;
        }
        // `ViewModelProviders` returns the same `WatchLiveViewModel` for this activity on every
        // call. `onNewStart` depends on that to clear and reuse it.
        mViewModel = ViewModelProviders.of(WatchLiveActivity.this).get(WatchLiveViewModel.class);
        // Vertical position for the PK view: the status bar height plus 82 dp converted to pixels,
        // stored in the view model for the fragments to read.
        int pkViewY = SizeUtil.getStatusBarHeight(this) + SizeUtil.dip2px(this, 82);
        mViewModel.setPkViewY(pkViewY);
        mViewModel.setUserId(userNumber);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, UserPrepareFragment.newInstance())
                .commit();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Created only after the id check passes. The horizontal slide handler uses this popup.
        otherPersonPopPupWindow = new OtherPersonPopPupWindow(this, userNumber, mViewModel, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current room, which may differ from the launch intent after swipes. `initData`
        // restores it after recreation.
        outState.putString("userId", mViewModel.getUserId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //页面已存在时再次启动,切换到新的主播
        super.onNewIntent(intent);
        // A null intent yields an empty id, so `onNewStart` finishes the activity. The same
        // happens with a missing extra.
        String userNumber = intent != null ? intent.getStringExtra("userId") : "";
        onNewStart(userNumber);
    }

    /**
     * 切换房间
     *
     * @param userNumber 新主播的ID
     */
    private void onNewStart(String userNumber) {
        if (TextUtils.isEmpty(userNumber)) {
            //主播的信息都不对,给我扔出去了
            finish();
            return;
        }
        // Same teardown as on restore, but with an asynchronous `commit`. The removal is still
        // queued ahead of the add below, so fragment transactions run in commit order.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
        mViewModel = ViewModelProviders.of(WatchLiveActivity.this).get(WatchLiveViewModel.class);
        // The view model is reused, not replaced, so `clear` must wipe the previous room's state
        // before the new id is set.
        mViewModel.clear();
        int pkViewY = SizeUtil.getStatusBarHeight(this) + SizeUtil.dip2px(this, 82);
        mViewModel.setPkViewY(pkViewY);
        mViewModel.setUserId(userNumber);
        // Both swipe directions stay disabled until the new room reports its neighbours through
        // `isCanCutAnchor`.
        mSlideFrameLayout.setCanDownSlide(false);
        mSlideFrameLayout.setCanUpSlide(false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, UserPrepareFragment.newInstance())
                .commit();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        otherPersonPopPupWindow = new OtherPersonPopPupWindow(this, userNumber, mViewModel, this);
    }

    public void startLivePlay() {
        // The player is added before the operation layer, so in the shared FrameLayout the
        // controls draw on top of the video. The tags set here are the keys that every forwarding
        // callback uses with `findFragmentByTag`.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, LivePlayFragment.newInstance(), LivePlayFragment.class.getSimpleName())
                .add(R.id.activity_live_fl, UserOperationFragment.newInstance(), UserOperationFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void intoRoom(BaseFragment fragment) {
        // Removes the prepare fragment that called in. Playback starts only if the anchor info has
        // loaded; otherwise this method adds nothing more.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        if (mViewModel.getAnchorMsgBean() != null) {
            startLivePlay();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开通VIP座驾
     */
    @Override
    public void onOpenVipSeats() {
        // Needs both the anchor info and the viewer's own room info, because the VIP page takes
        // the fan-group membership flag. Adding it to the back stack lets Back close it.
        if (mViewModel.getAnchorMsgBean() != null && mViewModel.getMyRoomMsg() != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_live_fl, VipSeatsHomeFragment.newInstance(mViewModel.getAnchorMsgBean(), mViewModel.getMyRoomMsg().isJoinFansGroup()))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * 主播是否开始连麦
     */
    @Override
    public void onAnchorIsLinkMic(boolean linkMic) {
        LivePlayFragment playFragment = (LivePlayFragment) getSupportFragmentManager().findFragmentByTag(LivePlayFragment.class.getSimpleName());
        if (playFragment != null && playFragment.isAdded()) {
            playFragment.setAnchorIsLickMic(linkMic);
        }
    }

    /**
     * 约束返回 需要传递信息
     *
     * @param message 信息文本
     */
    @Override
    public void onConstraintBack(String message) {
        // Skipped if the activity is already closing, so no fragment work or dialog runs on a
        // dying screen.
        if (isFinishing()) {
            return;
        }
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // `commitNow` can throw, for example once the state has already been saved. In that case
        // the same transaction is committed allowing state loss, so the room is still cleared.
        try {
            transaction.commitNow();
        } catch (Exception e) {
            transaction.commitNowAllowingStateLoss();
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so the only way out is the confirm button, which
        // finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))//设置对话框标题
                .setMessage(message)//设置显示的内容
                .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> WatchLiveActivity.this.finish())//确定按钮的响应事件
                .setCancelable(false)
                .create()//创建对话框
                .show();//显示

    }

    /**
     * 主播已下播，跳转到主页
     */
    @Override
    public void anchorNotLiving() {
        // Opens the homepage of the anchor whose room this was, then closes the viewing screen.
        PersonalHomepageActivity.startActivity(this, mViewModel.getUserId());
        finish();
    }

    /**
     * 是否可以上下切换主播
     *
     * @param upOpen
     * @param downOpen
     */
    @Override
    public void isCanCutAnchor(boolean upOpen, boolean downOpen) {
        if (mSlideFrameLayout != null) {
            // The flags are crossed on purpose in the calls: permission to slide up comes from
            // `downOpen`, and permission to slide down comes from `upOpen`.
            mSlideFrameLayout.setCanUpSlide(downOpen);
            mSlideFrameLayout.setCanDownSlide(upOpen);
        }
    }

    /**
     * 刷新背包礼物
     */
    @Override
    public void onRefreshPackGifts() {
        UserOperationFragment operationFragment = (UserOperationFragment) getSupportFragmentManager().findFragmentByTag(UserOperationFragment.class.getSimpleName());
        if (operationFragment != null && operationFragment.isAdded()) {
            operationFragment.getPackGiftsList();
        }
    }

    /**
     * 去结束直播页面
     */
    @Override
    public void onAnchorEndLive() {
        showFinishLivePage();
    }

    /**
     * Used both when the anchor ends the stream and when the page is closed. It replaces all
     * fragments with the finish page for the current user id, using the same `commitNow` fallback
     * as `onConstraintBack`.
     */
    private void showFinishLivePage() {
        if (isFinishing()) {
            return;
        }
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.add(R.id.activity_live_fl, UserLiveFinishFragment.newInstance(mViewModel.getUserId()));
        try {
            transaction.commitNow();
        } catch (Exception e) {
            transaction.commitNowAllowingStateLoss();
            e.printStackTrace();
        }
    }

    @Override
    public void openAnchorRank() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, AnchorPodiumRankFragment.newInstance("1"))
                .addToBackStack(null)
                .commit();
    }

    /**
     * 打开商城
     */
    @Override
    public void openStore() {
        // Uses the store URL from the loaded anchor info and stacks a web page over the room.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, RoomWebFragment.newInstance(mViewModel.getAnchorMsgBean().getStoreUrl()))
                .addToBackStack(null)
                .commit();
    }

    /**
     * 打开大转盘
     */
    @Override
    public void openTurntableGame(String turntableUrl) {
        // An empty turntable URL opens nothing.
        if (!TextUtils.isEmpty(turntableUrl)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_live_fl, RoomWebFragment.newInstance(turntableUrl, -1, SizeUtil.dip2px(this, 410)))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * 关闭页面时显示直播结束页
     */
    @Override
    public void onFinishPage() {
        showFinishLivePage();
    }

    /**
     * 视频分辨率改变了
     */
    @Override
    public void resolutionRatioChange(int width, int height) {
        UserOperationFragment operationFragment = (UserOperationFragment) getSupportFragmentManager().findFragmentByTag(UserOperationFragment.class.getSimpleName());
        if (operationFragment != null && operationFragment.isAdded()) {
            // Rotation is offered only for landscape video: 1280x720 enables it, while 720x1280 or
            // a square 720x720 disables it.
            if (width > height) {
                operationFragment.setCanRotatingScreen(true);
            } else {
                operationFragment.setCanRotatingScreen(false);
            }
        }
    }

    /**
     * 重新拉流
     */
    @Override
    public void anewPullVideo() {
        LivePlayFragment fragment = (LivePlayFragment) getSupportFragmentManager().findFragmentByTag(LivePlayFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            // Each pull-stream callback below is a no-op when the player fragment is absent or
            // detached.
            fragment.repetitionPlay();
        }
    }

    /**
     * 停止拉流
     */
    @Override
    public void onPausePullVideo() {
        LivePlayFragment fragment = (LivePlayFragment) getSupportFragmentManager().findFragmentByTag(LivePlayFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            fragment.onPausePullVideo();
        }
    }

    /**
     * 重新拉流
     */
    @Override
    public void onRenewPullVideo() {
        LivePlayFragment fragment = (LivePlayFragment) getSupportFragmentManager().findFragmentByTag(LivePlayFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            fragment.onRenewPullVideo();
        }
    }

    @Override
    public void onEditRedPacket() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, EditRedPacketFragment.newInstance(mViewModel.getUserId(), mViewModel.getAnchorMsgBean().getRoomNumber(), false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onOpenRedPacket() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, RedPacketFragment.newInstance(mViewModel.getUserId()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onRotatingScreen(boolean isVertical) {
        LivePlayFragment fragment = (LivePlayFragment) getSupportFragmentManager().findFragmentByTag(LivePlayFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded()) {
            fragment.setVerticalScreen(isVertical);
        }
    }


    @Override
    public void onOpenRoomManager() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, RoomManagementFragment.newInstance(mViewModel.getAnchorMsgBean().getRoomNumber(), false))
                .addToBackStack(null)
                .commit();
    }

    //fragment的回退监听接口
    private FragmentBackListener backListener = null;

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
        //当fragment设置了回退监听监听时,就不走定义在Activity里的退出回退了
        if (backListener != null) {
            backListener.onBackForward();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Null whenever no indicator is on screen. `showDownProgress` creates it lazily and drops it
     * at 100% or on a null event.
     */
    private CircleProgressView mProgressView;

    /**
     * 显示资源下载的进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void showDownProgress(BusResourceDownProgressBean bus) {
        // A null event works as a signal to hide: the indicator is detached from its parent and
        // forgotten.
        if (bus == null) {
            if (mProgressView != null) {
                if (mProgressView.getParent() != null) {
                    ((ViewGroup) mProgressView.getParent()).removeView(mProgressView);
                }
                mProgressView = null;
            }
            return;
        }
        if (mProgressView == null) {
            mProgressView = new CircleProgressView(this);
            // A 50 dp square pinned to the right edge, centred vertically, added over everything
            // on the window's root view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtil.dip2px(this, 50), SizeUtil.dip2px(this, 50));
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mProgressView.setLayoutParams(params);
            mProgressView.setPaintColor("#40A5ED");
            mProgressView.setTextColor("#40A5ED");
            mProgressView.setPaintWidth(SizeUtil.dip2px(this, 6));
            mProgressView.setTextSize(SizeUtil.dip2px(this, 12));
            ((ViewGroup) this.getWindow().getDecorView().getRootView()).addView(mProgressView);
        }
        int progress = 0;
        try {
            // Percentage from the byte counts: 30 of 120 gives 25. With a total of 0, float
            // division does not throw. 0/0 gives NaN, which casts to 0, and a positive size over 0
            // gives infinity, which casts to `Integer.MAX_VALUE` and is then clamped to 100.
            progress = (int) (((float) bus.getCurrentSize() / (float) bus.getTotalSize()) * 100f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        mProgressView.setProgress(progress);
        // On completion the view is removed and nulled, so the next download builds a fresh one.
        if (progress == 100) {
            if (mProgressView.getParent() != null) {
                ((ViewGroup) mProgressView.getParent()).removeView(mProgressView);
            }
            mProgressView = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first. After that, `BusGetUserMsgBean` is posted for the other
        // subscribers.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new BusGetUserMsgBean());
        super.onDestroy();
    }

    /**
     * 个人信息弹窗点击他人头像
     *
     * @param item
     */
    @Override
    public void onClick(HomeUserBean item) {
        // Goes through the static launcher, so an anchor who is broadcasting is sent to their own
        // broadcast screen. Either way, this screen then closes.
        startActivity(this, item.getUserId());
        finish();
    }
}
