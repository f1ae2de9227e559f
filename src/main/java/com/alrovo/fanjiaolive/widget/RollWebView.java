/*
 * A WebView that, when a touch starts while the page is scrolled to or above its top, moves it to
 * a vertical offset of 1 px before normal touch handling, so no gesture begins at offset 0.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class RollWebView extends WebView {
    public RollWebView(Context context) {
        super(context);
    }

    public RollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getScrollY() <= 0) {
                    scrollTo(0, 1);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
