/*
 * Sets grid spacing for a GridLayoutManager list whose rows are 6 spans wide. A span size of 6
 * marks a full-width item, 3 gives two columns, and any other size is treated as a three-column
 * cell. Outer edges get 10dp, and each pair of side-by-side neighbours splits the gap between
 * them.
 */
package com.alrovo.fanjiaolive.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravoto.lib_base.utils.SizeUtil;

public class HomeAttentionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted to pixels once, when the decoration is constructed.
     */
    private int dp10 = SizeUtil.dip2px(10);
    private int dp7 = SizeUtil.dip2px(7);
    private int dp6 = SizeUtil.dip2px(6);
    private int dp2 = SizeUtil.dip2px(2);
    private int dp4 = SizeUtil.dip2px(4);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView to use a GridLayoutManager, or a subclass of it, for
        // its layout params.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int spanSize = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Full-width items get a 10dp top gap. Adapter position 0 keeps the zero offsets set by
        // super, so the list starts flush.
        if (spanSize == 6) {
            if (childAdapterPosition != 0) {
                outRect.set(0, dp10, 0, 0);
            }
        } else if (spanSize == 3) {
            if (spanIndex == 0) {
                // Two columns: a 10dp outer edge and half of 7dp on each inner side. With a 21px
                // dp7, each half is 10px and the gap is 20px, because of integer division.
                outRect.set(dp10, dp7 / 2, dp7 / 2, dp7 / 2);
            } else {
                outRect.set(dp7 / 2, dp7 / 2, dp10, dp7 / 2);
            }
        } else {
            // Three columns start at span indexes 0, 2 and 4. The inner gaps are dp2+dp6, which is
            // 8dp on both sides of the middle cell, and the outer edges are 10dp.
            if (spanIndex == 0) {
                outRect.set(dp10, dp4, dp2, dp4);
            } else if (spanIndex == 2) {
                outRect.set(dp6, dp4, dp6, dp4);
            } else {
                outRect.set(dp2, dp4, dp10, dp4);
            }
        }
    }
}
