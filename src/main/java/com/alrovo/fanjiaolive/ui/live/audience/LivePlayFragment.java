/*
 * Plays an anchor's live stream for the audience with the Tencent TXLivePlayer and renders it into
 * a TXCloudVideoView. initData builds the player, applies the pull config, starts playback from
 * the pull URL held in the activity-scoped WatchLiveViewModel, then attaches the view and this
 * listener. repetitionPlay repeats that sequence after stopping the player. Player events drive
 * the layout: a resolution change either resizes the video view between full screen and the
 * link-mic layout, or, for PC pushes, is passed to the host through OnLivePlayListener, and any
 * negative event opens a retry-or-exit dialog.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 观看直播拉流控制
 */
public class LivePlayFragment extends BaseFragment<WatchLiveViewModel> implements ITXLivePlayListener {

    private static final String TAG = "LivePlayFragment";

    public static LivePlayFragment newInstance() {
        return new LivePlayFragment();
    }

    /**
     * Created in initData and set to null in onDestroy; setVerticalScreen uses it without a null
     * check, so it may only be called between those two points.
     */
    private TXLivePlayer mPlayer;
    private TXCloudVideoView mVideoView;
    /**
     * Records which layout was last applied; it starts false, so a first call of
     * setAnchorIsLickMic(false) returns early and leaves the view's XML layout as it is.
     */
    private boolean mIsLinkMicLayout;
    /**
     * The host context cast in onAttach; it stays null if the host doesn't implement the
     * interface, so every use checks for null first.
     */
    private OnLivePlayListener mOnLivePlayListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface throws ClassCastException here, which is caught and
            // only printed.
            mOnLivePlayListener = (OnLivePlayListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mVideoView = view.findViewById(R.id.fragment_play_video);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity so the fragment reads the same anchor data the activity holds.
        mViewModel = ViewModelProviders.of(mActivity).get(WatchLiveViewModel.class);
        //创建player
        mPlayer = new TXLivePlayer(mActivity);
        //拉流参数
        TXLivePlayConfig config = setConfig();
        mPlayer.setConfig(config);

        //开始拉流
        play();
        //将播放视频渲染到TXCloudVideoView
        mPlayer.setPlayerView(mVideoView);

        //设置观看视频样式
        if (mViewModel.getAnchorMsgBean() != null && mViewModel.getAnchorMsgBean().isPcPush()) {
            // A PC push selects render mode 1; everything else, including a missing anchor bean,
            // selects mode 0.
            mPlayer.setRenderMode(1);
        }else{
            mPlayer.setRenderMode(0);
        }

        // Routes onPlayEvent and onNetStatus to this fragment; onDestroy clears it again before
        // stopping the player.
        mPlayer.setPlayListener(this);
    }

    /**
     * 拉流参数设置
     *
     * @return 拉流参数
     */
    private TXLivePlayConfig setConfig() {
        // Also turns on hardware decoding on mPlayer, so the player must already exist when this
        // is called. The min and max cache times are both 1, so the auto-adjusted cache stays at
        // one second.
        TXLivePlayConfig config = new TXLivePlayConfig();
        //自动调整缓冲
        config.setAutoAdjustCacheTime(true);
        //自动调整最小缓冲（秒）
        config.setMinAutoAdjustCacheTime(1);
        //自动调整最大缓冲（秒）
        config.setMaxAutoAdjustCacheTime(1);
        //重连间隔 间隔 5s
        config.setConnectRetryInterval(5);
        //重连次数
        config.setConnectRetryCount(10);
        //开启拉流硬件加速
        mPlayer.enableHardwareDecode(true);
        //设置直播的时候支持就近接入cdn节点
        config.setEnableNearestIP(true);
        return config;
    }

    /**
     * 连麦时主播的连麦样式
     *
     * @param isLinkMic true : 连麦 false : 不连麦
     */
    public void setAnchorIsLickMic(boolean isLinkMic) {
        if (mIsLinkMicLayout == isLinkMic) {
            //不重新设置view，防止多次重复请求layout
            return;
        }
        // In the link-mic case, integer math divides before it multiplies: a 1080 px width gives
        // 1080/18 = 60, then 60*16 = 960 px high. The top margin comes from the PK view position
        // stored in the view model.
        if (isLinkMic) {
            //连麦时
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            //宽度为屏幕宽度
            layoutParams.width = SizeUtil.getScreenWidth(mActivity);
            // 9 : 8 比例
            layoutParams.height = layoutParams.width / 18 * 16;
            //margin top
            layoutParams.topMargin = mViewModel.getPkViewY();
            mIsLinkMicLayout = true;
        } else {
            //不连麦
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            //宽高为屏幕宽高
            layoutParams.width = SizeUtil.getScreenWidth(mActivity);
            // Takes the root view's current height, which is 0 if the root hasn't been laid out
            // yet.
            layoutParams.height = mVideoView.getRootView().getHeight();
            layoutParams.topMargin = 0;
            mIsLinkMicLayout = false;
        }
        // Applies the changed params; without this call the new width, height and margin aren't
        // laid out.
        mVideoView.requestLayout();
    }


