/*
 * Draws a progress ring and its percentage text using three paints. The constructor loads the
 * styled attributes into them, and the public setters change them later and call invalidate.
 * onDraw reads only the paints' current state and the clamped progress. The ring size is worked
 * out on every draw from the padded content area and the progress paint's stroke width, so no
 * layout state is kept between draws.
 */
package com.bravoto.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring with the percentage written in its middle. The ring fills clockwise from
 * the top as the progress (0 to 100) grows; the rest of the ring shows in a faint version of the
 * same colour. Attributes: cpv_paint_color, cpv_text_color, cpv_paint_width, cpv_text_size,
 * cpv_current.
 */
public class CircleProgressView extends View {

    /**
     * Progress is stored as a percentage, so this value is both the clamp limit and the divisor of
     * the sweep angle.
     */
    private static final int MAX = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private int mCurrent;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        int paintColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_paint_color, Color.WHITE);
        int textColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_text_color, Color.WHITE);
        // Defaults are converted from dp with rounding: at density 2.75, 4 dp gives (int) 11.5 =
        // 11 px.
        int paintWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_paint_width, (int) (4 * density + 0.5f));
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_text_size, (int) (12 * density + 0.5f));
        // An out-of-range attribute value is clamped the same way as one passed to setProgress.
        mCurrent = clamp(typedArray.getInt(R.styleable.CircleProgressView_cpv_current, 0));
        typedArray.recycle();

        mBgPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setPaintColor(paintColor);
        setPaintWidth(paintWidth);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
    }

    /**
     * Ring colour as a colour string, e.g. "#40A5ED".
     */
    public void setPaintColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setPaintColor(Color.parseColor(color));
    }

    private void setPaintColor(int color) {
        // For an opaque colour such as #40A5ED (alpha 255), the track gets alpha 51, giving
        // 0x3340A5ED.
        mProgressPaint.setColor(color);
        // The empty part of the ring: the same colour at a fifth of its opacity.
        mBgPaint.setColor((color & 0x00FFFFFF) | ((Color.alpha(color) / 5) << 24));
        invalidate();
    }

    public void setTextColor(String color) {
        mTextPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /**
     * Ring thickness in pixels.
     */
    public void setPaintWidth(int width) {
        // Both paints share the width so the progress arc lies exactly over the track; onDraw
        // takes the ring size from the progress paint.
        mBgPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Text size of the percentage in pixels.
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Progress in percent; values outside 0..100 are clamped.
     */
    public void setProgress(int current) {
        mCurrent = clamp(current);
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mProgressPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Drawing is skipped when the content area is no wider than the stroke, because the radius
        // would then be zero or negative.
        if (size <= stroke) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Subtracting the stroke keeps the whole ring inside the view: with size 100 and stroke 10
        // the radius is 45, so the outer edge reaches 50.
        float radius = (size - stroke) / 2f;
        mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRectF, 0, 360, false, mBgPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a
        // 90-degree sweep.
        canvas.drawArc(mRectF, -90, 360f * mCurrent / MAX, false, mProgressPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so with ascent -30 and descent 8 the
        // baseline is cy + 11.
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mCurrent + "%", cx, baseline, mTextPaint);
    }
}
