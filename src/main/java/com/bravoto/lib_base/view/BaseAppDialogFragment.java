/*
 * Base DialogFragment that inflates a subclass layout, applies the cancelable flag and an optional
 * full-screen style, and shows itself at most once per activity. showDialog uses the class's
 * simple name as the fragment tag and skips showing when a fragment with that tag is already
 * added. dismissDialog closes with state loss allowed. A fragment restored from saved state
 * dismisses itself in onCreate instead of reappearing.
 */
package com.bravoto.lib_base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.lib_base.R;

/**
 * dialog基类
 */
public abstract class BaseAppDialogFragment extends DialogFragment {
    //dialog是否可以取消
    private boolean mIsCancelable = true;

    public BaseAppActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseAppActivity; any other context throws ClassCastException here.
        mActivity = (BaseAppActivity) context;
    }

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    //是否全屏弹框
    protected boolean isFullScreen(){
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!= null) {
            // Recreated dialogs are closed at once; returning early also skips the style and
            // cancelable setup below.
            dismissDialog();
            return;
        }
        if (isFullScreen()) {
            // setStyle has to run before the dialog is created, which onCreate satisfies.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragment_FullScreen);
        }
        setCancelable(mIsCancelable);
    }

    /**
     * 设置是否可以取消
     */
    public BaseAppDialogFragment setIsCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        // Applied now and also kept in mIsCancelable so onCreate reapplies it; returns this for
        // chaining.
        setCancelable(cancelable);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        iniData(savedInstanceState);
        return view;
    }

    /**
     * 初始化view
     */
    protected void initView(View view) {

    }

    /**
     * 初始化data
     */
    protected void iniData(Bundle savedInstanceState) {

    }


    /**
     * 显示dialog
     */
    @SuppressWarnings("SameParameterValue")
    public void showDialog(BaseAppActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            // Two instances of one subclass share a tag, so a second instance is not shown while
            // the first is added.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(this.getClass().getSimpleName());
            if (fragment != null && fragment.isAdded()) {
                return;
            }
            try {
                // show throws IllegalStateException after the activity has saved its state; it is
                // caught here, and the dialog is then not shown.
                super.show(activity.getSupportFragmentManager(),this.getClass().getSimpleName());
            } catch (IllegalStateException e) {
                //java.lang.illegalstateException:can not perform this action after onsaveinstance
            }


        }
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

}
