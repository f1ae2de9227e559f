package com.alrovo.lib_animation.flashsupport.spritesheet;

import com.alrovo.lib_animation.flashsupport.callback.AnimCallBack;

/**
 * Frame timing shared by the sprite sheets: time handed to updateFrame advances the frame at the
 * sheet's frame rate, loops, and after the last loop stays on the last frame and calls the finish
 * callback once.
 */
public abstract class SpriteSheet {

    /**
     * True loops for ever and never finishes; false plays spriteLoopNum loops (at least one).
     */
    public boolean spriteLoop;
    public int spriteLoopNum = 1;

    private AnimCallBack mFinishCallback;
    private boolean mPause;
    private boolean mFinished;
    private int mFrameIndex;
    private int mLoops;
    private double mElapsed;

    protected abstract int getFrameCount();

    /**
     * Frames per second.
     */
    protected abstract float getFrameRate();

    /**
     * Called with each new frame index, and with 0 when the frames are set.
     */
    protected abstract void onFrameChanged(int frameIndex);

    public void setSpriteSheetFinishCallback(AnimCallBack callBack) {
        mFinishCallback = callBack;
    }

    public void setSpritePause(boolean pause) {
        mPause = pause;
    }

    public boolean isSpritePause() {
        return mPause;
    }

    /**
     * Moves the animation on by the given seconds. Time left over from a partial frame is kept for
     * the next call, so the speed does not depend on how often this is called.
     */
    public void updateFrame(double second) {
        AnimCallBack finished = null;
        synchronized (this) {
            int count = getFrameCount();
            if (mPause || mFinished || count <= 0 || second <= 0) {
                return;
            }
            mElapsed += second;
            double frameTime = 1d / getFrameRate();
            int steps = (int) (mElapsed / frameTime);
            if (steps == 0) {
                return;
            }
            mElapsed -= steps * frameTime;
            int next = mFrameIndex + steps;
            while (next >= count) {
                if (!spriteLoop) {
                    mLoops++;
                    if (mLoops >= Math.max(1, spriteLoopNum)) {
                        next = count - 1;
                        mFinished = true;
                        finished = mFinishCallback;
                        break;
                    }
                }
                next -= count;
            }
            if (next != mFrameIndex) {
                mFrameIndex = next;
                onFrameChanged(next);
            }
        }
        // Called outside the lock: the callback usually removes the sprite and starts the next one.
        if (finished != null) {
            finished.call();
        }
    }
}
