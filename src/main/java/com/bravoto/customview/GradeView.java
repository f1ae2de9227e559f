/*
 * Draws a row of star bitmaps for a rating and, in click mode, lets a touch pick a whole grade
 * from 1 to 5. The constructor reads the grade, click and show-off-star attributes and chooses
 * which bitmaps to load. In display-only mode with AT_MOST width, onMeasure sizes the width to
 * just the stars drawn. onSizeChanged records the size and derives a star width if none was set,
 * and onDraw chooses one of two painting paths by mIsClick. setClickGrade turns the touch x into a
 * grade, redraws and notifies the listener.
 */
package com.bravoto.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分
 */
public class GradeView extends View {

    private float mGrade;// 级别
    /**
     * mStarDrawWidth is the drawn width of each star and stays 0 until onMeasure or onSizeChanged
     * sets it. mGap is the pixel space between neighbouring stars.
     */
    private int mWidth, mHeight, mStarDrawWidth, mGap;
    private boolean mIsClick;// 是否可以点击
    /**
     * Which of these are loaded depends on the mode chosen in the constructor. The on-star bitmap
     * is always decoded there and supplies the source rectangle for all three.
     */
    private Bitmap mStarOnBitmap, mStarOffBitmap, mStarHalfBitmap;
    private boolean mIsShowOffStart;// 是否默认显示未选中的星星
    private float mClickX;
    private onGradeListener mOnGradeListener;
    /**
     * mBitmapRect spans the whole on-star bitmap and is the source rectangle for every star drawn.
     * mDrawRect is reset to each star's destination in turn.
     */
    private Rect mBitmapRect, mDrawRect;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradeView);
        // With no grade attribute the view starts at 5.
        mGrade = typedArray.getFloat(R.styleable.GradeView_grade, 5);
        mIsClick = typedArray.getBoolean(R.styleable.GradeView_isGrade, false);
        mIsShowOffStart = typedArray.getBoolean(R.styleable.GradeView_isShowOffStar, false);
        typedArray.recycle();

        mStarOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade2);
        // 需要点击的时候需现实灰色的星星，未被点击的时候则显示为透明
        if (mIsShowOffStart) {
            mStarOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade1);
            mStarHalfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade3);
        } else if (mIsClick) {
            // Click mode without off stars starts at grade 0 so all five stars show as off. No
            // half bitmap is loaded here; setClick(false) loads it later if needed.
            mGrade = 0;
            mStarOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade1);
        } else {
            // Display-only mode draws on and half stars only, with nothing for the unfilled
            // positions.
            mStarHalfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade3);
        }
        // A 5dp gap, e.g. 15px at a density of 3.
        mGap = dip2px(5);
        mBitmapRect = new Rect(0, 0, mStarOnBitmap.getWidth(), mStarOnBitmap.getHeight());
        mDrawRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only display-only mode sizes itself to its content; the other modes keep the parent's
        // width.
        if (!mIsClick && !mIsShowOffStart) {
            // 星星个数，半颗星也算一颗
            int grade = (int) (mGrade / 1);
            if (mGrade % 1 > 0) {
                grade++;
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                if (grade == 0) {
                    // No stars to draw means a width of zero.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
                // Star width keeps the bitmap's aspect ratio at the height spec's size. Example: a
                // 40x40 bitmap, height 60 and a 15px gap give 60px stars and a width of
                // 4*60+3*15=285 for four stars.
                mStarDrawWidth = (int) (((float) mStarOnBitmap.getWidth() / (float) mStarOnBitmap.getHeight()) * MeasureSpec.getSize(heightMeasureSpec));
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mStarDrawWidth * grade + mGap * (grade - 1), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        if (mStarDrawWidth == 0) {
            // Five stars and four gaps share the width. Example: w=285 and gap 15 give
            // (285-60)/5=45. A value already set by onMeasure is kept.
            mStarDrawWidth = (w - mGap * 4) / 5;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsClick) {
            onDrawIsClick(canvas);
        } else {
            onDrawNotClick(canvas);
        }
    }

    /**
     * 绘制星星可点击
     */
    private void onDrawIsClick(Canvas canvas) {
        // Click mode draws whole stars only. Grade 3.5 shows 3 on stars and 2 off stars.
        int grade = (int) (mGrade / 1);
        int left = 0;
        for (int i = 1; i < 6; i++) {
            mDrawRect.set(left, 0, left + mStarDrawWidth, mHeight);
            if (i <= grade) {
                canvas.drawBitmap(mStarOnBitmap, mBitmapRect, mDrawRect, new Paint());
            } else {
                canvas.drawBitmap(mStarOffBitmap, mBitmapRect, mDrawRect, new Paint());
            }
            left = left + mStarDrawWidth +mGap;
        }
    }

    /**
     * 绘制星星不可点击
     */
    private void onDrawNotClick(Canvas canvas) {
        int grade = (int) (mGrade / 1);
        // Any fractional part, however small, draws one half star.
        boolean isHalf = mGrade % 1 > 0;
        int left = 0;
        for (int i = 0; i < grade; i++) {
            mDrawRect.set(left, 0, left + mStarDrawWidth, mHeight);
            canvas.drawBitmap(mStarOnBitmap, mBitmapRect, mDrawRect, new Paint());
            left = left + mStarDrawWidth +mGap;
        }
        if (isHalf) {
            // The half star counts toward the five, so the off stars fill only the rest. Example:
            // 3.5 gives 3 on, 1 half and 1 off.
            grade++;
            mDrawRect.set(left, 0, left + mStarDrawWidth, mHeight);
            canvas.drawBitmap(mStarHalfBitmap, mBitmapRect, mDrawRect, new Paint());
            left = left + mStarDrawWidth +mGap;
        }
        if (mIsShowOffStart) {
            if (grade < 5) {
                for (int i = grade; i < 5; i++) {
                    mDrawRect.set(left, 0, left + mStarDrawWidth, mHeight);
                    canvas.drawBitmap(mStarOffBitmap, mBitmapRect, mDrawRect, new Paint());
                    left = left + mStarDrawWidth +mGap;
                }
            }
        }
    }

    /**
     * 设置当前级别
     */
    public void setGrade(float grade) {
        mGrade = grade;
        // Only a redraw is requested, so a display-mode width computed in onMeasure stays until
        // the next layout pass.
        invalidate();
    }

    /**
     * 设置是否可以点击
     */
    public void setClick(boolean isClick) {
        mIsClick = isClick;
        // Bitmaps the constructor skipped for the old mode are decoded on first need.
        if (mIsClick && mStarOffBitmap == null) {
            mStarOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade1);
        }
        if (!mIsClick && mStarHalfBitmap == null) {
            mStarHalfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grade3);
        }
        invalidate();
    }

    public void setGap(int gap) {
        // No redraw or relayout is requested; the new gap shows on the next measure or draw.
        mGap = gap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In click mode every touch event, including down and move, updates the grade; in other
        // modes only ACTION_UP does.
        if (event.getAction() == MotionEvent.ACTION_UP || mIsClick) {
            mClickX = event.getX();
            setClickGrade();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置监听事件
     */
    public void setOnGradeListener(onGradeListener gradeListener) {
        mOnGradeListener = gradeListener;
    }

    /**
     * 获取当前等级
     */
    public float getGrade() {
        return mGrade;
    }

    /**
     * 必须是可点击状态才会有效果
     * 设置等级
     */
    private void setClickGrade() {
        // The touch position as a fraction of the width picks a fifth. Example: width 300, x=130
        // gives 0.43, so grade 3. Negative x gives 1 and x past the width gives 5.
        double ratio = mClickX / mWidth;
        if (ratio <= 0.2) {
            mGrade = 1;
        } else if (ratio <= 0.4) {
            mGrade = 2;
        } else if (ratio <= 0.6) {
            mGrade = 3;
        } else if (ratio <= 0.8) {
            mGrade = 4;
        } else {
            mGrade = 5;
        }
        invalidate();
        if (null != mOnGradeListener) {
            // The listener receives the grade as an int after the redraw has been requested.
            mOnGradeListener.onGrade((int) mGrade);
        }
    }

    public interface onGradeListener {
        void onGrade(int grade);
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
