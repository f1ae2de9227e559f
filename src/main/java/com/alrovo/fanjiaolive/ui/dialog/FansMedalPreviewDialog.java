/*
 * Lets the user type a fan-medal name, previews it on three medal views, then validates and
 * submits it. The constructors only store the three image paths, the starting name and the review
 * flag. initView binds the views, fills them from those values and hooks the edit box to this
 * class's own TextWatcher, so every keystroke refreshes the three previews. The review flag
 * decides whether the right button submits or only shows an under-review state. A valid name goes
 * to the OnSubmitCheckListener, and the dialog then dismisses.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.ResourceImageView;
import com.livebroadcast.qitulive.R;

public class FansMedalPreviewDialog extends BaseDialog implements TextWatcher {
    /**
     * Three preview views, each given an image path and the current name text.
     */
    private ResourceImageView mIvOne, mIvTwo, mIvThree;
    private EditText mEditText;
    private TextView mTvRight;
    private String mOneImagePath, mTwoImagePath, mThreeImagePath, mMedalName;
    /**
     * When true, the right button shows the under-review text and background, and taps on it are
     * ignored.
     */
    private boolean mIsUnderReview;
    private OnSubmitCheckListener mOnSubmitCheckListener;

    public FansMedalPreviewDialog(Context context, String oneImagePath, String twoImagePath, String threeImagePath, String medalName, boolean underReview) {
        super(context);
        mOneImagePath = oneImagePath;
        mTwoImagePath = twoImagePath;
        mThreeImagePath = threeImagePath;
        mMedalName = medalName;
        mIsUnderReview = underReview;
    }

    public FansMedalPreviewDialog(Context context, int themeResId, String oneImagePath, String twoImagePath, String threeImagePath, String medalName, boolean underReview) {
        super(context, themeResId);
        mOneImagePath = oneImagePath;
        mTwoImagePath = twoImagePath;
        mThreeImagePath = threeImagePath;
        mMedalName = medalName;
        mIsUnderReview = underReview;
    }

    public FansMedalPreviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String oneImagePath, String twoImagePath, String threeImagePath, String medalName, boolean underReview) {
        super(context, cancelable, cancelListener);
        mOneImagePath = oneImagePath;
        mTwoImagePath = twoImagePath;
        mThreeImagePath = threeImagePath;
        mMedalName = medalName;
        mIsUnderReview = underReview;
    }

    @Override
    protected void initView() {
        initWindow(0.8f, Gravity.CENTER);
        mIvOne = findViewById(R.id.dialog_fans_medal_preview_iv_one);
        mIvTwo = findViewById(R.id.dialog_fans_medal_preview_iv_two);
        mIvThree = findViewById(R.id.dialog_fans_medal_preview_iv_three);
        mEditText = findViewById(R.id.dialog_fans_medal_preview_ed);
        mTvRight = findViewById(R.id.dialog_fans_medal_preview_tv_ok);
        findViewById(R.id.dialog_fans_medal_preview_tv_cancel).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        // Registered before the name is put in the edit box below, so that setText also runs
        // onTextChanged.
        mEditText.addTextChangedListener(this);
        mIvOne.setTextSize(12);
        mIvTwo.setTextSize(12);
        mIvThree.setTextSize(12);
        mIvOne.setImagePath(mOneImagePath);
        mIvTwo.setImagePath(mTwoImagePath);
        mIvThree.setImagePath(mThreeImagePath);

        // For an empty or null name the previews show the generic name string and the edit box
        // stays empty.
        if (TextUtils.isEmpty(mMedalName)) {
            mIvOne.setText(GetResourceUtil.getString(R.string.name));
            mIvTwo.setText(GetResourceUtil.getString(R.string.name));
            mIvThree.setText(GetResourceUtil.getString(R.string.name));
        } else {
            // This setText fires onTextChanged, which writes at most the first three characters to
            // the previews. The three setText calls just after then replace that with the full
            // stored name, so "abcd" shows as "abcd" until the user edits.
            mEditText.setText(mMedalName);
            // Puts the cursor after the last character so typing appends.
            mEditText.setSelection(mMedalName.length());
            mIvOne.setText(mMedalName);
            mIvTwo.setText(mMedalName);
            mIvThree.setText(mMedalName);
        }


        if (mIsUnderReview) {
            mTvRight.setText(GetResourceUtil.getString(R.string.under_review));
            mTvRight.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_colorc_cir));
        } else {
            mTvRight.setText(GetResourceUtil.getString(R.string.submit_check));
            mTvRight.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_47d7fa_2f8adf_3cir));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_fans_medal_preview_tv_cancel:
                dismiss();
                break;
            case R.id.dialog_fans_medal_preview_tv_ok:
                // While under review the button does nothing: it neither submits nor closes the
                // dialog.
                if (!mIsUnderReview) {
                    submitCheck();
                }
                break;
        }
    }


    /**
     * The views are only assigned in initView. If this is called earlier, the name is still
     * stored and initView applies it.
     */
    public void setMedalName(String medalName) {
        mMedalName = medalName;
        // An empty name only resets the previews; the edit box keeps whatever text it had.
        try {
            if (TextUtils.isEmpty(medalName)) {
                mIvOne.setText(GetResourceUtil.getString(R.string.name));
                mIvTwo.setText(GetResourceUtil.getString(R.string.name));
                mIvThree.setText(GetResourceUtil.getString(R.string.name));
            } else {
                mEditText.setText(medalName);
                mEditText.setSelection(medalName.length());
                mIvOne.setText(medalName);
                mIvTwo.setText(medalName);
                mIvThree.setText(medalName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnderReview(boolean isUnderReview) {
        try {
            // Assigned inside the try but before any view access, so the flag still takes effect
            // if mTvRight is not yet bound.
            mIsUnderReview = isUnderReview;
            if (mIsUnderReview) {
                mTvRight.setText(GetResourceUtil.getString(R.string.under_review));
                mTvRight.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_colorc_cir));
            } else {
                mTvRight.setText(GetResourceUtil.getString(R.string.submit_check));
                mTvRight.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_47d7fa_2f8adf_3cir));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            mIvOne.setText(GetResourceUtil.getString(R.string.name));
            mIvTwo.setText(GetResourceUtil.getString(R.string.name));
            mIvThree.setText(GetResourceUtil.getString(R.string.name));
        } else {
            String data = s.toString();
            // Previews show at most three characters: typing "abcde" displays "abc", while the box
            // itself keeps all five.
            if (s.length() > 3) {
                data = data.subSequence(0, 3).toString();
            }
            mIvOne.setText(data);
            mIvTwo.setText(data);
            mIvThree.setText(data);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void submitCheck() {
        // Trimmed before checking, so " ab " is submitted as "ab" and a string of only spaces
        // counts as empty.
        String data = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }

        // Checks run in the order empty, emoji, then length; each failure shows one toast and
        // keeps the dialog open.
        if (RegularExpressions.isHaveEmoji(data)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.name_can_not_have_expression));
            return;
        }

        // Length is counted in Java chars after trimming, so four or more is rejected.
        if (data.length() > 3) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.text_length_can_not_over_3));
            return;
        }

        // The listener is called before dismiss; with no listener the dialog still closes and the
        // name is dropped.
        if (mOnSubmitCheckListener != null) {
            mOnSubmitCheckListener.onSubmitCheck(data);
        }
        dismiss();
    }


    public void setOnSubmitCheckListener(OnSubmitCheckListener onSubmitCheckListener) {
        this.mOnSubmitCheckListener = onSubmitCheckListener;
    }


    /**
     * Receives the trimmed name of at most three chars that passed the emoji check.
     */
    public interface OnSubmitCheckListener {
        void onSubmitCheck(String medalName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fans_medal_preview;
    }
}
