/*
 * Shows a bottom sheet for an incoming PK or link-mic invitation, with accept and reject buttons
 * and a 30-second countdown. The countdown is shown on the reject button and closes the sheet when
 * it runs out. The timer is created in initView and started from setUserMsg, so only calls made
 * after the views exist start the countdown. A click on either button dismisses the sheet, reports
 * the choice with the stored opposite number, and stops the timer. The owner calls onDestroy to
 * cancel the timer for good.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.CustomCountDownTimer;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class WaitSelfAcceptDialog extends BaseDialog implements CustomCountDownTimer.OnCountDownListener {
    private CircleImageView mCircleImageView;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvReject;
    private OnWaitSelfAcceptListener mOnWaitSelfAcceptListener;
    private CustomCountDownTimer mCountDownTimer;
    private boolean mIsLinkMic;
    /**
     * True while the countdown is running; setUserMsg uses it to avoid restarting the timer for a
     * repeated invitation from the same opponent.
     */
    private boolean mIsStart;
    private String mOppositeNumber;
    private String mUserName;
    private String mHeadImg;

    public WaitSelfAcceptDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wait_self_accept;
    }

    @Override
    protected void initView() {
        // 30000 ms total with 1000 ms ticks, so the reject label counts down about 30 times before
        // onFinish closes the dialog.
        mCountDownTimer = new CustomCountDownTimer(30000, 1000);
        mCountDownTimer.setOnCountDownListener(this);
        initWindow(1f, Gravity.BOTTOM);
        mCircleImageView = findViewById(R.id.dialog_wait_self_accept_iv);
        mTvName = findViewById(R.id.dialog_wait_self_accept_tv_name);
        mTvTitle = findViewById(R.id.dialog_wait_self_accept_tv_title);
        mTvReject = findViewById(R.id.dialog_wait_self_accept_tv_reject);
        findViewById(R.id.dialog_wait_self_accept_tv_accept).setOnClickListener(this);
        mTvReject.setOnClickListener(this);
        if (!TextUtils.isEmpty(mUserName)) {
            mTvName.setText(mUserName);
        }
        if (!TextUtils.isEmpty(mHeadImg)) {
            ImageLoadUtil.loadImage(getContext(), mHeadImg, mCircleImageView);
        }
        // The title is chosen from the mode stored earlier by setLinkMic, because setLinkMic
        // cannot reach the title view before this point.
        if (mIsLinkMic) {
            mTvTitle.setText(GetResourceUtil.getString(R.string.someone_sponsor_link_to_you));
        } else {
            mTvTitle.setText(GetResourceUtil.getString(R.string.someone_sponsor_pk_to_you));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_wait_self_accept_tv_reject:
                if (mOnWaitSelfAcceptListener != null) {
                    if (mIsLinkMic) {
                        mOnWaitSelfAcceptListener.onRejectLinkMic(mOppositeNumber);
                    } else {
                        mOnWaitSelfAcceptListener.onRejectPk(mOppositeNumber);
                    }
                }
                break;
            case R.id.dialog_wait_self_accept_tv_accept:
                if (mOnWaitSelfAcceptListener != null) {
                    if (mIsLinkMic) {
                        mOnWaitSelfAcceptListener.onAcceptLinkMic(mOppositeNumber);
                    } else {
                        mOnWaitSelfAcceptListener.onAcceptPk(mOppositeNumber);
                    }
                }
                break;
            default:
                break;
        }
        // The flag and timer are reset after any click, so the next setUserMsg starts a fresh
        // countdown even if the opponent is the same.
        if (mIsStart) {
            mIsStart = false;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The timer is restarted when the opponent id changes or no countdown is running. For a
     * repeated call with the same id while the countdown runs, it keeps going. Before initView the
     * timer is null, so nothing starts and mIsStart stays false; the first call after the views
     * exist then starts it.
     */
    public void setUserMsg(String oppositeNumber, String userName, String headImg) {
        if (!oppositeNumber.equals(mOppositeNumber) || !mIsStart) {
            if (mCountDownTimer != null) {
                mCountDownTimer.start();
                mIsStart = true;
            }
        }
        if (mTvName != null && !userName.equals(mUserName)) {
            mTvName.setText(userName);
        }
        // An empty avatar clears the image instead of keeping the previous opponent's picture. A
        // non-empty one is loaded only when it differs from the stored one.
        if (mCircleImageView != null && (TextUtils.isEmpty(headImg) || !headImg.equals(mHeadImg))) {
            if (TextUtils.isEmpty(headImg)) {
                mCircleImageView.setImageDrawable(null);
            } else {
                ImageLoadUtil.loadImage(getContext(), headImg, mCircleImageView);
            }
        }
        mHeadImg = headImg;
        mUserName = userName;
        mOppositeNumber = oppositeNumber;
    }

    public void setLinkMic(boolean linkMic) {
        // An unchanged mode returns early so the title text is not set again.
        if (mIsLinkMic == linkMic) {
            return;
        }
        mIsLinkMic = linkMic;
        if (mTvTitle != null) {
            if (mIsLinkMic) {
                mTvTitle.setText(GetResourceUtil.getString(R.string.someone_sponsor_link_to_you));
            } else {
                mTvTitle.setText(GetResourceUtil.getString(R.string.someone_sponsor_pk_to_you));
            }
        }
    }

    /**
     * Whole seconds come from integer division, so a tick at 29500 ms shows 29.
     */
    private void setTime(long time) {
        String second = String.valueOf(time / 1000);
        mTvReject.setText(GetResourceUtil.getString(R.string.reject_count_down, second));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        setTime(millisUntilFinished);
    }

    /**
     * Timeout only closes the sheet; no listener callback fires, so neither reject nor accept is
     * reported.
     */
    @Override
    public void onFinish() {
        mIsStart = false;
        dismiss();
    }

    public void setOnWaitSelfAcceptListener(OnWaitSelfAcceptListener onWaitSelfAcceptListener) {
        mOnWaitSelfAcceptListener = onWaitSelfAcceptListener;
    }

    /**
     * 销毁.</br>
     */
    public void onDestroy(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public interface OnWaitSelfAcceptListener {
        /**
         * 拒绝pk
         *
         * @param oppositeNumber 对方账号id
         */
        void onRejectPk(String oppositeNumber);

        /**
         * 拒绝连麦
         *
         * @param oppositeNumber 对方账号id
         */
        void onRejectLinkMic(String oppositeNumber);

        /**
         * 接受pk
         *
         * @param oppositeNumber 对方账号id
         */
        void onAcceptPk(String oppositeNumber);

        /**
         * 接受连麦
         *
         * @param oppositeNumber 对方账号id
         */
        void onAcceptLinkMic(String oppositeNumber);
    }
}
