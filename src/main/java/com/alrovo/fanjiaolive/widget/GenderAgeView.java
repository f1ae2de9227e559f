/*
 * Shows a small bold white badge with the age as text, a gender icon to its left and a colored
 * background. Gender "1" picks a blue background and the boy icon. Any other value picks a red
 * background and the girl icon; an empty gender is first turned into "0". With no age, the width
 * is set equal to the layout height and the left padding centers the icon; with an age, the width
 * wraps the content. The view must already have layout params, since each setter writes their
 * width.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class GenderAgeView extends AppCompatTextView {

    public GenderAgeView(Context context) {
        super(context);
        init();
    }

    public GenderAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setTextSize with a single argument uses sp, so the text is 9sp.
     */
    private void init() {
        setTextSize(9F);
        setTextColor(0xFFFFFFFF);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setGravity(Gravity.CENTER);
    }

    public void setGender(String gender) {

    }

    private int mPadding;

    public void setAge(String age) {
        int width;
        setText(age);
        // An empty age gives a badge as wide as it is tall.
        if (TextUtils.isEmpty(age)) {
            width = getLayoutParams().height;
            setPadding(mPadding, 0, 0, 0);

        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setPadding(8, 0, 15, 0);
        }
        getLayoutParams().width = width;
    }

    public void setGenderAge(String gender, String age) {
        if (TextUtils.isEmpty(gender)) {
            gender = "0";
        }
        setVisibility(VISIBLE);
        setText(age);
        Drawable rightDrawable;
        if ("1".equals(gender)) {
            setBackground(GetResourceUtil.getDrawable(getContext(), R.drawable.bg_54a0ff_3cir));
            rightDrawable = getResources().getDrawable(R.drawable.icon_boy);
        } else {
            setBackground(GetResourceUtil.getDrawable(getContext(), R.drawable.bg_ff6b6b_3cir));
            rightDrawable = getResources().getDrawable(R.drawable.icon_girl);
        }
        int width;
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the icon's
        // minimum size first.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        setCompoundDrawables(rightDrawable, null, null, null);

        if (TextUtils.isEmpty(age)) {
            width = getLayoutParams().height;
            // This left padding centers the icon in the square badge, and when the leftover space
            // is odd the extra pixel goes to the left. Example: height 40 and icon width 25 leave
            // 15, giving 7 + 1 = 8.
            int padding = (width - rightDrawable.getMinimumWidth()) / 2;
            if ((width - rightDrawable.getMinimumWidth()) % 2 != 0) {
                padding = padding + 1;
            }
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // These padding values are raw pixels.
            setPadding(8, 0, 15, 0);
        }
        getLayoutParams().width = width;
    }

    /**
     * Works the same as setGenderAge, but with tighter text padding of 4 and 8 pixels instead of 8
     * and 15.
     */
    public void setGenderAgeShort(String gender, String age) {
        if (TextUtils.isEmpty(gender)) {
            gender = "0";
        }
        setVisibility(VISIBLE);
        setText(age);
        Drawable rightDrawable;
        if ("1".equals(gender)) {
            setBackground(GetResourceUtil.getDrawable(getContext(), R.drawable.bg_54a0ff_3cir));
            rightDrawable = getResources().getDrawable(R.drawable.icon_boy);
        } else {
            setBackground(GetResourceUtil.getDrawable(getContext(), R.drawable.bg_ff6b6b_3cir));
            rightDrawable = getResources().getDrawable(R.drawable.icon_girl);
        }
        int width;
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        setCompoundDrawables(rightDrawable, null, null, null);

        if (TextUtils.isEmpty(age)) {
            width = getLayoutParams().height;
            int padding = (width - rightDrawable.getMinimumWidth()) / 2;
            if ((width - rightDrawable.getMinimumWidth()) % 2 != 0) {
                padding = padding + 1;
            }
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setPadding(4, 0, 8, 0);
        }
        getLayoutParams().width = width;
    }

    public void setGenderAgeGrade(String gender, String age, String grade) {

    }
}
