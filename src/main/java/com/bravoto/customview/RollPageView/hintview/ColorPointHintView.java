/*
 * Builds one dot child per page in initView, and setCurrent recolours only the old and new dots,
 * keeping the focused index in mCurrent. initView must run before setCurrent, because setCurrent
 * ignores any index outside the length that initView recorded.
 */
package com.bravoto.customview.RollPageView.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravoto.customview.RollPageView.HintView;

/**
 * A row of round dots, one per page: the current page's dot in the focus colour, the others in
 * the normal colour.
 */
public class ColorPointHintView extends LinearLayout implements HintView {

    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_SPACE_DP = 4;

    private final int mFocusColor;
    private final int mNormalColor;
    private int mLength;
    /**
     * -1 means no dot is focused; initView resets it so the first setCurrent after a rebuild
     * always paints.
     */
    private int mCurrent = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        mLength = length;
        mCurrent = -1;
        // Horizontal placement comes from the caller's gravity, and the dots stay vertically
        // centred in the row.
        setGravity(gravity | Gravity.CENTER_VERTICAL);
        int size = dip2px(DOT_SIZE_DP);
        int space = dip2px(DOT_SPACE_DP);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half the space on each side puts a full space between neighbours: at density 2 the
            // dots are 12 px with 4 px margins, so they sit 8 px apart.
            params.setMargins(space / 2, 0, space / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackground(makeDot(mNormalColor, size));
            addView(dot);
        }
        // A single page needs no indicator.
        setVisibility(length > 1 ? VISIBLE : GONE);
    }

    @Override
    public void setCurrent(int current) {
        // Ignores indices outside the built dots, so any index does nothing when there are no
        // pages, and ignores a repeat of the current index.
        if (current < 0 || current >= mLength || current == mCurrent) {
            return;
        }
        int size = dip2px(DOT_SIZE_DP);
        // The previous dot is reset only if it still exists as a child.
        if (mCurrent >= 0 && mCurrent < getChildCount()) {
            getChildAt(mCurrent).setBackground(makeDot(mNormalColor, size));
        }
        getChildAt(current).setBackground(makeDot(mFocusColor, size));
        mCurrent = current;
    }

    private GradientDrawable makeDot(int color, int size) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        return dot;
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
