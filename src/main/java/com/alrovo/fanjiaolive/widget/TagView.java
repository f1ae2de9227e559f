/*
 * A plain View with only the three standard constructors; it adds no drawing, measuring or
 * behavior of its own.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagView extends View {
    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
