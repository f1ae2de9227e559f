/*
 * The screen starts behind a permission check: camera, then microphone, and only when both are
 * granted does it add the preview and the prepare page. Callbacks from the fragments are forwarded
 * to the push fragment or the operation layer, which are found by tag. When neither is added, the
 * call is dropped. Panels are stacked on the back stack without a tag, so back presses and
 * removeAllFragments close them. Ending the broadcast swaps everything for the finish page, and
 * going live again clears that page and returns to the prepare page. EventBus delivers the beauty
 * and sticker open requests while the activity is between onCreate and onDestroy.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.faceunity.nama.FURenderer;
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusGetUserMsgBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusOpenBeautyPealBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusOpenStickerPealBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.live.AnchorVipSeatsHomeFragment;
import com.alrovo.fanjiaolive.ui.live.EditRedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.FragmentBackListener;
import com.alrovo.fanjiaolive.ui.live.RedPacketFragment;
import com.alrovo.fanjiaolive.ui.live.RoomWebFragment;
import com.alrovo.fanjiaolive.ui.rank.AnchorPodiumRankFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.SlideFrameLayout;
import com.google.gson.Gson;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播直播页面
 * The anchor's live screen. It owns the beauty renderer and routes between its fragments:
 * camera preview (LivePushFragment) under the prepare page, then the preview pushing under the
 * operation layer, then the finish page; panels (push settings, beauty, stickers, VIP seats, rank,
 * room management, red packets, H5) open over them. All fragments share the activity's
 * LiveViewModel.
 */
