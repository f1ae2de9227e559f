package com.alrovo.lib_animation.flashsupport;

import com.alrovo.lib_animation.flashsupport.drawer.BaseDrawer;

/**
 * Something FlashGLView shows: a drawer at a position with an alpha. It is set up as
 * {@code new DisplayObject().with(drawer).tween().end()}; FlashGLView draws it only once end() has
 * completed the set-up.
 */
public class DisplayObject {

    private BaseDrawer mDrawer;
    private float mX;
    private float mY;
    private int mAlpha = 255;
    private volatile boolean mReady;

    /**
     * The timeline of this object's own movement, opened by tween() and closed by end().
     */
    public class Tween {
        private Tween() {
        }

        /**
         * Completes the set-up; from now on the object is drawn.
         */
        public DisplayObject end() {
            mReady = mDrawer != null;
            return DisplayObject.this;
        }
    }

    public DisplayObject with(BaseDrawer drawer) {
        mDrawer = drawer;
        return this;
    }

    public Tween tween() {
        return new Tween();
    }

    boolean isReady() {
        return mReady;
    }

    void updateFrame(double second) {
        if (mReady) {
            mDrawer.updateSpriteFrame(second);
        }
    }

    void draw(ICanvasGL canvas) {
        if (mReady) {
            mDrawer.drawFrame(canvas, mX, mY, mAlpha);
        }
    }
}
