// Stand-in for Tencent LiteAV's camera pusher (com.tencent.rtmp): the served SDK fails the JVM's verifier and
// needs native code and a camera. It pushes nothing, but keeps its settings and reports through the app's
// listeners as a device would: "push begin" after startPusher, one preview frame to the custom texture
// listener after startCameraPreview, all posted on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface VideoCustomProcessListener {
        /** Returns the texture to push after the app's own processing. */
        int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    private static final int PREVIEW_TEXTURE_ID = 1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mPushListener;
    private VideoCustomProcessListener mVideoProcessListener;
    private TXCloudVideoView mPreviewView;
    private boolean mTextureAlive;
    private boolean mFrontCamera = true;
    private boolean mFlashOn;
    private boolean mMirror;
    private float mMicVolume = 1f;
    private int mVideoQuality;
    private boolean mAdjustResolution;
    private String mPushUrl;
    private boolean mPushing;
    private boolean mPaused;
    private boolean mBgmPlaying;
    private boolean mScreenCapture;

    private final Runnable mPushBegin = () -> {
        if (mPushing && mPushListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "push began: " + mPushUrl);
            mPushListener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, bundle);
        }
    };

    private final Runnable mPreviewFrame = () -> {
        if (mPreviewView != null && mVideoProcessListener != null) {
            mTextureAlive = true;
            mVideoProcessListener.onTextureCustomProcess(PREVIEW_TEXTURE_ID,
                    mPreviewView.getWidth(), mPreviewView.getHeight());
        }
    };

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mPushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        mVideoProcessListener = listener;
    }

    public void setMicVolume(float volume) {
        mMicVolume = volume;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mVideoQuality = quality;
        mAdjustResolution = adjustResolution;
        mConfig.setAutoAdjustBitrate(adjustBitrate);
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        mMainHandler.post(mPreviewFrame);
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        mMainHandler.removeCallbacks(mPreviewFrame);
        mPreviewView = null;
        mFlashOn = false;
        if (mTextureAlive) {
            mTextureAlive = false;
            if (mVideoProcessListener != null) {
                mVideoProcessListener.onTextureDestoryed();
            }
        }
    }

    /** Returns 0 when the push starts, -1 without an address. */
    public int startPusher(String url) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        mPushUrl = url;
        mPushing = true;
        mPaused = false;
        mMainHandler.post(mPushBegin);
        return 0;
    }

    public void stopPusher() {
        mMainHandler.removeCallbacks(mPushBegin);
        mPushing = false;
        mPaused = false;
    }

    public boolean isPushing() {
        return mPushing;
    }

    public void pausePusher() {
        mPaused = mPushing;
    }

    public void resumePusher() {
        mPaused = false;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        mFlashOn = false;
    }

    /** A front camera has no flash light, and there is none without a preview. */
    public boolean turnOnFlashLight(boolean enable) {
        if (mPreviewView == null || mFrontCamera) {
            return false;
        }
        mFlashOn = enable;
        return true;
    }

    public void setMirror(boolean enable) {
        mMirror = enable;
    }

    public boolean stopBGM() {
        mBgmPlaying = false;
        return true;
    }

    public void stopScreenCapture() {
        mScreenCapture = false;
    }
}
