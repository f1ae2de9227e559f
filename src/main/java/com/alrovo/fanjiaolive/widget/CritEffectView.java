/*
 * Runs a counted queue of crit-text animations. addAnimationPlayNumber raises a pending count, and
 * playNext takes one off it, shows the text and runs a zoom-in followed by a delayed
 * fade-and-grow. When that set ends without being cancelled, its listener calls playNext again,
 * until the count reaches zero and the view goes invisible. mIsPlaying stops a second call from
 * starting a parallel chain. Detaching clears the count and cancels the running set.
 */
package com.alrovo.fanjiaolive.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.livebroadcast.qitulive.R;

/**
 * 礼物暴击动画. Each call to {@link #addAnimationPlayNumber(int)} queues plays of the effect; they run
 * one after another, and the view hides itself when the queue is empty.
 */
public class CritEffectView extends AppCompatTextView {

    /**
     * One play lasts about 1.1 s: a 400 ms zoom-in, a 300 ms hold and a 400 ms fade; three queued
     * plays take about 3.3 s.
     */
    private static final long DURATION_IN = 400;
    private static final long DURATION_STAY = 300;
    private static final long DURATION_OUT = 400;

    /**
     * Plays still waiting, not counting the one on screen.
     */
    private int mPlayNumber;
    /**
     * True from the start of a play until the queue runs dry or the view is detached; it keeps
     * addAnimationPlayNumber from starting overlapping plays.
     */
    private boolean mIsPlaying;
    /**
     * Kept only so onDetachedFromWindow can cancel the running set.
     */
    private AnimatorSet mAnimatorSet;

    public CritEffectView(Context context) {
        this(context, null);
    }

    public CritEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CritEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(36);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.parseColor("#FFD700"));
        setShadowLayer(6, 0, 2, Color.parseColor("#FF4500"));
        setText(R.string.self_gift_crit);
        // Starts hidden; the first play makes it visible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Adds number plays to the queue and starts the first one if nothing is playing.
     */
    public void addAnimationPlayNumber(int number) {
        // Zero or negative counts are ignored, so the pending count can never drop through this
        // call.
        if (number <= 0) {
            return;
        }
        mPlayNumber += number;
        // While a play runs, the added count is picked up by the end listener's next playNext call
        // instead.
        if (!mIsPlaying) {
            playNext();
        }
    }

    private void playNext() {
        if (mPlayNumber <= 0) {
            mIsPlaying = false;
            setVisibility(View.INVISIBLE);
            return;
        }
        // Counted down before starting: adding 2 to an idle view plays one at once and leaves 1
        // waiting.
        mPlayNumber--;
        mIsPlaying = true;
        setVisibility(View.VISIBLE);
        // Reset because the previous play's fade left alpha at 0; scale needs no reset since the
        // zoom-in starts from 0.2.
        setAlpha(1f);

        AnimatorSet zoomIn = new AnimatorSet();
        zoomIn.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.2f, 1f));
        zoomIn.setDuration(DURATION_IN);
        // A tension of 3 makes the text swell past full size before settling at 1.
        zoomIn.setInterpolator(new OvershootInterpolator(3f));

        AnimatorSet fadeOut = new AnimatorSet();
        fadeOut.playTogether(ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.5f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.5f));
        fadeOut.setDuration(DURATION_OUT);
        // Inside the sequence, this delay is the hold on screen between the zoom-in and the fade.
        fadeOut.setStartDelay(DURATION_STAY);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(zoomIn, fadeOut);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // A new flag for each set: AnimatorSet calls onAnimationEnd after onAnimationCancel,
            // so without the flag a cancel would chain another play.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    playNext();
                }
            }
        });
        mAnimatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The room is closing: drop the queue so no animation outlives the view.
        mPlayNumber = 0;
        // Cleared so that a later addAnimationPlayNumber, after the view is reattached, starts a
        // fresh play.
        mIsPlaying = false;
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        super.onDetachedFromWindow();
    }
}
