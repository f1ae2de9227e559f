/*
 * Confirmation dialog shown when the viewer leaves a room. The exit button calls the listener's
 * onExit and then cancels the dialog, while the keep-watching button only cancels it.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

public class ExitRoomDialog extends BaseDialog {

    private TextView tv_cancel;
    private String mHeadImg, mIsAttention;
    private OnExitRoomListener mOnExitRoomListener;

    public ExitRoomDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_room;
    }

    @Override
    protected void initView() {
        initWindow(0.85f, 0);

        tv_cancel = findViewById(R.id.dialog_exit_room_tv_exit);
        tv_cancel.setOnClickListener(this);
        findViewById(R.id.dialog_exit_room_tv_keep_watching).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_exit_room_tv_exit:
                //退出
                if (mOnExitRoomListener != null) {
                    mOnExitRoomListener.onExit();
                }
                // Cancels after notifying the listener, so onExit runs while the dialog is still
                // showing.
                cancel();
                break;
            case R.id.dialog_exit_room_tv_keep_watching:
                cancel();
                break;
        }
    }

    public void setOnExitRoomListener(OnExitRoomListener onExitRoomListener) {
        mOnExitRoomListener = onExitRoomListener;
    }

    public interface OnExitRoomListener {
        void onExit();

        void onAttention();
    }
}
