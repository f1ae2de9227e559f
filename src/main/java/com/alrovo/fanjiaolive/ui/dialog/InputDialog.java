/*
 * Shows a text field with two buttons and hands the trimmed text to an OnInputListener. The hint,
 * maximum length, content and input type setters can be called before or after initView: each
 * stores its value and applies it at once only if mEditText already exists, and initView applies
 * whatever was stored once it looks up the views. The left button reports onCancel and cancels the
 * dialog. The right button passes the text and the field itself to onSureInput but leaves the
 * dialog open, so closing it is up to the listener.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

public class InputDialog extends BaseDialog {
    private TextView mTvLeft, mTvRight;
    public EditText mEditText;
    private int mMaxLength;
    private String mHintMsg;
    private String mContent;
    private int mInputType;
    /**
     * Separates "never set" from an input type of 0, which is also mInputType's default, so
     * initView only replaces the layout's own input type after setInputType was called.
     */
    private boolean isSetInputType = false;
    public OnInputListener mOnInputListener;

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setHintMsg(String hintMsg) {
        this.mHintMsg = hintMsg;
        if (mEditText != null) {
            mEditText.setHint(hintMsg);
        }
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        // A length of zero or less is ignored, so the layout's filters stay in place; a positive
        // value replaces all existing filters with a single length limit, for example 10 allows at
        // most ten characters.
        if (mEditText != null && maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditText.setFilters(filters);
        }

    }

    public void setContent(String content) {
        this.mContent = content;
        if (mEditText != null) {
            mEditText.setText(content);
            // Puts the cursor after the new text; for "abc" the selection becomes 3.
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
        if (mEditText != null) {
            mEditText.setInputType(mInputType);
        }
        isSetInputType = true;
    }


    @Override
    protected void initView() {
        initWindow(0.75f, 0.45f);
        mEditText = findViewById(R.id.dialog_input_ed);
        mTvLeft = findViewById(R.id.dialog_input_tv_left);
        mTvRight = findViewById(R.id.dialog_input_tv_right);
        mEditText.setHint(mHintMsg);
        if (isSetInputType) {
            mEditText.setInputType(mInputType);
        }
        // Null or empty content is skipped so the layout's own text is kept.
        if (!TextUtils.isEmpty(mContent)) {
            mEditText.setText(mContent);
            mEditText.setSelection(mContent.length());
        }
        if (mMaxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};
            mEditText.setFilters(filters);
        }
        mTvRight.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.mOnInputListener = onInputListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_input_tv_left:
                if (mOnInputListener != null) {
                    // The listener is told before cancel() runs.
                    mOnInputListener.onCancel();
                }
                cancel();
                break;
            case R.id.dialog_input_tv_right:
                if (mOnInputListener != null) {
                    // The text is trimmed, so "  hi " arrives as "hi"; the dialog is not dismissed
                    // here, and the listener gets the EditText so it can read or change the field.
                    mOnInputListener.onSureInput(mEditText.getText().toString().trim(), mEditText);
                }
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_input;
    }

    public interface OnInputListener {
        void onSureInput(String text, EditText edittext);

        void onCancel();
    }
}
