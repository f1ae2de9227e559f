/*
 * Runs a single process-wide countdown that locks a resend-code TextView and shows the seconds
 * left. createInstance builds a timer only when none exists, so while one is alive further calls
 * return it with its first phone and durations. Nothing here calls start(), so the caller must. A
 * recreated screen can fetch the running timer with getInstance and rebind a view with
 * setTextView. onFinish re-enables the view, fires the listener once and clears the static
 * instance so the next createInstance makes a new timer.
 */
package com.alrovo.fanjiaolive.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时
 */
public class CodeCountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private static CodeCountDownTimerUtils mInstance;
    private int mCountdownTextColor;
    private String mPhone;

    /**
     * Null when no timer was created or the last one has finished.
     */
    public static CodeCountDownTimerUtils getInstance() {
        return mInstance;
    }

    public static CodeCountDownTimerUtils createInstance(TextView textView, String phone, long millisInFuture, long countDownInterval) {
        if (mInstance == null) {
            mInstance = new CodeCountDownTimerUtils(textView, phone, millisInFuture, countDownInterval);
        }
        return mInstance;
    }

    private CodeCountDownTimerUtils(TextView textView, String phone, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mPhone = phone;
        this.mCountdownTextColor = Color.parseColor("#cccccc");
    }

    public void setOnDownTimeListener(OnDownTimeListener onDownTimeListener) {
        mOnDownTimeListener = onDownTimeListener;
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
        this.mCountdownTextColor = Color.parseColor("#cccccc");
    }

    public String getPhone() {
        return mPhone;
    }

    private OnDownTimeListener mOnDownTimeListener;

    @Override
    public void onTick(long millisUntilFinished) {

        if(null != mTextView) {
            mTextView.setClickable(false);
            mTextView.setText("重新发送(");
            // Whole seconds by integer division: 59999 ms left shows 59.
            mTextView.append(String.valueOf(millisUntilFinished / 1000));
            mTextView.append(")");
            mTextView.setTextColor(mCountdownTextColor);
        }
    }

    @Override
    public void onFinish() {
        if(null != mTextView) {
            mTextView.setClickable(true);
        }
        if(mOnDownTimeListener != null) {
            mOnDownTimeListener.onFinish();
            mOnDownTimeListener = null;
        }
        mTextView = null;
        mInstance = null;
    }

    public interface OnDownTimeListener {
        void onFinish();
    }

    /**
     * Drops only the view and listener; the timer is not cancelled and the static instance stays,
     * so onFinish still runs later and clears it.
     */
    public void onDestroy() {
        if (mTextView != null) {
            mTextView = null;
        }
        if (mOnDownTimeListener != null) {
            mOnDownTimeListener = null;
        }
    }

}
