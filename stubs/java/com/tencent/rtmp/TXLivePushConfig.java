// Stand-in for Tencent LiteAV's push settings (com.tencent.rtmp): keeps what it is given and returns it.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    private int mVideoEncodeGop = 3;
    private boolean mEnableNearestIP;
    private int mPauseTime = 300;
    private int mPauseFps = 5;
    private Bitmap mPauseImg;
    private int mPauseFlag;
    private int mVideoFPS = 20;
    private int mVideoBitrate = 1200;
    private int mHardwareAcceleration;
    private boolean mEnableAEC;
    private boolean mTouchFocus = true;
    private int mVideoResolution = 1;
    private boolean mAutoAdjustBitrate;

    public void setVideoEncodeGop(int gop) { mVideoEncodeGop = gop; }
    public int getVideoEncodeGop() { return mVideoEncodeGop; }

    public void enableNearestIP(boolean enable) { mEnableNearestIP = enable; }
    public boolean isEnableNearestIP() { return mEnableNearestIP; }

    /** How long (s) and at what frame rate the pause image is pushed while the pusher is paused. */
    public void setPauseImg(int time, int fps) {
        mPauseTime = time;
        mPauseFps = fps;
    }
    public int getPauseTime() { return mPauseTime; }
    public int getPauseFps() { return mPauseFps; }

    public void setPauseImg(Bitmap bitmap) { mPauseImg = bitmap; }
    public Bitmap getPauseImg() { return mPauseImg; }

    public void setPauseFlag(int flag) { mPauseFlag = flag; }
    public int getPauseFlag() { return mPauseFlag; }

    public void setVideoFPS(int fps) { mVideoFPS = fps; }
    public int getVideoFPS() { return mVideoFPS; }

    public void setVideoBitrate(int bitrate) { mVideoBitrate = bitrate; }
    public int getVideoBitrate() { return mVideoBitrate; }

    public void setHardwareAcceleration(int mode) { mHardwareAcceleration = mode; }
    public int getHardwareAcceleration() { return mHardwareAcceleration; }

    public void enableAEC(boolean enable) { mEnableAEC = enable; }
    public boolean isEnableAEC() { return mEnableAEC; }

    public void setTouchFocus(boolean touchFocus) { mTouchFocus = touchFocus; }
    public boolean isTouchFocus() { return mTouchFocus; }

    public void setVideoResolution(int resolution) { mVideoResolution = resolution; }
    public int getVideoResolution() { return mVideoResolution; }

    public void setAutoAdjustBitrate(boolean enable) { mAutoAdjustBitrate = enable; }
    public boolean isAutoAdjustBitrate() { return mAutoAdjustBitrate; }
}
