/*
 * Wraps a LoadingView so that its animation starts right after the dialog is shown and stops
 * before it is dismissed.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.widget.LoadingView;
import com.livebroadcast.qitulive.R;

public class LoadingDialog extends BaseDialog {
    private LoadingView mLoadingView;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoadingDialog(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.dialog_loading_load);
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss before initView has found the view.
        if (mLoadingView != null) {
            mLoadingView.onStop();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Starts the animation only after super.show(), and only if initView has already set the
        // view.
        super.show();
        if (mLoadingView != null) {
            mLoadingView.onStart();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

}
