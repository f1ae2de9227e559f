/*
 * Runs the anchor's camera capture and stream publishing for a live room, and switches it between
 * a plain push and a link-mic mode that pulls a remote stream and shows it beside the local one.
 * initData builds the pusher and its config from the shared LiveViewModel's push settings and
 * starts the preview, and the host then calls startPush. onLink asks LinkMicManager to join a
 * room, and its callbacks onJoinRoom, onMergeStream and onRemoteError drive joinLinkSuccess,
 * mergeStreamSuccess and onPullRemoteError, which flip mIsCutPush and hand the pusher to the
 * manager or back to a plain push. Event-bus messages switch the camera, toggle the flash or end
 * link-mic, each camera frame passes through the activity's FURenderer, and a phone-state listener
 * pauses pushing during calls.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.faceunity.nama.FURenderer;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusBreakLinkMicBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutCameraBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutFlashLightBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.LinkMicManager;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host activity must be a LiveActivity, because initView casts to it, and should implement
 * OnLivePushListener; the fragment is registered with EventBus from onCreate until onDestroy.
 */
public class LivePushFragment extends BaseFragment<LiveViewModel> implements ITXLivePushListener, TXLivePusher.VideoCustomProcessListener, LinkMicManager.OnLinkMicListener {
    private static final String TAG = "LivePushFragment";
    private TXCloudVideoView mVideoView; //视频view
    private TXLivePusher mPusher;  //推流
    private TXLivePushConfig mPushConfig;  //推送流配置

    private boolean mFlashTurnOn; //是否开启闪光灯
    private boolean mHWVideoEncode; //硬件编码
    private boolean mIsMirror; //是否镜像
    /**
     * Set by startPush even in the PC-push case, where no stream is started. joinLinkSuccess stops
     * the pusher only when this is set, and events -1307 and -1313 clear it.
     */
    private boolean mVideoPublish; //是否视频发布
    /**
     * Chooses the route taken in regainPush and blocks cutVideoConfig while set; it is true from
     * joinLinkSuccess until onPullRemoteError.
     */
    private boolean mIsCutPush; //是否观众连麦模式推流

    /**
     * Created on the first onLink and reused for later link requests; while it is null, the link
     * handlers do nothing.
     */
    private LinkMicManager mLinkMicManager; //连麦管理

    private OnLivePushListener mOnLivePushListener; //推流监听
    private PhoneStateListener mPhoneStateListener;

    /**
     * Taken from the LiveActivity; this fragment only forwards surface lifecycle, frames and
     * camera changes to it.
     */
    private FURenderer mFURenderer;

