// Stand-in for Tencent LiteAV's video-on-demand player (com.tencent.rtmp): the served SDK fails the JVM's
// verifier and needs native code. It decodes nothing, keeps its settings and position, and reports "play
// begin" through the listener after startPlay, posted on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mVodListener;
    private TXCloudVideoView mPlayerView;
    private int mRenderMode;
    private String mPlayUrl;
    private int mPosition;
    private boolean mStarted;
    private boolean mPlaying;

    private final Runnable mPlayBegin = () -> {
        if (mPlaying && mVodListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play began: " + mPlayUrl);
            mVodListener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mVodListener = listener;
    }

    /** Returns 0 when playing starts, -1 without an address. */
    public int startPlay(String url) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        mPlayUrl = url;
        mPosition = 0;
        mStarted = true;
        mPlaying = true;
        mMainHandler.post(mPlayBegin);
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = mStarted;
    }

    /** Moves to the given second. */
    public void seek(int seconds) {
        mPosition = Math.max(0, seconds);
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        mMainHandler.removeCallbacks(mPlayBegin);
        mStarted = false;
        mPlaying = false;
        return 0;
    }
}
