/*
 * Draws its image with a soft white highlight band sweeping across it without end. An animator,
 * built and started on the first size change, moves a diagonal gradient's start x from -100 to 500
 * px every 1500 ms, rebuilding the gradient and redrawing on each frame. onDraw paints that
 * gradient over the image in SRC_ATOP mode so only the image's own pixels are lit. Detaching
 * cancels the animator and reattaching starts it again.
 */
package com.alrovo.fanjiaolive.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ShaderImageView extends AppCompatImageView {
    private ValueAnimator mValueAnimator;
    private int mWidth;
    private int mHeight;

    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private PorterDuffXfermode mXfermode;

    /**
     * White at alpha 0, 0x33, 0xCC, 0x33 and 0: the band fades in, peaks in the middle and fades
     * out.
     */
    private int[] colors = {
            Color.parseColor("#00FFFFFF"),
            Color.parseColor("#33FFFFFF"),
            Color.parseColor("#CCFFFFFF"),
            Color.parseColor("#33FFFFFF"),
            Color.parseColor("#00FFFFFF"),
    };
    /**
     * Stops along the gradient axis; CLAMP keeps the end color, alpha 0, outside 0.2 to 0.8, so
     * only the band shows.
     */
    private float[] positions = new float[]{
            0.2f,//传递界面上现色块颜色从0-1的百分比
            0.3f,
            0.5f,
            0.7f,
            0.8f,
    };

    public ShaderImageView(Context context) {
        super(context);
        init();
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    private void setValueAnimator() {
        if (mValueAnimator == null) {
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setIntValues(-100, 500);
            mValueAnimator.setDuration(1500);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener((animation) -> {
                int animatedValue = (int) animation.getAnimatedValue();
                // For the value 200 the axis runs from (200, 0) to (300, 100), so the brightest
                // stop, 0.5, falls at (250, 50).
                mLinearGradient = new LinearGradient(animatedValue, 0, animatedValue + 100, 100, colors, positions, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                invalidate();
            });
        }
        if (!mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mWidth != w) {
            mWidth = w;
        }
        if (mHeight != h) {
            mHeight = h;
        }
        setValueAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设置重叠模式
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        mPaint.setXfermode(mXfermode);
        // The shader supplies the color; the opaque alpha keeps the paint from dimming it.
        mPaint.setColor(0xFFFFFF00);
        mPaint.setShader(mLinearGradient);
        // Null until the first animator frame, so nothing is overlaid before then.
        if (mLinearGradient != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        mPaint.setShader(null);
        mPaint.setXfermode(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only an animator that onSizeChanged has already built.
        if (mValueAnimator != null) {
            setValueAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null && mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
        }
    }

}
