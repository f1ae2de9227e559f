/*
 * Draws a pill-shaped bar behind a text view's text that grows from the left by five percent per
 * frame once start() is called. onDraw paints the bar in a single color or a gradient chosen by
 * setColors, then lets the text draw on top. The gradient is sized to the view's measured bounds,
 * so setColors builds it and onSizeChanged rebuilds it whenever the size is known or changes.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FillColorView extends AppCompatTextView {

    private boolean mIsStart;
    private Paint mPaint;
    private RectF mRect;
    /**
     * Percentage of the width to fill, from 0 to 100; start() resets it and each drawn frame adds
     * 5 to it.
     */
    private int mPoint;
    private int[] mColors;
    private float[] mPositions;
    private LinearGradient mLinearGradient;

    public FillColorView(Context context) {
        super(context);
    }

    public FillColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsStart) {
            if (mPaint == null) {
                mPaint = new Paint();
            }
            if (mRect == null) {
                mRect = new RectF();
            }
            if (mColors != null && mColors.length > 0) {
                if (mColors.length > 1){
                    if (mLinearGradient == null){
                        initLinearGradient();
                    }
                    mPaint.setShader(mLinearGradient);
                }else {
                    mPaint.setColor(mColors[0]);
                    mPaint.setShader(null);
                }
            }
            // Integer math: with mPoint at 35 and a width of 200, the bar is 70 pixels wide. 21
            // frames (0, 5, … 100) reach full width, after which mPoint becomes 105 and the
            // animation stops.
            int width = mPoint * getMeasuredWidth() / 100;
            mRect.set(0, 0, width, getMeasuredHeight());
            // A radius of half the height gives round ends. The bar is drawn before super.onDraw
            // so the text stays on top of it.
            canvas.drawRoundRect(mRect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
            mPoint += 5;
            if (mPoint <= 100) {
                invalidate();
            } else {
                mIsStart = false;
            }
        }
        super.onDraw(canvas);
    }

    private void initLinearGradient() {
        // The gradient spans the whole view, not the bar, so a growing bar reveals more of it.
        // mPositions may be null for even spacing; otherwise it must match mColors in length.
        mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                mColors, mPositions, Shader.TileMode.CLAMP);
    }

    public void start() {
        mIsStart = true;
        mPoint = 0;
        invalidate();
    }

    public void setColors(int[] colors, float[] positions) {
        mColors = colors;
        mPositions = positions;
        if (mColors != null && mColors.length > 1){
            initLinearGradient();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mColors != null && mColors.length > 1){
            initLinearGradient();
        }
    }
}
