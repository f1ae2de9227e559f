/*
 * A text view for a user's location that shows the R.string.mars text in place of a null or empty
 * location.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class LocationView extends AppCompatTextView {
    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both null and "" fall back to the resource string, so the view never displays an empty
     * location.
     */
    public void setLocation(String location) {
        setText(TextUtils.isEmpty(location) ? GetResourceUtil.getString(R.string.mars) : location);
    }
}
