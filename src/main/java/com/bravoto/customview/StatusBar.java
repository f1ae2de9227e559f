/*
 * A view whose height is forced to the system status bar height. Before API level M it paints a
 * gray overlay of configurable alpha over its whole area. A static helper returns the same height
 * for an Activity.
 */
package com.bravoto.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class StatusBar extends View {

    /**
     * Set true and never changed in this class, so only the API level decides whether the overlay
     * exists.
     */
    private boolean mIsAddGrayMasking = true;
    private int mAlpha;
    private Paint mPaint;
    private Rect mRect;
    private int mWidth,mHeight;

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paint, rectangle and alpha are created only below M. onDraw tests the same condition, so
        // they are never touched on M and later.
        if (mIsAddGrayMasking && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPaint = new Paint();
            mPaint.setColor(Color.GRAY);
            mRect = new Rect();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBar);
            // Paint alpha on a 0–255 scale, 70 by default.
            mAlpha = typedArray.getInteger(R.styleable.StatusBar_grayAlpha, 70);
            typedArray.recycle();
        }

    }

    public StatusBar(Context context) {
        this(context, null);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the view's resources and is forced exactly whatever
        // the parent allows.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimen, getIdentifier returns 0 and the view measures 0 high.
        int height = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsAddGrayMasking && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPaint.setAlpha(mAlpha);
            // Uses the size recorded in onSizeChanged, so the overlay covers the whole view.
            mRect.set(0, 0, mWidth, mHeight);
            canvas.drawRect(mRect, mPaint);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The same lookup as onMeasure, returning 0 when the identifier is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }
}