    /**
     * 开启直播拉流，播放
     */
    private void play() {
        // A missing bean or an empty pull URL shows a toast and finishes the activity instead of
        // playing.
        if (mViewModel.getAnchorMsgBean() != null && !TextUtils.isEmpty(mViewModel.getAnchorMsgBean().getPullUrl())) {
            LogUtil.debugInfo(TAG, "pull address:" + mViewModel.getAnchorMsgBean().getPullUrl());
            mPlayer.startPlay(mViewModel.getAnchorMsgBean().getPullUrl(), 1);
        } else {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.not_get_video_data_please_try_again));
            mActivity.finish();
        }

    }

    /**
     * Pauses without stopping, so onRenewPullVideo can resume the same stream.
     */
    public void onPausePullVideo() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * 当需要恢复拉流时调用此方法
     */
    public void onRenewPullVideo() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * 重新联网，拉流
     */
    public void repetitionPlay() {
        // Stops the stream, rebuilds the config, rebinds the view, then calls play(), which
        // finishes the activity if the pull URL is now empty.
        if (mPlayer != null && mVideoView != null) {
            mPlayer.stopPlay(true);
            TXLivePlayConfig config = setConfig();
            mPlayer.setConfig(config);
            //将播放视频渲染到TXCloudVideoView
            mPlayer.setPlayerView(mVideoView);
            play();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // param must be non-null; its EVT_MSG string is only logged.
        LogUtil.debugInfo(TAG, "receive event: " + event + ", " + param.getString("EVT_MSG"));

        // The begin, end, loading and first-frame branches only log; only the size-change branch
        // acts.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            //开始播放
            LogUtil.debugInfo(TAG, "play start");
        } else if (event == -2301 || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            //网络断开或播放结束
            LogUtil.debugInfo(TAG, "play err net disconnect or play end");
        } else if (event == 2007) {
            LogUtil.debugInfo(TAG, "play loading");
        } else if (event == 2003) {
            LogUtil.debugInfo(TAG, "play first I frame");
        } else if (event == 2009) {
            //分辨率变化
            LogUtil.debugInfo(TAG, "size " + param.getInt("EVT_PARAM1") + "x" + param.getInt("EVT_PARAM2"));
            // For phone pushes the new size is compared with the last stored one, so the layout
            // changes only when the size differs; PC pushes are passed to the host unchanged.
            if (!mViewModel.getAnchorMsgBean().isPcPush()) {
                try {
                    if (param.getInt("EVT_PARAM1") != mWidth || param.getInt("EVT_PARAM2") != mHeight) {
                        mWidth = param.getInt("EVT_PARAM1");
                        mHeight = param.getInt("EVT_PARAM2");
                        changeResolution();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (mOnLivePlayListener != null) {
                    mOnLivePlayListener.resolutionRatioChange(param.getInt("EVT_PARAM1"), param.getInt("EVT_PARAM2"));
                }
            }

        } else if (event == 2011) {
            // This event returns before the error check below.
            return;
        }

        // Every negative event code, including the disconnect code above, opens a new error
        // dialog.
        if (event < 0) {
            livePlayError();
        }
    }

    /**
     * Last video size reported by the size-change event; both start at 0, so any first nonzero
     * report differs and triggers changeResolution.
     */
    private int mHeight;
    private int mWidth;

    private void changeResolution() {
        try {
            // Width over height picks the layout: 1280x720 gives 1.78 > 0.75, so the link-mic
            // layout; 720x1280 gives 0.56, so full screen. Float division by a zero height gives
            // Infinity or NaN rather than throwing.
            float ratio = (float) mWidth / mHeight;
            if (ratio > (float) 3 / 4) {
                setAnchorIsLickMic(true);
            } else {
                setAnchorIsLickMic(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉流错误，提示
     */
    private void livePlayError() {
        // The dialog is non-cancelable, so the user must choose exit (the host finishes the page)
        // or retry (repetitionPlay).
        new AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(GetResourceUtil.getString(R.string.video_data_get_failure_please_try_again))
                .setCancelable(false)
                .setNegativeButton(GetResourceUtil.getString(R.string.just_exit), (dialog, which) -> {
                    //finish liveActivity
                    if (mOnLivePlayListener != null) {
                        mOnLivePlayListener.onFinishPage();
                    }
                }).setPositiveButton(GetResourceUtil.getString(R.string.repetition), (dialog, which) -> {
            //重新连接拉流
            repetitionGetData();
        }).create().show();
    }

    /**
     * @param isVertical true : 竖屏, false : 横屏
     */
    public void setVerticalScreen(boolean isVertical) {
        // Portrait renders unrotated; landscape rotates the picture by 270 degrees.
        if (isVertical) {
            mPlayer.setRenderRotation(0);
        } else {
            mPlayer.setRenderRotation(270);
        }
    }

    /**
     * 重新连接拉流
     */
    private void repetitionGetData() {
        repetitionPlay();
    }


    @Override
    public void onNetStatus(Bundle param) {
        // Only logs the player's periodic network statistics; nothing here changes playback.
        String msg = "Current status, CPU:" + param.getString("CPU_USAGE") +
                ", RES:" + param.getInt("VIDEO_WIDTH") + "*" + param.getInt("VIDEO_HEIGHT") +
                ", SPD:" + param.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + param.getInt("VIDEO_FPS") +
                ", ARA:" + param.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + param.getInt("VIDEO_BITRATE") + "Kbps";
        LogUtil.debugInfo(TAG, msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPlayer != null) {
            // Only pauses; the player and the view stay alive until onDestroy stops and frees
            // them.
            mPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // The listener is removed before stopping, so no further events reach this fragment.
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        mPlayer = null;
        mVideoView = null;
    }

    /**
     * Implemented by the host context. onFinishPage comes from the error dialog's exit button, and
     * resolutionRatioChange from size changes on PC pushes.
     */
    public interface OnLivePlayListener {
        void onFinishPage();

        void resolutionRatioChange(int width, int height);
    }

}
