/*
 * Wraps CountDownTimer so a caller reacts to each tick and the finish through one listener instead
 * of subclassing; with no listener set, both callbacks do nothing.
 */
package com.alrovo.fanjiaolive.utils;

import android.os.CountDownTimer;

public class CustomCountDownTimer extends CountDownTimer {

    private OnCountDownListener mOnCountDownListener;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mOnCountDownListener != null) {
            mOnCountDownListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {

        if (mOnCountDownListener != null) {
            mOnCountDownListener.onFinish();
        }

    }

    /**
     * Can be swapped or set to null while the timer runs; only the listener current at each
     * callback is told.
     */
    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.mOnCountDownListener = onCountDownListener;
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