    public static LivePushFragment newInstance() {
        return new LivePushFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException here, which
            // is caught so the listener stays null; every later use of mOnLivePushListener is
            // null-checked for that reason.
            mOnLivePushListener = (OnLivePushListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_push;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mVideoView = rootView.findViewById(R.id.fragment_live_push_video);
        // Requires the hosting activity to be a LiveActivity; any other host fails here with a
        // ClassCastException.
        mFURenderer = ((LiveActivity) getActivity()).getFURenderer();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must run before setVideoQuality, which reads the DPI choice from this view model; the
        // activity scope gives the same instance to anything else that asks the activity for it.
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);
        mPusher = new TXLivePusher(mActivity);
        mPushConfig = new TXLivePushConfig();
        // Listeners and pause settings go into mPushConfig before it is applied, then
        // setVideoQuality adjusts the pusher's config and reapplies mPushConfig, and the focus
        // setting is applied last.
        setVideoParameter();
        mPusher.setConfig(mPushConfig);
        setVideoQuality();
        setIsAutoFocus(true);

        mPusher.startCameraPreview(mVideoView);    //启动本地相机预览

        // The same listener object is unregistered in onDestroy with LISTEN_NONE, which is why it
        // is kept in a field.
        mPhoneStateListener = new MyPhoneStateListener(mPusher);
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void setVideoParameter() {
        mPushConfig.setVideoEncodeGop(5);//GOP为5
        mPushConfig.enableNearestIP(true);//开启就近选路功能
        mPushConfig.setPauseImg(300, 5);   //推流暂停时的补帧设置
        // Decoded at the drawable's own density and handed to the config as the image pushed while
        // paused.
        Bitmap bitmap = decodeResource(getResources(), R.drawable.icon_pause_live);
        mPushConfig.setPauseImg(bitmap);
        mPushConfig.setPauseFlag(3);
        mPusher.setPushListener(this);   //推流回调
        mPusher.setVideoProcessListener(this);
        mPusher.setMicVolume(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the video view and pusher that onStop paused; the null check skips this when
        // either is not yet set.
        if (mVideoView != null && mPusher != null) {
            mVideoView.onResume();
            mPusher.resumePusher();
        }
    }

    /**
     * 设置视频质量
     */
    public void setVideoQuality() {
        // Picks encoder quality, frame rate and bitrate from the stored DPI choice: standard gets
        // 15 fps with no explicit bitrate, high gets 18 fps at 1000, and any other value falls to
        // the top level with 21 fps at 1300. cutVideoConfig calls this again to restore these
        // settings after link-mic.
        switch (mViewModel.getPushConfigBean().getDpi()) {
            case PushConfigBean.DPI_STANDARD:
                mPusher.setVideoQuality(1, false, false);
                mPusher.getConfig().setVideoFPS(15);//设置帧率
                break;
            case PushConfigBean.DPI_HIGH:
                mPusher.setVideoQuality(2, false, false);
                mPusher.getConfig().setVideoFPS(18);
                mPusher.getConfig().setVideoBitrate(1000);
                break;
            default:
                mPusher.setVideoQuality(3, false, false);
                mPusher.getConfig().setVideoFPS(21);
                mPusher.getConfig().setVideoBitrate(1300);
                break;
        }
        // Hardware acceleration is set on mPushConfig and that object is applied, after the
        // frame-rate and bitrate changes above were made through getConfig().
        mPushConfig.setHardwareAcceleration(1);
        mPusher.setConfig(mPushConfig);
    }

    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // The stream is opened only so that TypedValue receives the density of the folder the
        // drawable resolved from; it is closed at once and the bitmap is decoded separately.
        InputStream is = resources.openRawResource(id, value);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting the target density to the source density keeps BitmapFactory from scaling the
        // image to the screen density, so the pause image keeps its pixel size.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * 开始推流，PC推流时只停止本地预览
     */
    public void startPush() {
        // Without a room bean there is no push address, so nothing starts and mVideoPublish is
        // left unchanged.
        if (mViewModel == null || mViewModel.getLiveRoomBean() == null) {
            return;
        }
        LogUtil.warnInfo(TAG, "正常推流");
        // When the stream comes from a PC, this device sends nothing and only its camera preview
        // is stopped, yet the fragment still counts as publishing.
        if (mViewModel.getPushConfigBean().getIsPcPush() != PushConfigBean.COMPUTER_PUSH) {
            mPusher.startPusher(mViewModel.getLiveRoomBean().getVideoAddress());
        } else {
            mPusher.stopCameraPreview(true);
        }
        mVideoPublish = true;
    }

    public void regainPush() {
        // Stops any running push before restarting it; in link-mic mode the pusher is handed back
        // to LinkMicManager instead of pushing to the room address.
        if (mPusher != null && mPusher.isPushing()) {
            mPusher.stopPusher();
        }
        if (mIsCutPush && mLinkMicManager != null) {
            mLinkMicManager.addPush(mPusher);
        } else {
            startPush();
        }
    }


    /**
     * 结束连麦推流。
     * 取消移动推流，置为一开始的推流方式，以及推流配置项
     */
    public void cutVideoConfig() {
        // Skipped while link-mic pushing is active, which is why onPullRemoteError clears
        // mIsCutPush before calling this; it then restores quality, turns echo cancellation off
        // and resets mic volume.
        if (mPusher != null && !mIsCutPush) {
            setVideoQuality();
            TXLivePushConfig config = mPusher.getConfig();
            config.enableAEC(false);
            mPusher.setMicVolume(2);
            mPusher.setConfig(config);
        }
    }

    /**
     * 关掉连麦
     *
     * @param busBreakLinkMicBean
     */
    @Subscribe
    public void breakLinkMic(BusBreakLinkMicBean busBreakLinkMicBean) {
        // Acts only if a link was set up and the view model still holds link data; the teardown
        // stops the link streams and removes the remote view.
        if (mLinkMicManager != null && mViewModel.getLinkMicPkBean() != null) {
            onPullRemoteError();
            removeRemoteVideo();
        }
    }

    //连麦出错，恢复普通推流
    public void onPullRemoteError() {
        // Order matters: link pull and push stop first, mIsCutPush is cleared so cutVideoConfig is
        // not skipped, then the plain push restarts. The host is told of a link error on every
        // call, even when there was no link to undo, so a failed merge or remote error reaches it.
        if (mLinkMicManager != null && mViewModel.getLinkMicPkBean() != null) {
            mLinkMicManager.stopLinkPullAndPush(mPusher);
            mIsCutPush = false;
            cutVideoConfig();
            startPush();
        }
        createLinkMicError();
    }

    /*
    退出连麦
    * */
    private void removeRemoteVideo() {
        // Posted to the main thread because it changes views; skipped once the activity is
        // finishing.
        ExecutorsUtil.mainThread.execute(() -> {
            if (mActivity.isFinishing()) return;
            View subView = null;
            try {
                // Takes the second child of the shared parent as the remote view, which matches
                // setLinkView appending it after the local video view when that is the parent's
                // only child; if there is no such child the lambda stops.
                subView = ((ViewGroup) mVideoView.getParent()).getChildAt(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subView == null) return;
            ((ViewGroup) mVideoView.getParent()).removeView(subView);
            // The local view is sized back to the full root view and its top margin reset, undoing
            // setLinkView's half-width layout.
            int width = mVideoView.getRootView().getWidth();
            int height = mVideoView.getRootView().getHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = 0;
        });
    }

    /**
     * 加入连麦房间
     */
    public void onLink() {
        // Runs only while the view model reports an active link; if the room number is missing,
        // the host gets a link error at once.
        if (!mViewModel.isLinking()) {
            return;
        }
        if (mViewModel.getLinkMicPkBean() == null
                || TextUtils.isEmpty(mViewModel.getLinkMicPkBean().getLinkMicRoomNumber())) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
            createLinkMicError();
            return;
        }
        if (mLinkMicManager == null) {
            // Built once with the room service data and screen width; its join, merge and error
            // results come back through onJoinRoom, onMergeStream and onRemoteError.
            mLinkMicManager = new LinkMicManager(mActivity, this, mViewModel.getRoomServiceBean(), SizeUtil.getScreenWidth(mActivity));
            mLinkMicManager.setOnLinkMicListener(this);
        }
        // The outcome arrives later through onJoinRoom, not as a return value.
        mLinkMicManager.joinRoom(mViewModel.getRoomLoginBean());
    }

    /**
     * 进入连麦房间成功
     */
    private void joinLinkSuccess() {
        //当前推流中,则暂停推流,变换推流方式为移动推流
        if (mVideoPublish) {
            // A running plain push is stopped first; the pusher is then handed to LinkMicManager
            // and the remote stream is pulled from the link URL.
            mPusher.stopPusher();
            mVideoPublish = false;
        }
        mIsCutPush = true;//当前推流方式改为移动推流
        mLinkMicManager.addPush(mPusher);
        mLinkMicManager.pullRemoteVideo(mViewModel.getLinkMicPkBean().getLinkVideoUrl());
    }

    /**
     * 合流成功
     */
    private void mergeStreamSuccess() {
        // The link may have ended while merging; in that case the link is torn down and the plain
        // push restored instead of showing the split view.
        if (!mViewModel.isLinking()) {
            onPullRemoteError();
            return;
        }
        // Reports the merge through the view model, places the remote view beside the local one,
        // then tells the host.
        mViewModel.sendMergeStreamSuccessMsg();
        setLinkView(mLinkMicManager.getRemoteView());
        if (mOnLivePushListener != null) {
            mOnLivePushListener.onCreateLinkMicSuccess();
        }
    }

    /**
     * 进入连麦房间失败
     */
    private void joinLinkFailed() {
        createLinkMicError();
    }

    /**
     * 设置连麦之后的View
     */
    private void setLinkView(View remoteView) {
        if (remoteView == null) {
            return;
        }
        // Each view gets half the current width and a 9:16 box. Integer division rounds first:
        // width 1080 gives 540, and 540 / 9 * 16 = 960, while a half width of 545 also gives 60 *
        // 16 = 960.
        int width = mVideoView.getWidth() / 2;
        int height = width / 9 * 16;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Both views use the same top offset from the view model, and the remote one is pinned to
        // the right edge by gravity.
        layoutParams.topMargin = mViewModel.getPkViewY();

        if (getView() != null) {
            // Requested so that the local view's changed size takes effect.
            getView().requestLayout();
        }

        FrameLayout.LayoutParams remoteLayoutParams = new FrameLayout.LayoutParams(width, height);
        remoteLayoutParams.gravity = Gravity.RIGHT;
        remoteLayoutParams.topMargin = mViewModel.getPkViewY();
        ((ViewGroup) mVideoView.getParent()).addView(remoteView, remoteLayoutParams);
    }

    /**
     * 切换摄像头
     */
    @Subscribe
    public void setSwitchCamera(BusCutCameraBean busCutCameraBean) {
        if (mPusher != null && mPushConfig != null) {
            // The new camera id is derived from the setting before it is flipped: a stored front
            // camera means switching to the back one, and any other value means switching to the
            // front.
            int cameraId = (mViewModel.getPushConfigBean().getCamera() == PushConfigBean.CAMERA_FRONT) ?
                    Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            // 切换 Config 里的设置
            if (mViewModel.getPushConfigBean().getCamera() == PushConfigBean.CAMERA_FRONT) {
                mViewModel.getPushConfigBean().setCamera(PushConfigBean.CAMERA_REAR);
            } else {
                mViewModel.getPushConfigBean().setCamera(PushConfigBean.CAMERA_FRONT);
            }
            //切换推流的 Camera
            mPusher.switchCamera();

            // The beauty renderer is told the new camera and its orientation so it handles frames
            // from that camera.
            int orientation = FURenderer.getCameraOrientation(cameraId);
            mFURenderer.onCameraChange(cameraId, orientation);
        }
    }

    /**
     * 开启或关闭闪光灯
     */
    @Subscribe
    public void openOrCloseFlashLight(BusCutFlashLightBean busCutFlashLightBean) {
        if (mPusher != null) {
            // Turning off ignores the pusher's result and clears the flag; turning on leaves the
            // flag false and shows a toast when the pusher reports failure.
            if (mFlashTurnOn) {
                mPusher.turnOnFlashLight(false);
                mFlashTurnOn = false;
            } else {
                if (!mPusher.turnOnFlashLight(true)) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.open_flash_light_failed));
                } else {
                    mFlashTurnOn = true;
                }
            }
        }
    }

    /**
     * 是否聚焦
     *
     * @param isFocusOn
     */
    private void setIsAutoFocus(boolean isFocusOn) {
        if (mPushConfig != null && mPusher != null) {
            // Touch focus is the inverse of auto focus, so passing true disables tap-to-focus; the
            // config is reapplied for the change to take effect.
            mPushConfig.setTouchFocus(!isFocusOn);
            mPusher.setConfig(mPushConfig);
        }
    }

    /**
     * 切换镜像
     */
    public void cutMirror() {
        if (mPusher != null) {
            // Flips the stored mirror state; setIsMirror updates the field only after calling the
            // pusher.
            setIsMirror(!mIsMirror);
        }
    }

    /**
     * 是否镜像
     *
     * @param isMirror
     */
    private void setIsMirror(boolean isMirror) {
        if (mPusher != null) {
            mPusher.setMirror(isMirror);
            mIsMirror = isMirror;
        }
    }

    /**
     * 硬件加速的开启
     *
     * @param isHWVideoEncode
     */
    private void isOpenHWVideoEncode(boolean isHWVideoEncode) {
        boolean beforeHardwareAcceleration = mHWVideoEncode;
        if (isHWVideoEncode != beforeHardwareAcceleration) {//本次是否启动硬件加速和上次不同
            if (mPushConfig != null && mPusher != null) {
                mPushConfig.setHardwareAcceleration(beforeHardwareAcceleration ? 1 : 0);
                mPusher.setConfig(mPushConfig);
                mHWVideoEncode = isHWVideoEncode;
            }
        }
    }

    /**
     * True until the first frame of each texture lifecycle; onTextureDestoryed sets it again so
     * the renderer's surface is set up anew on the next frame.
     */
    private boolean mIsFirstFrame = true;

    @Override
    public int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight) {
        // The renderer's surface setup is done lazily on the first frame, on the thread from which
        // the pusher calls this.
        if (mIsFirstFrame) {
            mFURenderer.onSurfaceCreated();
            mIsFirstFrame = false;
        }
        // The pusher uses the returned texture id as the processed frame.
        return mFURenderer.onDrawFrameSingleInput(textureId, textureWidth, textureHeight);
    }

    @Override
    public void onTextureDestoryed() {
        if (mFURenderer != null) {
            mFURenderer.onSurfaceDestroyed();
        }
        mIsFirstFrame = true;
    }

    @Override
    public void onDetectFacePoints(float[] floats) {

    }

    /**
     * 推流事件监听
     *
     * @param event  事件ID
     * @param bundle 事件bundle
     */
    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // Every event is logged; negative codes are also logged as errors with EVT_PARAM1 and
        // shown to the user in a toast.
        String msg = "receive event: " + event + ", " + bundle.getString("EVT_MSG");
        LogUtil.debugInfo(TAG, msg);
        if (event < 0) {
            LogUtil.errorInfo(TAG, msg + ",code=" + bundle.getInt("EVT_PARAM1"));
            ToastUtil.showToast(bundle.getString("EVT_MSG"));
        }
        switch (event) {
            // 网络断连, 且经多次重连亦不能恢复, 更多重试请自行重启推流
            case -1307:
            case -1313:
                // Both codes mark the push as stopped; the retry dialog is skipped for PC push,
                // where this device sends no stream.
                mVideoPublish = false;
                if (mViewModel.getPushConfigBean().getIsPcPush() != PushConfigBean.COMPUTER_PUSH) {
                    pushError();
                }
                break;
            // The remaining cases only inform the user or the log: two show centered toasts and
            // three log values from EVT_PARAM1 and EVT_PARAM2.
            case 1101:
                ToastUtil.showCenterToast(GetResourceUtil.getString(R.string.warning_net_busy));
                break;
            case 1005:
                LogUtil.debugInfo(TAG, "change resolution to " + bundle.getInt("EVT_PARAM2") +
                        ", bitrate to" + bundle.getInt("EVT_PARAM1"));
                break;
            case 1006:
                LogUtil.debugInfo(TAG, "change bitrate to" + bundle.getInt("EVT_PARAM1"));
                break;
            case 1008:
                LogUtil.debugInfo(TAG, "PUSH_EVT_START_VIDEO_ENCODER:" + bundle.getInt("EVT_PARAM1"));
                break;
            case 3004:
                ToastUtil.showCenterToast(GetResourceUtil.getString(R.string.server_disconnect));
                break;
        }
    }

    /**
     * 推流失败处理
     */
    public void pushError(){
        // Not cancelable, so the user must choose: exiting calls the host's onFinishPush, and
        // retrying goes through regainPush, which resumes in whichever mode was active.
        new AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(GetResourceUtil.getString(R.string.video_data_send_failure_please_try_again))
                .setCancelable(false)
                .setNegativeButton(GetResourceUtil.getString(R.string.just_exit), (dialog, which) -> {
                    if (mOnLivePushListener != null) {
                        mOnLivePushListener.onFinishPush();
                    }
                })
                .setPositiveButton(GetResourceUtil.getString(R.string.repetition), (dialog, which) -> regainPush())
                .create()
                .show();
    }

    /*
    推流网络状态
    * */
    @Override
    public void onNetStatus(Bundle status) {
        // Only logs statistics; nothing here reacts to network quality.
        String str = "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + status.getInt("VIDEO_FPS") +
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps";
        LogUtil.debugInfo(TAG, str);
    }

    @Override
    public void onJoinRoom(boolean isSucceed) {
        // A successful join after the link was already cancelled is treated as a failure, so the
        // host still hears about it.
        if (isSucceed && mViewModel.isLinking()) {
            joinLinkSuccess();
        } else {
            joinLinkFailed();
        }
    }

    @Override
    public void onCancelMergeStream(boolean isSucceed) {
    }

    @Override
    public void onMergeStream(boolean isSucceed) {
        // A failed merge is handled like a remote error: plain push is restored and the host is
        // told.
        if (isSucceed) {
            mergeStreamSuccess();   //合并流成功
        } else {
            onPullRemoteError();
        }
    }

    @Override
    public void onRemoteError() {
        onPullRemoteError();
    }

    /**
     * 开始摄像头
     */
    public void openCamera() {
        if (mPusher != null && mVideoView != null) {
            // Restarts the preview in the same video view used at setup.
            mPusher.startCameraPreview(mVideoView);
        }
    }

    /**
     * 关闭摄像头预览
     */
    public void closeCamera() {
        if (mPusher != null) {
            // Stops the preview only; push state and mVideoPublish are left alone.
            mPusher.stopCameraPreview(false);
        }
    }

    /**
     * 停止状态
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pauses rather than stops, so that onResume can resume; onDestroy does the full stop.
        if (mVideoView != null && mPusher != null) {
            mVideoView.onPause();
            mPusher.pausePusher();
        }
    }

    /**
     * 停止推流
     */
    private void stopPublishRtmp() {
        // Cleared first so that the fragment no longer counts as publishing; BGM, preview and
        // screen capture are stopped and the listener detached before the push itself stops.
        mVideoPublish = false;
        if (mPusher != null) {
            mPusher.stopBGM();
            mPusher.stopCameraPreview(true);
            mPusher.stopScreenCapture();
            mPusher.setPushListener(null);
            mPusher.stopPusher();
        }
        // Clears the pause image from the config.
        if (mPushConfig != null) mPushConfig.setPauseImg(null);
    }

    /**
     * 连麦错误处理
     */
    private void createLinkMicError() {
        if (mOnLivePushListener != null) {
            mOnLivePushListener.onCreateLinkMicError();
        }
    }

    /**
     * 暂停连麦
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the link manager is paused here; its full teardown waits for onDestroy.
        if (mLinkMicManager != null) {
            mLinkMicManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Link streams are stopped while mPusher is still running, before stopPublishRtmp stops
        // it, and the listener is cleared before the manager is destroyed.
        if (mLinkMicManager != null) {
            if (mViewModel.getLiveRoomBean() != null) {
                mLinkMicManager.stopLinkPullAndPush(mPusher);
            }
            mLinkMicManager.setOnLinkMicListener(null);
            mLinkMicManager.onDestroy();
        }
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        stopPublishRtmp();
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        // Unregisters the same listener object that initData registered.
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Static and holding the pusher only weakly, so the TelephonyManager registration does not
     * keep the fragment or the pusher reachable.
     */
    static class MyPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePusher> mPusher;

        public MyPhoneStateListener(TXLivePusher pusher) {
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            // Pushing is paused while a call rings or is active and resumed once the line is idle;
            // once the pusher has been collected, state changes are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: 	//空闲状态
                    if (pusher != null)
                        pusher.resumePusher();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃状态
                    if (pusher != null)
                        pusher.pausePusher();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机 (正在拨打电话)
                    if (pusher != null) {
                        pusher.pausePusher();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity and picked up in onAttach; link success and failure, and
     * the user's choice to exit after a push failure, are reported through it.
     */
    public interface OnLivePushListener {
        /**
         * 创建连麦失败
         */
        void onCreateLinkMicError();

        /**
         * 创建连麦成功
         */
        void onCreateLinkMicSuccess();

        /**
         * 结束推流
         */
        void onFinishPush();
    }
}