public class LiveActivity extends BaseActivity<LiveViewModel> implements AnchorPrepareFragment.OnAnchorPrepareListener,
        LivePushFragment.OnLivePushListener, AnchorOperationFragment.OnAnchorOperationListener,
        PushConfigFragment.OnPushConfigListener, AnchorLiveFinishFragment.OnAnchorFinishListener,
        SlideFrameLayout.OnCutAnchorListener, RoomWebFragment.OnRoomWebListener {

    /**
     * PermissionManger request codes.
     */
    private static final int PERMISSION_CAMERA = 1;
    private static final int PERMISSION_RECORD_AUDIO = 3;

    /**
     * Each tag is used only for the fragment of that class. The lookups below find it by this tag,
     * so these fragments must always be added with their tag. Fragments added through addPanel
     * have no tag and cannot be found this way.
     */
    private static final String TAG_PUSH = LivePushFragment.class.getSimpleName();
    private static final String TAG_PREPARE = AnchorPrepareFragment.class.getSimpleName();
    private static final String TAG_OPERATION = AnchorOperationFragment.class.getSimpleName();
    private static final String TAG_FINISH = AnchorLiveFinishFragment.class.getSimpleName();
    private static final String TAG_BEAUTY = BeautySetFragment.class.getSimpleName();

    private SlideFrameLayout mSlideFrameLayout;
    private FURenderer mFURenderer;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LiveActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSlideFrameLayout = findViewById(R.id.activity_live_slide);
        // The slide layout moves the fragment container, and it reports horizontal drags back
        // through onCutAnchor and onHorizontalSlide.
        mSlideFrameLayout.setSlideView(findViewById(R.id.activity_live_fl));
        mSlideFrameLayout.setOnCutAnchorListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model is scoped to this activity, so it outlives a recreation even though the
        // fragments are thrown away below. The push config read next is therefore the one already
        // held.
        mViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        // The renderer exists before any fragment attaches, since they all take it from here.
        int cameraId = getCameraId(mViewModel.getPushConfigBean().getCamera());
        mFURenderer = new FURenderer.Builder(this)
                .setCameraFacing(cameraId)
                .setInputImageOrientation(FURenderer.getCameraOrientation(cameraId))
                .build();
        // After the activity was recreated the broadcast cannot go on: whatever was restored is
        // dropped and the anchor starts again from the prepare page.
        if (savedInstanceState != null) {
            // This commits synchronously, so the restored push fragment is already gone when
            // showPrepare checks TAG_PUSH. Without this, showPrepare would find the restored
            // fragment and return without adding a preview.
            removeAllFragments(false);
        }
        checkPermissionAndPrepare();
    }

    public FURenderer getFURenderer() {
        return mFURenderer;
    }

    /**
     * Only CAMERA_REAR maps to the back camera. Every other value, including an unknown one, gives
     * the front camera.
     */
    private static int getCameraId(int camera) {
        return camera == PushConfigBean.CAMERA_REAR ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Camera first, then the microphone; the preview starts once both are granted.
     */
    private void checkPermissionAndPrepare() {
        // Each missing permission is requested and the method returns. The grant callback calls it
        // again, so with both missing the order is: request camera, grant, re-enter, request
        // microphone, grant, re-enter, showPrepare.
        if (!PermissionManger.hasPermission(this, PERMISSION_CAMERA)) {
            PermissionManger.getPermission(this, PERMISSION_CAMERA);
            return;
        }
        if (!PermissionManger.hasPermission(this, PERMISSION_RECORD_AUDIO)) {
            PermissionManger.getPermission(this, PERMISSION_RECORD_AUDIO);
            return;
        }
        showPrepare();
    }

    @Override
    protected void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        // Request codes other than these two fall through to the base class and do not restart the
        // flow.
        if (requestCode == PERMISSION_CAMERA || requestCode == PERMISSION_RECORD_AUDIO) {
            checkPermissionAndPrepare();
        }
    }

    /**
     * Without the camera or the microphone there is no broadcast: the toast says why and the page
     * closes.
     */
    @Override
    protected void getPermissionFailed(int requestCode) {
        super.getPermissionFailed(requestCode);
        if (requestCode == PERMISSION_CAMERA || requestCode == PERMISSION_RECORD_AUDIO) {
            finish();
        }
    }

    /**
     * 准备直播：相机预览和准备页
     */
    private void showPrepare() {
        // This guard keeps a second preview from being added when the flow is entered again, such
        // as after a late permission grant. It also avoids committing into an activity that is
        // closing.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(TAG_PUSH) != null) {
            return;
        }
        // The preview goes in first so the prepare page lies over it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, LivePushFragment.newInstance(), TAG_PUSH)
                .add(R.id.activity_live_fl, AnchorPrepareFragment.newInstance(), TAG_PREPARE)
                .commit();
    }

    private LivePushFragment getPushFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PUSH);
        // The result is null once the fragment has been removed, for example on the finish page.
        // Every caller checks for null, so the request is then silently ignored.
        return fragment != null && fragment.isAdded() ? (LivePushFragment) fragment : null;
    }

    private AnchorOperationFragment getOperationFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_OPERATION);
        return fragment != null && fragment.isAdded() ? (AnchorOperationFragment) fragment : null;
    }

    /**
     * Closes the open panels, then removes every fragment.
     */
    private void removeAllFragments(boolean allowStateLoss) {
        FragmentManager manager = getSupportFragmentManager();
        try {
            // Popping everything first undoes each panel's add, so no back stack entry is left for
            // a later back press to reverse. The pop throws once the state is saved, which is why
            // the exception is caught and the removal still goes on.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This list also holds fragments that are not on the back stack, such as the beauty panel,
        // so those are removed too.
        List<Fragment> fragmentList = manager.getFragments();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // commitNow throws if the state is already saved. Callers that may run then pass true and
        // accept the loss. Both variants run synchronously, so a following tag lookup or add sees
        // the result.
        if (allowStateLoss) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    /**
     * Panels get no tag and one back stack entry each, so a back press, or RoomWebFragment's
     * outside tap, pops only the topmost panel.
     */
    private void addPanel(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The room number from the start reply, else the anchor's own.
     */
    private String getRoomNumber() {
        // The start reply is null before going live and after clearData, so the anchor's stored
        // profile is the fallback.
        LiveRoomBean liveRoomBean = mViewModel.getLiveRoomBean();
        if (liveRoomBean != null && liveRoomBean.getUserInfo() != null
                && !TextUtils.isEmpty(liveRoomBean.getUserInfo().getRoomNumber())) {
            return liveRoomBean.getUserInfo().getRoomNumber();
        }
        return UserManager.getInstance().getUserBean().getRoomNumber();
    }

    // ---------------- AnchorPrepareFragment ----------------

    /**
     * 开播成功：准备页换成操作层，开始推流
     */
    @Override
    public void startLiveSuccess() {
        // Removing the prepare page and adding the operation layer in one transaction means no
        // frame shows neither page.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prepare = getSupportFragmentManager().findFragmentByTag(TAG_PREPARE);
        if (prepare != null) {
            transaction.remove(prepare);
        }
        transaction.add(R.id.activity_live_fl, AnchorOperationFragment.newInstance(), TAG_OPERATION);
        transaction.commit();
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.startPush();
        }
    }

    @Override
    public void setVideoConfig() {
        addPanel(PushConfigFragment.newInstance());
    }

    @Override
    public void openCamera() {
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.openCamera();
        }
    }

    @Override
    public void closeCamera() {
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.closeCamera();
        }
    }

    // ---------------- PushConfigFragment ----------------

    @Override
    public void onChangeVideoQuality() {
        // Both the preview and the prepare page follow the new quality. The prepare page is gone
        // once live, which is why it is looked up and checked for isAdded.
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.setVideoQuality();
        }
        Fragment prepare = getSupportFragmentManager().findFragmentByTag(TAG_PREPARE);
        if (prepare != null && prepare.isAdded()) {
            ((AnchorPrepareFragment) prepare).setVideoQuality();
        }
    }

    // ---------------- LivePushFragment ----------------

    /**
     * The link failed or ended. The other side is told only while this side still counts as
     * linked; after a hang-up the operation layer has already reset that.
     */
    @Override
    public void onCreateLinkMicError() {
        // The flag passed along tells the operation layer whether it still counts as linked, which
        // decides if the other side is told.
        AnchorOperationFragment operationFragment = getOperationFragment();
        if (operationFragment != null) {
            operationFragment.onCreateLinkError(mViewModel.isLinking());
        }
    }

    @Override
    public void onCreateLinkMicSuccess() {
        AnchorOperationFragment operationFragment = getOperationFragment();
        if (operationFragment != null) {
            operationFragment.onCreateLinkSuccess();
        }
    }

    /**
     * "Exit" in the push-failed dialog ends the broadcast.
     */
    @Override
    public void onFinishPush() {
        onLiveFinish();
    }

    // ---------------- AnchorOperationFragment ----------------

    @Override
    public void onLinkVideo() {
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.onLink();
        }
    }

    /**
     * 关播：停止推流、断开房间，显示本场数据
     */
    @Override
    public void onLiveFinish() {
        // The finish tag guards against a second end request, such as a push failure and the
        // operation layer's exit both arriving, which would otherwise add two finish pages.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(TAG_FINISH) != null) {
            return;
        }
        // The end time is stored in the shared view model before the finish page is added.
        mViewModel.setLiveEndTime(System.currentTimeMillis());
        // Removing the push and operation fragments stops the push and leaves the chat room.
        removeAllFragments(true);
        // The synchronous commit makes TAG_FINISH visible at once, so an immediately repeated call
        // returns at the guard above.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_live_fl, AnchorLiveFinishFragment.newInstance(), TAG_FINISH)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onOpenVipSeats() {
        LiveRoomBean liveRoomBean = mViewModel.getLiveRoomBean();
        if (liveRoomBean == null || liveRoomBean.getUserInfo() == null) {
            return;
        }
        AnchorMsgBean anchorMsgBean;
        try {
            // The start reply's user info carries the same JSON fields as the anchor bean.
            Gson gson = new Gson();
            // The user info is written to JSON and read back as an AnchorMsgBean. Fields with
            // matching JSON names carry over and the rest keep their defaults. If the conversion
            // throws, a toast is shown and no panel opens.
            anchorMsgBean = gson.fromJson(gson.toJson(liveRoomBean.getUserInfo()), AnchorMsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
            return;
        }
        addPanel(AnchorVipSeatsHomeFragment.newInstance(anchorMsgBean));
    }

    @Override
    public void onOpenAnchorRank() {
        addPanel(AnchorPodiumRankFragment.newInstance("1"));
    }

    @Override
    public void onOpenManagerList() {
        addPanel(RoomManagementFragment.newInstance(getRoomNumber(), true));
    }

    /**
     * 被系统强制下播：提示后关闭页面
     */
    @Override
    public void onConstraintBack(String tip) {
        if (isFinishing()) {
            return;
        }
        // The first attempt throws once the state is saved. The retry then removes the fragments
        // while allowing state loss, so the tip still shows over an empty screen.
        try {
            removeAllFragments(false);
        } catch (Exception e) {
            e.printStackTrace();
            removeAllFragments(true);
        }
        // The dialog is not cancelable, so back and outside taps are ignored and only confirm
        // closes the page.
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(tip)
                .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> LiveActivity.this.finish())
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void openStore() {
        LiveRoomBean liveRoomBean = mViewModel.getLiveRoomBean();
        // Without a start reply or a store address, the tap does nothing.
        if (liveRoomBean != null && !TextUtils.isEmpty(liveRoomBean.getStoreUrl())) {
            addPanel(RoomWebFragment.newInstance(liveRoomBean.getStoreUrl()));
        }
    }

    @Override
    public void onOpenRedPacket() {
        addPanel(RedPacketFragment.newInstance(mViewModel.getUserId()));
    }

    @Override
    public void onEditRedPacket() {
        addPanel(EditRedPacketFragment.newInstance(mViewModel.getUserId(), getRoomNumber(), true));
    }

    @Override
    public void onVideoMirror() {
        LivePushFragment pushFragment = getPushFragment();
        if (pushFragment != null) {
            pushFragment.cutMirror();
        }
    }

    @Override
    public void openTurntableGame(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A width of -1 is MATCH_PARENT, and the height is 410 dp converted to pixels; at a
            // density of 3 that is about 1230 px. Because the height is not 0, RoomWebFragment
            // skips its two-thirds default.
            addPanel(RoomWebFragment.newInstance(url, -1, SizeUtil.dip2px(this, 410)));
        }
    }

    // ---------------- AnchorLiveFinishFragment ----------------

    /**
     * 再次开播：清空本场数据，回到准备页
     */
    @Override
    public void onAnchorLiveAgain() {
        // Removing the finish page and anything left happens synchronously, so showPrepare no
        // longer finds a TAG_PUSH fragment and adds a fresh preview.
        removeAllFragments(true);
        mViewModel.clearData();
        // The new preview starts on the front camera.
        mViewModel.getPushConfigBean().setCamera(PushConfigBean.CAMERA_FRONT);
        int cameraId = getCameraId(PushConfigBean.CAMERA_FRONT);
        mFURenderer.onCameraChange(cameraId, FURenderer.getCameraOrientation(cameraId));
        showPrepare();
    }

    // ---------------- RoomWebFragment ----------------

    @Override
    public void onRefreshPackGifts() {
        // The refresh reaches the backpack only while live. Before going live or on the finish
        // page there is no operation layer, and the request is dropped.
        AnchorOperationFragment operationFragment = getOperationFragment();
        if (operationFragment != null) {
            operationFragment.getPackGiftsList();
        }
    }

    // ---------------- SlideFrameLayout ----------------

    /**
     * An anchor has no other room to switch to: the page just springs back.
     */
    @Override
    public void onCutAnchor(int direction) {
        mSlideFrameLayout.resetView();
    }

    @Override
    public void onHorizontalSlide(boolean isFinish, float distance) {
        // Drags are passed on only while the operation layer exists. Before going live they move
        // nothing.
        AnchorOperationFragment operationFragment = getOperationFragment();
        if (operationFragment != null) {
            operationFragment.onHorizontalSlide(isFinish, distance);
        }
    }

    // ---------------- menu panels ----------------

    /**
     * 打开美颜面板：建一次，之后只显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openBeautyPanel(BusOpenBeautyPealBean bean) {
        // The beauty panel is tagged and kept off the back stack, so a back press does not close
        // it. Later opens reuse the one instance and only make its view visible again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BEAUTY);
        if (fragment != null && fragment.isAdded()) {
            ((BeautySetFragment) fragment).setViewVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_live_fl, BeautySetFragment.newInstance(), TAG_BEAUTY)
                    .commit();
        }
    }

    /**
     * 打开贴纸面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openStickerPanel(BusOpenStickerPealBean bean) {
        // Unlike the beauty panel, each open adds a new sticker panel on the back stack, which a
        // back press removes.
        addPanel(PropPasterFragment.newInstance());
    }

    //fragment的回退监听接口
    private FragmentBackListener backListener = null;

    /**
     * The listener is held until it is replaced. onBackPressed calls it only when no panel is
     * open.
     */
    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * An open panel closes first; otherwise the operation layer, while live, takes the back press
     * (it asks whether to end the broadcast).
     */
    @Override
    public void onBackPressed() {
        // While a panel is open, the default handling pops it, so the listener is never asked at
        // that point.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (backListener != null) {
            backListener.onBackForward();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before the post, so this activity does not receive its own event.
        // Any other subscriber reloads the user's data.
        EventBus.getDefault().unregister(this);
        // The broadcast changed the user's data (live state, charm), so it is loaded again.
        EventBus.getDefault().post(new BusGetUserMsgBean());
        super.onDestroy();
    }
}
