// Stand-in for Tencent LiteAV's live-stream player (com.tencent.rtmp): the served SDK fails the JVM's verifier
// and needs native code. It decodes nothing, keeps its settings, and reports "play begin" through the
// listener after startPlay, posted on the main looper as a device would.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private ITXLivePlayListener mPlayListener;
    private TXCloudVideoView mPlayerView;
    private boolean mHardwareDecode;
    private int mRenderMode;
    private int mRenderRotation;
    private String mPlayUrl;
    private int mPlayType;
    private boolean mPlaying;
    private boolean mPaused;

    private final Runnable mPlayBegin = () -> {
        if (mPlaying && mPlayListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play began: " + mPlayUrl);
            mPlayListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mPlayListener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    /** Returns 0 when playing starts, -1 without an address. */
    public int startPlay(String url, int playType) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        mMainHandler.removeCallbacks(mPlayBegin);
        mPlayUrl = url;
        mPlayType = playType;
        mPlaying = true;
        mPaused = false;
        mMainHandler.post(mPlayBegin);
        return 0;
    }

    public void pause() {
        mPaused = mPlaying;
    }

    public void resume() {
        mPaused = false;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        mMainHandler.removeCallbacks(mPlayBegin);
        mPlaying = false;
        mPaused = false;
        return 0;
    }
}
