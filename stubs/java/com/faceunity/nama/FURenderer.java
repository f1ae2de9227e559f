// Stand-in for the FaceUnity beauty renderer (com.faceunity.nama.FURenderer), which no registry serves and
// which needs native code and a licence. It draws nothing: each frame's texture passes through unchanged.
// It keeps the camera state and the beauty levels chosen on BeautyControlView.
package com.faceunity.nama;

import android.content.Context;
import android.hardware.Camera;

import com.faceunity.nama.ui.BeautyControlView;

public class FURenderer implements BeautyControlView.OnFaceUnityControlListener {

    public static class Builder {
        private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int mInputImageOrientation = getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT);

        public Builder(Context context) {
        }

        public Builder setCameraFacing(int cameraFacing) {
            mCameraFacing = cameraFacing;
            return this;
        }

        public Builder setInputImageOrientation(int orientation) {
            mInputImageOrientation = orientation;
            return this;
        }

        public FURenderer build() {
            FURenderer renderer = new FURenderer();
            renderer.onCameraChange(mCameraFacing, mInputImageOrientation);
            return renderer;
        }
    }

    private int mCameraFacing;
    private int mInputImageOrientation;
    private boolean mSurfaceCreated;
    private int mFrameCount;
    private float mBlurLevel;
    private float mColorLevel;
    private float mRedLevel;
    private float mEyeEnlarging;
    private float mCheekThinning;

    private FURenderer() {
    }

    /** The sensor orientation of the camera facing that way (front 270, back 90 when no camera says). */
    public static int getCameraOrientation(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == cameraFacing) {
                    return info.orientation;
                }
            }
        } catch (RuntimeException e) {
            // no camera service: fall through to the usual mounting
        }
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    public void onCameraChange(int cameraFacing, int orientation) {
        mCameraFacing = cameraFacing;
        mInputImageOrientation = orientation;
    }

    public void onSurfaceCreated() {
        mSurfaceCreated = true;
        mFrameCount = 0;
    }

    /** Returns the texture to show; nothing is drawn, so it is the input texture. */
    public int onDrawFrameSingleInput(int textureId, int width, int height) {
        if (mSurfaceCreated) {
            mFrameCount++;
        }
        return textureId;
    }

    public void onSurfaceDestroyed() {
        mSurfaceCreated = false;
    }

    @Override
    public void onBlurLevelSelected(float level) {
        mBlurLevel = level;
    }

    @Override
    public void onColorLevelSelected(float level) {
        mColorLevel = level;
    }

    @Override
    public void onRedLevelSelected(float level) {
        mRedLevel = level;
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        mEyeEnlarging = level;
    }

    @Override
    public void onCheekThinningSelected(float level) {
        mCheekThinning = level;
    }
}
