/*
 * Computes item offsets for a RecyclerView. In horizontal mode every item gets half the item gap
 * on each side. Otherwise only items under a StaggeredGridLayoutManager get offsets, chosen by
 * span column: the outer edges get the side spacing and neighbouring columns are separated by
 * about the item gap. An optional view holder class name limits this to one kind of item.
 */
package com.alrovo.fanjiaolive.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

/**
 * Description    : 网格间隔控制（可能不是很精确）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private int mSpanCount;
    /**
     * 列间距
     */
    private int mItemGap;
    /**
     * 每个item总体split
     */
    private int mSingeGap;
    /**
     * 左右边距
     */
    private int mLeftRightSpacing;
    /**
     * 是否水平滑动
     */
    private boolean mIsHorizontal;

    /**
     * Compared with the view holder's simple class name. When null or empty, the spacing applies
     * to every item.
     */
    private String mClassName;

    /**
     * @param spanCount        列数
     * @param leftRightSpacing 左右边距
     * @param itemGap          列间距
     * @param className        viewHolder控制，为空全部使用当前间距
     */
    public GridItemDecoration(int spanCount, int leftRightSpacing, int itemGap, String className) {
        mClassName = className;
        mSpanCount = spanCount;
        mItemGap = itemGap;
        mLeftRightSpacing = leftRightSpacing;
        calculateItemGap();
    }

    /**
     * @param spanCount        列数
     * @param leftRightSpacing 左右边距
     * @param itemGap          列间距
     */
    public GridItemDecoration(int spanCount, int leftRightSpacing, int itemGap) {
        mSpanCount = spanCount;
        mItemGap = itemGap;
        mLeftRightSpacing = leftRightSpacing;
        calculateItemGap();
    }

    /**
     * @param leftRightSpacing 左右边距
     * @param itemGap          列间距
     * @param isHorizontal     是否水平滑动
     */
    public GridItemDecoration(int leftRightSpacing, int itemGap, boolean isHorizontal) {
        mItemGap = itemGap;
        mLeftRightSpacing = leftRightSpacing;
        mIsHorizontal = isHorizontal;
    }

    public void setSpanCount(int mSpanCount) {
        this.mSpanCount = mSpanCount;
        calculateItemGap();
    }

    private void calculateItemGap() {
        // mSingeGap is each column's share of horizontal space: the two side spacings plus all
        // inner gaps, divided evenly. Example: 3 columns, side spacing 10 and gap 8 give (20 + 16)
        // / 3 = 12. spanCount must be at least 1.
        mSingeGap = (2 * mLeftRightSpacing + (mSpanCount - 1) * mItemGap) / mSpanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        if (mIsHorizontal) {
            if (parent.getAdapter() == null) {
                return;
            }
            //上下左右间距规则
            outRect.set(mItemGap / 2, 0, mItemGap / 2, 0);
            return;
        }

        // Vertical mode handles only staggered grid items; any other layout params leave the
        // offsets untouched.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            boolean isFulSpan = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan();

            //判断当前View类是否为指定类，不是的话不进行处理
            if (!TextUtils.isEmpty(mClassName)) {
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                // Items held by any other holder class get no offsets set.
                if (!viewHolder.getClass().getSimpleName().equals(mClassName)) {
                    return;
                }
            }

            // A single column, and full span items, get only the side spacing, with no vertical
            // gap.
            if (mSpanCount == 1) { //一列
                //上下左右间距规则
                outRect.set(mLeftRightSpacing, 0, mLeftRightSpacing, 0);

            } else {
                if (isFulSpan) {
                    //上下左右间距规则
                    outRect.set(mLeftRightSpacing, 0, mLeftRightSpacing, 0);
                } else {
                    // Continuing the example, column 0 gets left 10 and right 2, the last column
                    // left 2 and right 10, and a middle column 6 and 6. That puts every pair of
                    // neighbours 8 apart. Top and bottom each get half the item gap. An odd
                    // mSingeGap gives the extra pixel to a middle column's left side.
                    if (column == 0) { //第一列
                        //上下左右间距规则
                        outRect.set(mLeftRightSpacing, mItemGap / 2, mSingeGap - mLeftRightSpacing, mItemGap / 2);

                    } else if (column == mSpanCount - 1) { //最后列
                        //上下左右间距规则
                        outRect.set(mSingeGap - mLeftRightSpacing, mItemGap / 2, mLeftRightSpacing, mItemGap / 2);

                    } else {
                        //上下左右间距规则
                        outRect.set(mSingeGap % 2 > 0 ? mSingeGap / 2 + 1 : mSingeGap / 2, mItemGap / 2, mSingeGap / 2, mItemGap / 2);
                    }
                }
            }
        }
    }
}
