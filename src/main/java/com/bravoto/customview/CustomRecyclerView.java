/*
 * A RecyclerView whose height is capped by a maxHeight attribute read once at construction.
 * Measuring runs the normal pass first and only measures again, with an exact height, when the
 * first result is taller than the cap.
 */
package com.bravoto.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Height cap in pixels, or -1 when the attribute is absent, which turns the cap off.
     */
    private int mMaxHeight;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        mMaxHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomRecyclerView_maxHeight, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: with a cap of 300px, content measuring 450px triggers a second pass at EXACTLY
        // 300, while content measuring 200px keeps the first result.
        if (mMaxHeight != -1) {
            int height = getMeasuredHeight();
            if (height > mMaxHeight) {
                // Re-running super.onMeasure, rather than only overriding the stored size, makes
                // the RecyclerView measure again against the capped height.
                super.onMeasure(widthSpec,
                        MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY));
            }
        }
    }
}
