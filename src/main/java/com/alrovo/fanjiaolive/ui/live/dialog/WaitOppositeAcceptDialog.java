/*
 * Shows a bottom sheet while the local user waits for the other side to answer a PK or link-mic
 * request, with that user's name and avatar and a cancel button. Callers set the opponent data,
 * the mode flag and the listener, in any order relative to view creation. The values are stored in
 * fields and also pushed to the views once they exist. Cancelling dismisses the sheet and reports
 * the stored opposite number to the callback that matches the current mode.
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
import com.livebroadcast.qitulive.R;

/**
 * Mode flag read when cancel is clicked; false means the PK callback is used.
 */
public class WaitOppositeAcceptDialog extends BaseDialog {
    private CircleImageView mCircleImageView;
    private TextView mTvName;
    private OnWaitOppositeAcceptListener mOnWaitOppositeAcceptListener;
    private String mOppositeNumber;
    private String mUserName;
    private String mHeadImg;
    private boolean mIsLinkMic;

    public WaitOppositeAcceptDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wait_opposite_accept;
    }

    /**
     * Name and avatar may have been set through setUserMsg before the views existed, so the stored
     * values are applied here; empty values leave the layout defaults in place.
     */
    @Override
    protected void initView() {
        initWindow(1f, Gravity.BOTTOM);
        mCircleImageView = findViewById(R.id.dialog_wait_opposite_accept_iv);
        mTvName = findViewById(R.id.dialog_wait_opposite_accept_tv_name);
        findViewById(R.id.dialog_wait_opposite_accept_tv_cancel).setOnClickListener(this);
        if (!TextUtils.isEmpty(mUserName)) {
            mTvName.setText(mUserName);
        }
        if (!TextUtils.isEmpty(mHeadImg)) {
            ImageLoadUtil.loadImage(getContext(), mHeadImg, mCircleImageView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dialog is dismissed first on every click, so the listener runs after the sheet is
        // already closing.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_wait_opposite_accept_tv_cancel:
                if (mOnWaitOppositeAcceptListener != null) {
                    // The mode flag chosen through setLinkMic decides which of the two cancel
                    // callbacks receives the opponent id.
                    if (mIsLinkMic) {
                        mOnWaitOppositeAcceptListener.onCancelWaitLinkMic(mOppositeNumber);
                    } else {
                        mOnWaitOppositeAcceptListener.onCancelWaitPk(mOppositeNumber);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before initView the view fields are null, so only the fields are updated and initView later
     * applies them. After that, text and image are refreshed only when the value differs from the
     * stored one, which avoids reloading the same avatar.
     */
    public void setUserMsg(String oppositeNumber, String userName, String headImg) {
        mOppositeNumber = oppositeNumber;
        if (mTvName != null && !userName.equals(mUserName)) {
            mTvName.setText(userName);
        }
        if (mCircleImageView != null && !headImg.equals(mHeadImg)) {
            ImageLoadUtil.loadImage(getContext(), headImg, mCircleImageView);
        }
        mUserName = userName;
        mHeadImg = headImg;
    }

    public void setLinkMic(boolean linkMic) {
        mIsLinkMic = linkMic;
    }

    public void setOnWaitOppositeAcceptListener(OnWaitOppositeAcceptListener onWaitOppositeAcceptListener) {
        mOnWaitOppositeAcceptListener = onWaitOppositeAcceptListener;
    }

    public interface OnWaitOppositeAcceptListener {
        /**
         * 取消pk
         *
         * @param oppositeNumber 对方账号id
         */
        void onCancelWaitPk(String oppositeNumber);

        /**
         * 取消连麦
         *
         * @param oppositeNumber 对方账号id
         */
        void onCancelWaitLinkMic(String oppositeNumber);
    }
}
