/*
 * Lets one child, set through setSlideView, be dragged vertically with a ViewDragHelper, and
 * reports horizontal swipes on it to a listener. A vertical release at least 30% of the screen
 * height away settles the child fully off screen in that direction and then calls onCutAnchor; a
 * shorter one settles it back to 0. While settling, computeScroll copies the child's top into
 * mTop, and onLayout keeps the child at that offset through relayouts until resetView sets mTop
 * back to 0. Two flags record which axis a gesture has taken.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bravoto.lib_base.utils.SizeUtil;

public class SlideFrameLayout extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private View mSlideView;
    private int mTop;//子视图顶部偏移
    private float mDownX;//横向滑动起始X值
    private boolean mIsHorizontalDrag = false;//是否横向滑动
    private boolean mIsVerticalDrag = false;
    public static final int CUT_DIRECTION_UP = 1;
    public static final int CUT_DIRECTION_DOWN = -1;
    private int mCutDirection;//裁切方向
    private OnCutAnchorListener mOnCutAnchorListener;
    private boolean mIsCanUpSlide;//是否可以向上滑动
    private boolean mIsCanDownSlide;//是否可以向下滑动
    private int mSlideThresholdValue;//触发滑动阀值
    private boolean mIsNeedCut;//是否需要裁剪
    public SlideFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSlideView(View slideView) {
        this.mSlideView = slideView;
    }

    private void init(Context context) {
        // Example: a 1920 px screen gives a 576 px threshold.
        mSlideThresholdValue = (int)(SizeUtil.getScreenHeight(context) *0.3);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the registered slide view can be captured; with none set, no drag starts.
                if (mSlideView != null && mSlideView == child) {
                    return true;
                } else {
                    return false;
                }
            }


            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (mIsVerticalDrag) {
                    left = child.getLeft();
                } else {
                    left = 0;
                    if (Math.abs(dx) > 0) {
                        mIsHorizontalDrag = true;
                    }
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The view follows a vertical drag only towards a side that has an anchor to cut to.
                if (mIsHorizontalDrag || (top < 0 && !mIsCanUpSlide) || (top > 0 && !mIsCanDownSlide)) {
                    return 0;
                }
                // A top of 0 leaves the gesture open to either axis.
                mIsVerticalDrag = top != 0;
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int finalTop = 0;
                if (mSlideView != null) {
                    if (releasedChild == mSlideView) {
                        if (Math.abs(mSlideView.getTop()) >= mSlideThresholdValue) {
                            mIsNeedCut = true;
                            mCutDirection = mSlideView.getTop() / Math.abs(mSlideView.getTop());
                            if (mSlideView.getTop() <= 0) {//向上裁切
                                finalTop = -mSlideView.getHeight();
                                mCutDirection = CUT_DIRECTION_DOWN;
                            } else {//向下裁切
                                finalTop = mSlideView.getHeight();
                                mCutDirection = CUT_DIRECTION_UP;
                            }
                        }
                        // invalidate leads to computeScroll, which drives the settle frame by
                        // frame.
                        mDragHelper.settleCapturedViewAt(0, finalTop);
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    public void computeScroll() {
        // Mirroring the top into mTop keeps a relayout during the settle from snapping the child
        // back.
        if (mDragHelper.continueSettling(true)) {
            if (mSlideView != null) {
                mTop = mSlideView.getTop();
            }
            invalidate();
        } else {
            // The flag is cleared before the callback, so one release gives at most one
            // onCutAnchor although computeScroll also runs on unrelated redraws.
            if (mIsNeedCut) {
                mIsNeedCut = false;
                if (mOnCutAnchorListener != null) {
                    mOnCutAnchorListener.onCutAnchor(mCutDirection);
                }
            }
        }
    }

    //还原作用
    public void resetView() {
        // With mTop 0, onLayout uses the normal FrameLayout layout again.
        mTop = 0;
        requestLayout();
    }


    public void setCanDownSlide(boolean isCanDownSlide) {
        this.mIsCanDownSlide = isCanDownSlide;
    }

    public void setCanUpSlide(boolean isCanUpSlide) {
        this.mIsCanUpSlide = isCanUpSlide;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When offset, only the slide view is laid out, at full size shifted down by mTop.
        if (mTop == 0) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            if (mSlideView != null) {
                mSlideView.layout(0, mTop, getMeasuredWidth(), getMeasuredHeight() + mTop);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both axis flags are cleared on every call, before the drag helper decides whether to
        // take the gesture.
        resetFlags();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    private void resetFlags() {
        mIsHorizontalDrag = false;
        mIsVerticalDrag = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the drag helper. Returning true keeps the rest of the gesture coming
        // here. moveDistance stays 0 for other actions, and slideEnd is true only on ACTION_UP or
        // ACTION_CANCEL.
        mDragHelper.processTouchEvent(event);
        boolean slideEnd = false;
        float moveDistance = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at x 100 and a move to 250 gives 150; the sign gives the direction.
                moveDistance = event.getX() - mDownX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideEnd = true;
                moveDistance = event.getX() - mDownX;
                break;
        }
        // Only gestures the horizontal clamp has marked as horizontal are reported.
        if (mIsHorizontalDrag) {
            if (mOnCutAnchorListener != null) {
                mOnCutAnchorListener.onHorizontalSlide(slideEnd, moveDistance);
            }
        }
        return true;
    }

    public void setOnCutAnchorListener(OnCutAnchorListener onCutAnchorListener) {
        mOnCutAnchorListener = onCutAnchorListener;
    }

    /**
     * direction is CUT_DIRECTION_UP or CUT_DIRECTION_DOWN; distance is the x change since the down
     * event, in pixels.
     */
    public interface OnCutAnchorListener {
        void onCutAnchor(int direction);
        void onHorizontalSlide(boolean sildeEnd, float distance);
    }
}
