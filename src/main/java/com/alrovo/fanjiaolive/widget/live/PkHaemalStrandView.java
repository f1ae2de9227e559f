/*
 * Draws a horizontal PK bar: a yellow left part and a blue right part meeting at a point set by
 * two scores, with a light icon centered on that point. setValue stores the scores and requests a
 * redraw; onDraw lays four bitmap slices across the width using centerX, then draws the icon
 * there. The view's height is forced to the icon's height, and the bar, as tall as the left
 * bitmap, is centered within it.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.livebroadcast.qitulive.R;

public class PkHaemalStrandView extends View {

    /**
     * Decoded once in init and reused on every draw.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mCenterBitmap;
    /**
     * mViewRect is passed to drawBitmap as the source slice and mBitmapRect as the destination;
     * each step of onDraw resets both.
     */
    private Rect mBitmapRect;
    private Rect mViewRect;
    private Rect mCBitmapRect;
    private Rect mCViewRect;
    /**
     * Vertical bounds of the bar, set in onSizeChanged.
     */
    private int mStrandTop;
    private int mStrandBottom;
    /**
     * Both scores start at 0, which centerX treats as equal and splits in the middle.
     */
    private float mLeftValue = 0;
    private float mRightValue = 0;

    public PkHaemalStrandView(Context context) {
        super(context);
        init(context);
    }

    public PkHaemalStrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkHaemalStrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_pk_yellow);
        mRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_pk_blue);
        mCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pk_light);

        mBitmapRect = new Rect();
        mViewRect = new Rect();
        mCBitmapRect = new Rect();
        mCViewRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is always exactly the icon bitmap's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mCenterBitmap.getHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: height 40 with a 20px-tall left bitmap gives a bar from 10 to 30.
        mStrandTop = getHeight() / 2 - mLeftBitmap.getHeight() / 2;
        mStrandBottom = getHeight() / 2 + mLeftBitmap.getHeight() / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Four slices: the left bitmap at its own width, its last 10 columns stretched to the
        // split, the right bitmap's first 10 columns stretched from the split to the right cap,
        // then the right bitmap at its own width at the right edge. Each helper sets the rects and
        // returns the x where the next slice starts.
        int left;
        int right = one();
        canvas.drawBitmap(mLeftBitmap, mViewRect, mBitmapRect, null);
        left = two(right);
        canvas.drawBitmap(mLeftBitmap, mViewRect, mBitmapRect, null);
        right = three(left);
        canvas.drawBitmap(mRightBitmap, mViewRect, mBitmapRect, null);
        four(right);
        canvas.drawBitmap(mRightBitmap, mViewRect, mBitmapRect, null);

        setCenterRect();
        canvas.drawBitmap(mCenterBitmap, mCViewRect, mCBitmapRect, null);
    }

    private int one() {
        mViewRect.set(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mBitmapRect.set(0, mStrandTop, mLeftBitmap.getWidth(), mStrandBottom);
        return mViewRect.right;
    }

    private int two(int left) {
        int right = centerX();
        mViewRect.set(mLeftBitmap.getWidth() - 10, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mBitmapRect.set(left, mStrandTop, right, mStrandBottom);
        return right;
    }

    private int three(int left) {
        int right;
        mViewRect.set(0, 0, 10, mRightBitmap.getHeight());
        mBitmapRect.set(left, mStrandTop, right = getWidth() - mRightBitmap.getWidth(), mStrandBottom);
        return right;
    }

    private void four(int left) {
        mViewRect.set(0, 0, mRightBitmap.getWidth(), mLeftBitmap.getHeight());
        int right = getWidth();
        mBitmapRect.set(left, mStrandTop, right, mStrandBottom);
    }

    private void setCenterRect() {
        mCViewRect.set(0, 0, mCenterBitmap.getWidth(), mCenterBitmap.getHeight());

        int centerX = centerX();
        mCBitmapRect.set(centerX - (mCenterBitmap.getWidth() / 2),
                getHeight() / 2 - (mCenterBitmap.getHeight() / 2),
                centerX + (mCenterBitmap.getWidth() / 2),
                getHeight() / 2 + (mCenterBitmap.getHeight() / 2));
    }

    /**
     * Equal scores split in the middle; a zero on one side puts the split at that side's cap.
     * Otherwise the split is left/(left+right) of the width, clamped between the caps. Example:
     * width 600 with 40px caps: scores 30 and 10 give 0.75 × 600 = 450; scores 1 and 99 give 6,
     * raised to 40.
     */
    private int centerX() {
        if (mLeftValue == mRightValue) {
            return getWidth() / 2;
        }
        if (mLeftValue == 0) {
            return mLeftBitmap.getWidth();
        }
        if (mRightValue == 0) {
            return getWidth() - mRightBitmap.getWidth();
        }
        int x;
        x = (int) ((float) mLeftValue / (mRightValue + mLeftValue) * getWidth());
        if (x <= mLeftBitmap.getWidth()) {
            x = mLeftBitmap.getWidth();
        }
        if (x > getWidth() - mRightBitmap.getWidth()) {
            x = getWidth() - mRightBitmap.getWidth();
        }

        return x;
    }

    public void setValue(float left, float right) {
        mLeftValue = left;
        mRightValue = right;
        invalidate();
    }

    /**
     * A value that fails to parse, or is null, leaves that side's previous score in place; the
     * view is redrawn either way.
     */
    public void setValue(String left, String right) {
        try {
            mLeftValue = Float.parseFloat(left);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRightValue = Float.parseFloat(right);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invalidate();
    }

}
