/*
 * Runs a two-stage banner animation: a pill with a gradient background first resizes to fit a
 * scrolling left message, then widens to show a right label with an icon. setContent must come
 * first to measure both texts and pick the target width. onStart then animates width and colour,
 * start slides the left text in and queues a message, and five seconds later MyHandler calls
 * startSecond. mIsStart guards the whole chain, and both width animators write the shared mColors
 * and mGradientDrawable.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;

public class CharmRankView extends FrameLayout {

    /**
     * Width the banner uses during the first stage: the left text width, capped at mMaxWidth.
     */
    private int mWidth;

    private int mDrawableWidth;

    private int mLeftTextWidth;

    private int mRightTextWidth;

    /**
     * Taken from the layout params on the first setContent and kept afterwards, so the animators'
     * later width changes do not alter the cap.
     */
    private int mMaxWidth;

    private TextView mTvLeft;

    private TextView mTvRight;

    private MyHandler mMyHandler;

    private ValueAnimator mValueAnimator;

    private GradientDrawable mGradientDrawable;

    private int mFirstColor;

    private int mSecondLeftColor;

    private int mSecondRightColor;

    /**
     * Two-entry gradient array reused on every frame; index 0 is the left colour and index 1 the
     * right colour.
     */
    private int[] mColors;

    private boolean mIsStart;

    public CharmRankView(Context context) {
        super(context);
        init(context);
    }

    public CharmRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CharmRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Starts hidden; the hidden branch of onStart is what first makes the banner visible.
        setVisibility(View.GONE);
        mMyHandler = new MyHandler(this);
        mColors = new int[2];
        mFirstColor = Color.parseColor("#99FF7675");
        mSecondLeftColor = Color.parseColor("#99F6D365");
        mSecondRightColor = Color.parseColor("#99FDA085");
        mColors[0] = mFirstColor;
        mColors[1] = mFirstColor;
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mGradientDrawable.setColors(mColors);
        mGradientDrawable.setCornerRadius(50f);
        setBackground(mGradientDrawable);
        mTvLeft = new TextView(context);
        mTvLeft.setGravity(Gravity.CENTER_VERTICAL);
        mTvLeft.setTextSize(10f);
        mTvLeft.setTextColor(Color.WHITE);
        mTvLeft.setLines(1);
        mTvLeft.setVisibility(View.GONE);
        // These raw pixel paddings of 30 on each side are counted into mLeftTextWidth by
        // setContent.
        mTvLeft.setPadding(30, 0, 30, 0);
        mTvRight = new TextView(context);
        Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_month_rank_room);
        // The icon's bounds use its minimum width for both sides, giving a square, and that width
        // is stored so setContent can add it to the right label's width.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        mDrawableWidth = drawable.getMinimumWidth();
        mTvRight.setCompoundDrawables(drawable, null, null, null);
        mTvRight.setCompoundDrawablePadding(SizeUtil.dip2px(getContext(), 4));
        mTvRight.setGravity(Gravity.CENTER_VERTICAL);
        mTvRight.setTextSize(10f);
        mTvRight.setTextColor(Color.WHITE);
        mTvRight.setLines(1);
        mTvRight.setVisibility(View.GONE);
        mTvRight.setPadding(20, 0, 30, 0);
        addView(mTvLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mTvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setContent(String leftContent, String rightContent){
        if(mTvLeft == null || mTvRight == null){
            init(getContext());
        }
        if(mMaxWidth == 0){
            // getLayoutParams() is null until the view has been given layout params, so the view
            // must be placed in a parent layout before the first setContent.
            mMaxWidth = getLayoutParams().width;
        }
        mTvLeft.setText(leftContent);
        // Width is the measured text plus both paddings; for example, text measuring 140 px gives
        // 140 + 30 + 30 = 200.
        mLeftTextWidth = (int) mTvLeft.getPaint().measureText(leftContent) +
                mTvLeft.getPaddingLeft() + mTvLeft.getPaddingRight();
        mTvLeft.getLayoutParams().width = mLeftTextWidth;
        mTvRight.setX(0);
        mTvRight.setText(rightContent);
        // Adds the icon width and the 4dp drawable padding to the text and its paddings of 20 and
        // 30, so the second stage widens the banner exactly enough for icon and label.
        mRightTextWidth = (int) mTvRight.getPaint().measureText(rightContent) +
                mTvRight.getPaddingLeft() + mTvRight.getPaddingRight() + mDrawableWidth +
                mTvRight.getCompoundDrawablePadding();
        mTvRight.getLayoutParams().width = mRightTextWidth;
        // mWidth is the smaller of the two: with mMaxWidth 300 and a 200 px left text, mWidth is
        // 200; with a 400 px text it is 300, and start then scrolls the text.
        if(mMaxWidth > mLeftTextWidth)
            mWidth = mLeftTextWidth;
        else
            mWidth = mMaxWidth;
    }

    /**
     * Ignored while a run is in progress. mIsStart is cleared when the second stage ends or is
     * cancelled, or when the view is detached.
     */
    public void onStart(){
        if(mIsStart){
            return;
        }
        mIsStart = true;
        // A visible banner animates from its current width to mWidth before the left text runs; a
        // hidden banner snaps to mWidth and starts the text at once.
        if(getVisibility() == VISIBLE){
            int total;
            total = getWidth() - mWidth;
            mValueAnimator = ValueAnimator.ofInt(getWidth(), mWidth);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float w = ((int) animation.getAnimatedValue() - mWidth);
                    // f falls from 1 at the current width to 0 at mWidth, so the colours fade from
                    // the second gradient pair back to the flat first colour; a total of zero,
                    // meaning no width change, pins f at 0.
                    float f = total == 0 ? 0f : w / total;
                    int startLeftColor = getCurrentColor(f, mFirstColor, mSecondLeftColor);
                    int startRightColor = getCurrentColor(f, mFirstColor, mSecondRightColor);
                    mColors[0] = startLeftColor;
                    mColors[1] = startRightColor;
                    mGradientDrawable.setColors(mColors);
                    getLayoutParams().width = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the right label left over from a previous run while the banner
                    // resizes.
                    if(mTvRight != null)
                        mTvRight.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a normal end proceeds to the text stage; a cancel leaves the chain
                    // stopped here.
                    start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mValueAnimator.start();
        }else{
            getLayoutParams().width = mWidth;
            requestLayout();
            setVisibility(VISIBLE);
            start();
        }
    }

    private void start(){
        if(getContext() == null){
            return;
        }
        if(getParent() == null){
            return;
        }

        if(mTvLeft == null){
            return;
        }
        // The text starts shifted right by the full banner width, outside the visible area, and
        // slides to translationX over three seconds.
        mTvLeft.setTranslationX(mWidth);
        mTvLeft.setVisibility(View.VISIBLE);
        int translationX;
        // Text wider than the banner ends at a negative x so its tail is in view: a width of 300
        // and a text of 400 end at -100.
        if(mLeftTextWidth > mWidth){
            translationX = mWidth - mLeftTextWidth;
        }else{
            translationX = 0;
        }
        mTvLeft.animate().x(translationX).setDuration(3000).start();
        // The delay covers the three-second slide plus two seconds of rest before the second
        // stage; onDetachedFromWindow removes this message if the view leaves the window first.
        mMyHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void startSecond(){
        if(getContext() == null){
            return;
        }
        if(getParent() == null){
            return;
        }
        if(mTvRight == null){
            return;
        }
        mValueAnimator = ValueAnimator.ofInt(mWidth, mRightTextWidth);
        mValueAnimator.setDuration(1000);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedWidth = (int) animation.getAnimatedValue();
                float w = (animatedWidth - mWidth);
                // f rises from 0 at mWidth to 1 at mRightTextWidth, moving the colours from the
                // first colour to the second pair; equal widths jump straight to 1 so there is no
                // division by zero.
                float f = mRightTextWidth == mWidth ? 1f : w / (mRightTextWidth - mWidth);
                int startLeftColor = getCurrentColor(f, mFirstColor, mSecondLeftColor);
                int startRightColor = getCurrentColor(f, mFirstColor, mSecondRightColor);
                mColors[0] = startLeftColor;
                mColors[1] = startRightColor;
                mGradientDrawable.setColors(mColors);
                getLayoutParams().width = animatedWidth;
                requestLayout();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mTvLeft != null)
                    mTvLeft.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing mIsStart here is what lets a later onStart begin a new run.
                mIsStart = false;
                if(mTvRight != null)
                    mTvRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.start();
    }

    private static class MyHandler extends Handler {

        /**
         * Holds the view weakly, so the queued delayed message does not keep a discarded view
         * reachable; once the view is collected, the message does nothing.
         */
        private WeakReference<CharmRankView> mReference;

        public MyHandler(CharmRankView view){
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mReference != null && mReference.get() != null){
                mReference.get().startSecond();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing messages drops a second stage that has not started, so mIsStart is reset here.
        if(mValueAnimator != null){
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        if(mMyHandler != null){
            mMyHandler.removeCallbacksAndMessages(null);
        }
        mIsStart = false;
        super.onDetachedFromWindow();
    }

    /**
     * 估值
     * */
    public int getCurrentColor(float fraction, int startColor, int endColor) {
        int redCurrent;
        int blueCurrent;
        int greenCurrent;
        int alphaCurrent;

        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);
        int alphaStart = Color.alpha(startColor);

        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);
        int alphaEnd = Color.alpha(endColor);

        int redDifference = redEnd - redStart;
        int blueDifference = blueEnd - blueStart;
        int greenDifference = greenEnd - greenStart;
        int alphaDifference = alphaEnd - alphaStart;

        // Each channel is interpolated linearly and truncated by the cast: a start red of 255 and
        // an end red of 246 at fraction 0.5 give 255 - 4.5 = 250.5, stored as 250.
        redCurrent = (int) (redStart + fraction * redDifference);
        blueCurrent = (int) (blueStart + fraction * blueDifference);
        greenCurrent = (int) (greenStart + fraction * greenDifference);
        alphaCurrent = (int) (alphaStart + fraction * alphaDifference);

        return Color.argb(alphaCurrent, redCurrent, greenCurrent, blueCurrent);
    }
}
