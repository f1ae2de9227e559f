/*
 * Bottom sheet with delete and report actions that forwards a tap on either action to one
 * registered listener after closing itself. Callers can hide the delete action with setShowDel.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

public class DynamicMoreOperateDialog extends BaseDialog {
    private TextView mTvDel, mTvReport;
    private OnDynamicMoreOperateListener mOnDynamicMoreOperateListener;

    public DynamicMoreOperateDialog(Context context) {
        super(context);
    }

    public DynamicMoreOperateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DynamicMoreOperateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void initView() {
        initWindow(1.0f, Gravity.BOTTOM);
        setAnimate(R.style.bottom_in_out_anim_style);
        mTvDel = findViewById(R.id.dialog_dynamic_more_operate_tv_del);
        mTvReport = findViewById(R.id.dialog_dynamic_more_operate_tv_report);
        mTvDel.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    public void setOnDynamicMoreOperateListener(OnDynamicMoreOperateListener onDynamicMoreOperateListener) {
        this.mOnDynamicMoreOperateListener = onDynamicMoreOperateListener;
    }

    /**
     * Needs initView to have run first, since mTvDel is only assigned there; GONE means the hidden
     * row takes no space in the layout.
     */
    public void setShowDel(boolean isShow) {
        if (isShow) {
            mTvDel.setVisibility(View.VISIBLE);
        } else {
            mTvDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closes first, so either tap dismisses the sheet even when no listener is set.
        cancel();
        if (mOnDynamicMoreOperateListener == null) {
            return;
        }
        // Dispatch is by view id, and any other id that reaches here is ignored.
        switch (v.getId()) {
            case R.id.dialog_dynamic_more_operate_tv_del:
                mOnDynamicMoreOperateListener.onDel();
                break;
            case R.id.dialog_dynamic_more_operate_tv_report:
                mOnDynamicMoreOperateListener.onReport();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dynamic_more_operate;
    }

    /**
     * Callback for the two actions; one method fires per tap.
     */
    public interface OnDynamicMoreOperateListener {
        void onDel();

        void onReport();
    }
}
