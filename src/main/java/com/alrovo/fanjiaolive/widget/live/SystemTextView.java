package com.alrovo.fanjiaolive.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * 系统飞屏的文字：单行，文字比控件宽时在控件内横向滚动。
 * Text of the system fly-screen strip. It stays on one line and scrolls sideways inside the view:
 * the join-in animation brings the text in (from the right edge after a go-out) and scrolls a text
 * wider than the view on to its end; the go-out animation scrolls it out to the left.
 */
public class SystemTextView extends AppCompatTextView {

    /**
     * How far the text is moved left, in pixels; negative moves it right.
     */
    private float mTextScrollX;

    public SystemTextView(Context context) {
        this(context, null);
    }

    public SystemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
        setEllipsize(null);
    }

    public float getTextScrollX() {
        return mTextScrollX;
    }

    public void setTextScrollX(float textScrollX) {
        mTextScrollX = textScrollX;
        invalidate();
    }

    /**
     * From where the text is now (0, or just right of the view after a go-out) to where its end is
     * visible: 0 for a text that fits.
     */
    public ObjectAnimator getJoinInObjectAnimator() {
        float start = mTextScrollX < 0 ? mTextScrollX : 0f;
        float end = Math.max(0f, getTextWidth() - getVisibleWidth());
        return ObjectAnimator.ofFloat(this, "textScrollX", start, end);
    }

    /**
     * Scrolls the text out to the left; afterwards it waits just right of the view, so the next
     * text joins in from there.
     */
    public ObjectAnimator getGoOutObjectAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "textScrollX", mTextScrollX, getTextWidth());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTextScrollX(-getVisibleWidth());
            }
        });
        return animator;
    }

    private float getVisibleWidth() {
        return Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    private float getTextWidth() {
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            return layout.getLineWidth(0);
        }
        return Layout.getDesiredWidth(getText(), getPaint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            super.onDraw(canvas);
            return;
        }
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        int bottom = getHeight() - getExtendedPaddingBottom();
        canvas.save();
        canvas.clipRect(left, top, getWidth() - getCompoundPaddingRight(), bottom);
        // The line is centred vertically and starts at the left padding, moved by the scroll.
        canvas.translate(left - layout.getLineLeft(0) - mTextScrollX,
                top + (bottom - top - layout.getHeight()) / 2f);
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        layout.draw(canvas);
        canvas.restore();
    }
}
