package com.alrovo.lib_animation.flashsupport.spritesheet;

import com.alrovo.lib_animation.flashsupport.entity.PlistFrameInfo;

import java.util.ArrayList;

/**
 * Plays the frames of a plist sprite sheet in list order. The public fields describe the current
 * frame for PlistSpriteSheetDrawer; scale and currentTransY are written by the drawer.
 */
public class PlistSpriteSheet extends SpriteSheet {

    /**
     * Frames per second of a plist animation; the plist itself carries no rate.
     */
    public static final float FRAME_RATE = 24f;

    private final ArrayList<PlistFrameInfo> mFrames;

    /**
     * Path of the sheet image holding the current frame; null when there are no frames.
     */
    public String bmpPath;
    /**
     * The current frame's region in the sheet image.
     */
    public float dx;
    public float dy;
    public float currentFrameWidth;
    public float currentFrameHeight;
    public float currentTransX;
    public float currentTransY;
    public float currentOffX;
    public float currentOffY;
    public boolean currentRotate;
    /**
     * Size of the sprite's source rectangle, and the factor from it to the canvas.
     */
    public float realWidth;
    public float realHeight;
    public float scale = 1f;

    public PlistSpriteSheet(float realWidth, float realHeight, ArrayList<PlistFrameInfo> frameInfos) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        mFrames = frameInfos == null ? new ArrayList<PlistFrameInfo>() : frameInfos;
        if (!mFrames.isEmpty()) {
            onFrameChanged(0);
        }
    }

    @Override
    protected int getFrameCount() {
        return mFrames.size();
    }

    @Override
    protected float getFrameRate() {
        return FRAME_RATE;
    }

    @Override
    protected void onFrameChanged(int frameIndex) {
        PlistFrameInfo info = mFrames.get(frameIndex);
        bmpPath = info.png;
        dx = info.x;
        dy = info.y;
        currentFrameWidth = info.width;
        currentFrameHeight = info.height;
        currentOffX = info.offx;
        currentOffY = info.offy;
        currentTransX = info.transx;
        currentRotate = info.rotated;
    }
}
