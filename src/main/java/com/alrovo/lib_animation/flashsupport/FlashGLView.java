package com.alrovo.lib_animation.flashsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows DisplayObjects and runs their frame loop. Stand-in for the OpenGL surface: frames are
 * timed on the main thread about 60 times a second while there is something to show, and drawn
 * with an ordinary Canvas through CanvasGL. addChild, removeChild, onResume and onPause may be
 * called from any thread.
 */
public class FlashGLView extends View {

    private static final long FRAME_MS = 16;

    private final CopyOnWriteArrayList<DisplayObject> mChildren = new CopyOnWriteArrayList<>();
    private final CanvasGL mCanvasGL = new CanvasGL();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mLoopLock = new Object();
    private boolean mPaused;
    private boolean mLooping;
    private long mLastFrameTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            double second;
            synchronized (mLoopLock) {
                second = (now - mLastFrameTime) / 1000d;
                mLastFrameTime = now;
            }
            // A child's finish callback may remove it here; the list copy keeps the loop safe.
            for (DisplayObject child : mChildren) {
                child.updateFrame(second);
            }
            invalidate();
            synchronized (mLoopLock) {
                if (!mPaused && !mChildren.isEmpty()) {
                    mMainHandler.postDelayed(this, FRAME_MS);
                } else {
                    mLooping = false;
                }
            }
        }
    };

    public FlashGLView(Context context) {
        super(context);
    }

    public FlashGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(DisplayObject child) {
        if (child == null) {
            return;
        }
        mChildren.addIfAbsent(child);
        startLoop();
    }

    public void removeChild(DisplayObject child) {
        mChildren.remove(child);
        if (mChildren.isEmpty()) {
            mCanvasGL.clearBitmaps();
        }
        postInvalidate();
    }

    public void onResume() {
        synchronized (mLoopLock) {
            mPaused = false;
        }
        startLoop();
    }

    /**
     * Stops the clock: the children keep their frames until onResume.
     */
    public void onPause() {
        synchronized (mLoopLock) {
            mPaused = true;
            mMainHandler.removeCallbacks(mFrame);
            mLooping = false;
        }
    }

    private void startLoop() {
        synchronized (mLoopLock) {
            if (mPaused || mLooping || mChildren.isEmpty()) {
                return;
            }
            mLooping = true;
            mLastFrameTime = SystemClock.uptimeMillis();
            mMainHandler.postDelayed(mFrame, FRAME_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvasGL.setCanvas(canvas, getWidth(), getHeight());
        for (DisplayObject child : mChildren) {
            child.draw(mCanvasGL);
        }
        mCanvasGL.setCanvas(null, getWidth(), getHeight());
    }
}
