/*
 * A loading indicator that fills one bitmap up from the bottom while a second bitmap shrinks from
 * the top. A ValueAnimator runs from 0 to 1 over 2 seconds and repeats without end. On each update
 * it recomputes source and destination rectangles for both bitmaps and invalidates, and onDraw
 * just blits them. The animator is built in onSizeChanged, restarted on attach through onStart and
 * cancelled on detach through onStop.
 */
package com.alrovo.fanjiaolive.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.livebroadcast.qitulive.R;

public class LoadingView extends View {

    /**
     * Both bitmaps are decoded once in init and drawn for the life of the view.
     */
    private Bitmap mBitmapLoadFull;
    private Bitmap mBitmapLoadEmpty;

    private ValueAnimator mValueAnimator;

    /**
     * Reused each frame and rewritten by the update listener. They stay zero-sized until the first
     * update.
     */
    private Rect mFullSrc, mEmptySrc;
    private RectF mFullDst, mEmptyDst;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBitmapLoadFull = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
        mBitmapLoadEmpty = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_load);
        mFullSrc = new Rect();
        mFullDst = new RectF();
        mEmptySrc = new Rect();
        mEmptyDst = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new animator is built only when none is running, so repeated size changes do not stack
        // animators. The listener reads the current width and height on every update.
        if (mValueAnimator == null || !mValueAnimator.isStarted()) {
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setFloatValues(0, 1);
            mValueAnimator.setDuration(2000);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener(animation -> {
                // Without a context, the animator cancels itself instead of drawing.
                if (getContext() == null) {
                    mValueAnimator.cancel();
                    return;
                }

                // At percent 0.25 on a 100px-high view, the empty bitmap's top 75% is drawn into y
                // 0..75. The full bitmap's bottom 25% is drawn into y 75..100, so the two always
                // meet at the same line.
                float percent = (float) animation.getAnimatedValue();
                mFullSrc.set(0, (int) (mBitmapLoadFull.getHeight() * (1 - percent)),
                        mBitmapLoadFull.getWidth(),
                        mBitmapLoadFull.getHeight());
                mFullDst.set(0, getHeight() * (1 - percent), getWidth(), getHeight());

                mEmptySrc.set(0, 0, mBitmapLoadEmpty.getWidth(), (int) (mBitmapLoadEmpty.getHeight() * (1 - percent)));
                mEmptyDst.set(0, 0, getWidth(), getHeight() * (1 - percent));
                invalidate();
            });
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The empty part is drawn first, then the full part. Both parts scale to the view width.
        canvas.drawBitmap(mBitmapLoadEmpty, mEmptySrc, mEmptyDst, null);
        canvas.drawBitmap(mBitmapLoadFull, mFullSrc, mFullDst, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator that was cancelled on detach. On the first attach none exists yet,
        // so onSizeChanged creates and starts it.
        onStart();
    }

    public void onStart() {
        if (mValueAnimator != null && !mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    /**
     * The animator is cancelled but kept, so that a later onStart can resume the same instance.
     */
    public void onStop() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onStop();
    }
}
