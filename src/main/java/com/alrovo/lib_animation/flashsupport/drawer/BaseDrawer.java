package com.alrovo.lib_animation.flashsupport.drawer;

import android.graphics.Paint;

import com.alrovo.lib_animation.flashsupport.ICanvasGL;

/**
 * What a DisplayObject draws. FlashGLView calls updateSpriteFrame with the seconds since the last
 * frame and then drawFrame on every frame.
 */
public abstract class BaseDrawer {

    protected Paint mPaint;

    /**
     * Points, relative to the drawn content, about which the object is scaled and rotated when a
     * tween scales or turns it.
     */
    private float mScaleRegX;
    private float mScaleRegY;
    private float mRotateRegX;
    private float mRotateRegY;

    public BaseDrawer(Paint paint) {
        mPaint = paint;
    }

    public void setScaleRegistration(float regX, float regY) {
        mScaleRegX = regX;
        mScaleRegY = regY;
    }

    public void setRotateRegistration(float regX, float regY) {
        mRotateRegX = regX;
        mRotateRegY = regY;
    }

    /**
     * Draws the current frame with (left, top) as the object's position.
     */
    protected abstract void draw(ICanvasGL canvas, float left, float top, int alpha);

    /**
     * Advances the animation by the given seconds.
     */
    public abstract void updateSpriteFrame(double second);

    /**
     * Draws inside its own save/restore, so one drawer's transforms and alpha never reach the
     * next one.
     */
    public void drawFrame(ICanvasGL canvas, float left, float top, int alpha) {
        canvas.save();
        try {
            canvas.setAlpha(alpha);
            draw(canvas, left, top, alpha);
        } finally {
            canvas.restore();
        }
    }
}
