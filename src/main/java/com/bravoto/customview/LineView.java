/*
 * Draws a dashed line that fills the view, using colour, spacing, dash length and orientation read
 * once from attributes. Dashes are rectangles placed along the width for orientation 1, or along
 * the height otherwise. Each dash spans the full cross size of the view.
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
 * 虚线，可对方向和长度进行设置
 */
public class LineView extends View {

    private int mLineColor;// 颜色
    private int mDashGap;// 间距
    private int mOrientation;// 方向
    private int mDashLength;// 虚线长度
    private Paint mPaint;
    private RectF mRectF;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        mDashGap = typedArray.getDimensionPixelOffset(R.styleable.LineView_dashGap, 0);
        // 1 is horizontal and the default; any other value draws vertically.
        mOrientation = typedArray.getInt(R.styleable.LineView_lineOrientation, 1);
        // The default of 10 is raw pixels, not dp.
        mDashLength = typedArray.getDimensionPixelOffset(R.styleable.LineView_dashLength, 10);
        mLineColor = typedArray.getColor(R.styleable.LineView_lineColor, Color.BLACK);
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a gap of zero or less, which would otherwise keep the loop from
        // advancing.
        if (mDashGap <= 0) {
            return;
        }
        if (mOrientation == 1) {// 横向
            // mDashGap is the step from one dash start to the next, not the space between dashes.
            // Example: gap 15 and length 10 give dashes at 0–10 and 15–25 with 5px between. A
            // length of at least the gap draws a solid line.
            for (float i = 0;i < getMeasuredWidth();i+=mDashGap) {
                mRectF.set(i, 0, i + mDashLength, getMeasuredHeight());
                canvas.drawRect(mRectF, mPaint);
            }
        } else {// 纵向
            for (float i = 0;i < getMeasuredHeight();i+=mDashGap) {
                mRectF.set(0, i, getMeasuredWidth(), i + mDashLength);
                canvas.drawRect(mRectF, mPaint);
            }
        }
    }
}
