package com.alrovo.fanjiaolive.widget.DoubleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravoto.lib_base.utils.SizeUtil;

/**
 * Two-thumb range bar over a fixed scale (0 to 100, the age range of the search screen). The left
 * thumb holds the minimum and the right one the maximum; they can meet but never cross. The
 * chosen range is reported through {@link DhdBarCallBack#onEndTouch(float, float)} when the finger
 * is lifted.
 */
public class DoubleHeadedDragonBar extends View {

    private static final float SCALE_MIN = 0;
    private static final float SCALE_MAX = 100;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private float mMinValue = SCALE_MIN;
    private float mMaxValue = SCALE_MAX;
    private int mTouchThumb = THUMB_NONE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private int mThumbRadius;
    private int mTrackHeight;
    private int mTrackColor = Color.parseColor("#E5E5E5");
    private int mRangeColor = Color.parseColor("#FF4081");
    private int mThumbColor = Color.WHITE;
    private int mThumbStrokeColor = Color.parseColor("#FF4081");

    private DhdBarCallBack mCallBack;

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = SizeUtil.dip2px(context, 10);
        mTrackHeight = SizeUtil.dip2px(context, 4);
    }

    public void setCallBack(DhdBarCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Places the left thumb; a value outside the scale is clamped, and one above the right thumb
     * pushes it along.
     */
    public void setMinValue(int minValue) {
        mMinValue = clamp(minValue);
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        invalidate();
    }

    /**
     * Places the right thumb; a value below the left thumb pushes it back.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = clamp(maxValue);
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(SCALE_MIN, Math.min(SCALE_MAX, value));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float valueToX(float value) {
        return trackLeft() + (value - SCALE_MIN) / (SCALE_MAX - SCALE_MIN) * trackWidth();
    }

    private float xToValue(float x) {
        return clamp(SCALE_MIN + (x - trackLeft()) / trackWidth() * (SCALE_MAX - SCALE_MIN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 2 * mThumbRadius + getPaddingTop() + getPaddingBottom() + SizeUtil.dip2px(getContext(), 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(mMinValue);
        float maxX = valueToX(mMaxValue);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTrackColor);
        mRectF.set(trackLeft(), centerY - mTrackHeight / 2f, trackLeft() + trackWidth(), centerY + mTrackHeight / 2f);
        canvas.drawRoundRect(mRectF, mTrackHeight / 2f, mTrackHeight / 2f, mPaint);

        mPaint.setColor(mRangeColor);
        mRectF.set(minX, centerY - mTrackHeight / 2f, maxX, centerY + mTrackHeight / 2f);
        canvas.drawRect(mRectF, mPaint);

        drawThumb(canvas, minX, centerY);
        drawThumb(canvas, maxX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(x, y, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SizeUtil.dip2px(getContext(), 1));
        mPaint.setColor(mThumbStrokeColor);
        canvas.drawCircle(x, y, mThumbRadius - mPaint.getStrokeWidth() / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float minDistance = Math.abs(x - valueToX(mMinValue));
                float maxDistance = Math.abs(x - valueToX(mMaxValue));
                // The nearer thumb is taken. When both sit on one spot, the side of the finger
                // decides, so they can be pulled apart again.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < valueToX(mMinValue))) {
                    mTouchThumb = THUMB_MIN;
                } else {
                    mTouchThumb = THUMB_MAX;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(event.getX());
                mTouchThumb = THUMB_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mCallBack != null) {
                    mCallBack.onEndTouch(mMinValue, mMaxValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (mTouchThumb == THUMB_MIN) {
            mMinValue = Math.min(value, mMaxValue);
        } else if (mTouchThumb == THUMB_MAX) {
            mMaxValue = Math.max(value, mMinValue);
        }
        invalidate();
    }

    /**
     * Receives the chosen range when a drag ends. Subclasses override what they need.
     */
    public abstract static class DhdBarCallBack {
        /**
         * @param min the left thumb's value on the 0-100 scale
         * @param max the right thumb's value on the 0-100 scale
         */
        public void onEndTouch(float min, float max) {
        }
    }
}
