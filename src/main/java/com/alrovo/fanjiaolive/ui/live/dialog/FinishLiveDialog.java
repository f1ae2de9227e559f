/*
 * Dialog for an anchor ending a broadcast. Any click first dismisses it. The back button then
 * calls the listener's onExit, and the continue-live button does nothing further.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.content.Context;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

public class FinishLiveDialog extends BaseDialog {

    private OnAnchorFinishListener mOnAnchorFinishListener;

    public FinishLiveDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initWindow(0.85f, 0);
        findViewById(R.id.dialog_anchor_call_back_tv_back).setOnClickListener(this);
        findViewById(R.id.dialog_anchor_call_back_tv_live).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dismisses before the switch, so onExit runs after the dialog is already closed, and any
        // clicked view closes it.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_anchor_call_back_tv_back:
                //返回
                if (mOnAnchorFinishListener != null) {
                    mOnAnchorFinishListener.onExit();
                }
                break;
            case R.id.dialog_anchor_call_back_tv_live:
                //继续直播
                break;
        }
    }

    public void setOnAnchorFinishListener(OnAnchorFinishListener onAnchorFinishListener) {
        mOnAnchorFinishListener = onAnchorFinishListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_anchor_call_back;
    }

    public interface OnAnchorFinishListener {
        void onExit();
    }
}
