/*
 * Base for the app's activities: it keeps a typed mViewModel slot for subclasses and owns one
 * weakly held LoadingDialog, which the showLoadingDialog overloads reuse and which
 * dismissLoadingDialog or onDestroy closes. Each resume and pause is reported to MobclickAgent.
 * onCreate clears any restored loading-dialog fragment and sets the status bar text style before
 * the base class builds the screen.
 */
package com.alrovo.fanjiaolive.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.view.BaseAppActivity;
import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseActivity<VM extends BaseViewModel> extends BaseAppActivity implements View.OnClickListener{

  protected VM mViewModel;

  /**
   * Held weakly, so this field does not keep the dialog alive; if it has been collected, the next
   * show call builds a new one and stores a fresh reference.
   */
  private WeakReference<LoadingDialog> mLoadingDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A fragment tagged with LoadingDialog's simple name that returns with restored state is
    // removed before super.onCreate, so it does not reappear beside the dialog held in
    // mLoadingDialog.
    if (savedInstanceState != null) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(
          LoadingDialog.class.getSimpleName());
      if (fragment != null && fragment.isAdded()) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
      }
    }
    FullScreenUtil.setBlackStatusText(this);
    super.onCreate(savedInstanceState);
  }

  /**
   * Unlike the one-argument overload, this also sets whether a touch outside cancels the dialog;
   * both flags are applied even when the dialog is already showing, and only show is skipped then.
   */
  public void showLoadingDialog(boolean canCancel,boolean outSide) {
    LoadingDialog dialog = mLoadingDialog == null ? null : mLoadingDialog.get();
    if (dialog == null) {
      dialog = new LoadingDialog(this);
      mLoadingDialog = new WeakReference<LoadingDialog>(dialog);
    }
    dialog.setCancelable(canCancel);
    dialog.setCanceledOnTouchOutside(outSide);
    if (dialog.isShowing()) {
      return;
    }
    dialog.show();
  }

  public void showLoadingDialog(boolean canCancel) {
    LoadingDialog dialog = mLoadingDialog == null ? null : mLoadingDialog.get();
    if (dialog == null) {
      dialog = new LoadingDialog(this);
      mLoadingDialog = new WeakReference<LoadingDialog>(dialog);
    }
    dialog.setCancelable(canCancel);
    if (dialog.isShowing()) {
      return;
    }
    dialog.show();
  }

  public void showLoadingDialog() {
    showLoadingDialog(true);
  }

  public void dismissLoadingDialog() {
    if (mLoadingDialog != null && mLoadingDialog.get() != null && mLoadingDialog.get().isShowing()) {
      // 如果不在主线程中，就切换到主线程中执行
      if (Looper.myLooper() != Looper.getMainLooper()) {
        LoadingDialog dialog = mLoadingDialog.get();
        if (dialog != null) {
          // The dialog is captured in a local so the posted task dismisses that same instance even
          // if the weak reference is cleared before the task runs.
          runOnUiThread(() -> dialog.dismiss());
        }
      }else {
        mLoadingDialog.get().dismiss();
      }
    }
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  protected void onDestroy() {
    // The dialog is cancelled and the reference dropped before super.onDestroy, so it is closed
    // while the activity still exists.
    if (mLoadingDialog != null) {
      if (mLoadingDialog.get() != null) {
        mLoadingDialog.get().cancel();
      }
      mLoadingDialog = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
