// Stand-in for the loopview wheel picker (com.weigan.loopview.LoopView), which no registry serves: a simple
// wheel of text items. The selected item sits in the middle row between two lines; dragging turns the
// wheel and, on release, it settles on the nearest item; tapping a row above or below turns it there. The
// listener hears each settled index that differs from the previous one. It wraps around unless setNotLoop.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private int mSelected;
    private int mItemHeight;
    private float mOffset;
    private float mDownY;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOuterPaint.setColor(0xFFAFAFAF);
        mCenterPaint.setColor(0xFF313131);
        mDividerPaint.setColor(0xFFC5C5C5);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Text size in sp; a row is twice as high. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(px);
        mCenterPaint.setTextSize(px);
        mItemHeight = Math.max(1, Math.round(px * 2));
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        mOffset = 0;
        mSelected = Math.max(0, Math.min(mSelected, mItems.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        if (position >= 0 && position < mItems.size()) {
            mSelected = position;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat at one text size, without the curved, shrinking rows of the library's
     * wheel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
        int reach = VISIBLE_ITEMS / 2 + 1 + (int) Math.ceil(Math.abs(mOffset) / mItemHeight);
        for (int i = -reach; i <= reach; i++) {
            int index = indexAt(mSelected + i);
            float y = centerY + i * mItemHeight + mOffset;
            if (index < 0 || y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            Paint paint = Math.abs(y - centerY) < half ? mCenterPaint : mOuterPaint;
            canvas.drawText(mItems.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** The item shown at a wheel position, or -1 past the ends of a wheel that does not wrap. */
    private int indexAt(int position) {
        int count = mItems.size();
        if (count == 0) {
            return -1;
        }
        if (mLoop) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += y - mLastY;
                mLastY = y;
                if (!mLoop) {
                    // the first item can come down to the middle, the last one up to it, no further
                    mOffset = Math.max(-(mItems.size() - 1 - mSelected) * (float) mItemHeight,
                            Math.min(mSelected * (float) mItemHeight, mOffset));
                }
                invalidate();
                return true;
            // Release snaps straight to the nearest row with no fling momentum or scroll
            // animation, unlike the library's wheel. A tap within the touch slop instead moves by
            // the tapped row's distance from the middle: with 40 px rows, a tap 80 px below the
            // centre selects the item two places down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(y - mDownY) < mTouchSlop;
                int steps = tap
                        ? Math.round((y - getHeight() / 2f) / mItemHeight)
                        : Math.round(-mOffset / mItemHeight);
                settle(mSelected + steps);
                return true;
            default:
                return true;
        }
    }

    private void settle(int position) {
        int index = mLoop ? indexAt(position) : Math.max(0, Math.min(mItems.size() - 1, position));
        mOffset = 0;
        boolean changed = index != mSelected;
        mSelected = index;
        invalidate();
        if (changed && mListener != null) {
            mListener.onItemSelected(index);
        }
    }
}
