/*
 * A non-cancelable dialog with a scrollable text body, a confirm button and a close icon. Either
 * tap dismisses it first and then notifies the optional OnWatchLiveBroadcastsListener. Confirm
 * also stores false under the user flag firstWatchLive, while close leaves that flag alone.
 * setContent looks up the content view when it is called, so the layout must already be set.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.livebroadcast.qitulive.R;

public class WatchLiveBroadcastsDialog extends BaseDialog implements View.OnClickListener {
    private OnWatchLiveBroadcastsListener mOnWatchLiveBroadcastsListener;

    private TextView mTvConfirm;
    private ImageView mIvClose;

    public WatchLiveBroadcastsDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means both buttons close the dialog even when no listener
        // is registered.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_watch_live_broadcasts_tv_confirm:
                if (mOnWatchLiveBroadcastsListener != null) {
                    mOnWatchLiveBroadcastsListener.onWatchLiveBroadcastsConfirm();
                }
                // The flag is written only on confirm, after the listener callback has run.
                SpUtil.putUserBoolean("firstWatchLive", false);
                break;
            case R.id.dialog_watch_live_broadcasts_iv_close:
                if (mOnWatchLiveBroadcastsListener != null) {
                    mOnWatchLiveBroadcastsListener.onWatchLiveBroadcastsClose();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        // With the dialog not cancelable, back and outside touches do nothing, so the two buttons
        // are the only way to close it.
        setCancelable(false);
        initWindow(0.85f, 0);
        mTvConfirm = findViewById(R.id.dialog_watch_live_broadcasts_tv_confirm);
        mIvClose = findViewById(R.id.dialog_watch_live_broadcasts_iv_close);
        mTvConfirm.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

    }

    public void setContent(String content) {
        TextView textView = findViewById(R.id.dialog_watch_live_broadcasts_tv_content);
        // The movement method lets long content scroll inside the TextView instead of being cut
        // off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(content);
    }

    public void setOnWatchLiveBroadcastsListener(OnWatchLiveBroadcastsListener onWatchLiveBroadcastsListener) {
        mOnWatchLiveBroadcastsListener = onWatchLiveBroadcastsListener;
    }

    public interface OnWatchLiveBroadcastsListener {
        void onWatchLiveBroadcastsConfirm();

        void onWatchLiveBroadcastsClose();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_watchlive_broadcasts;
    }
}
