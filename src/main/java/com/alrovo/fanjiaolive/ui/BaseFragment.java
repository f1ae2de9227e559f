/*
 * Base for the app's fragments: it holds a typed mViewModel, a weakly held LoadingDialog built on
 * mActivity and reused across show calls, and one tracked LiveData whose observers are dropped
 * when a newer one replaces it. onResume and onPause report page start and end to MobclickAgent
 * under the class's simple name. onDestroy closes the dialog and hands the fragment to
 * App.mRefWatcher.
 */
package com.alrovo.fanjiaolive.ui;

import android.arch.lifecycle.LiveData;
import android.view.View;

import com.bravoto.lib_base.view.BaseAppFragment;
import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragment<VM extends BaseViewModel> extends BaseAppFragment implements View.OnClickListener {

  protected VM mViewModel;

  private WeakReference<LoadingDialog> mLoadingDialog;
  /**
   * Holds the last LiveData passed to track; it is null until the first call, so the first track
   * removes nothing.
   */
  private LiveData<?> mTrackedData;


  public void showLoadingDialog(boolean canCancel) {
    LoadingDialog dialog = mLoadingDialog == null ? null : mLoadingDialog.get();
    if (dialog == null) {
      dialog = new LoadingDialog(mActivity);
      mLoadingDialog = new WeakReference<LoadingDialog>(dialog);
    }
    dialog.setCancelable(canCancel);
    if (dialog.isShowing()) {
      return;
    }
    dialog.show();
  }

  /**
   * Removes this fragment's observers from the request tracked before and returns data, so only
   * the latest request's reply reaches the views.
   */
  protected <T> LiveData<T> track(LiveData<T> data) {
    if (mTrackedData != null) {
      mTrackedData.removeObservers(this);
    }
    mTrackedData = data;
    return data;
  }

  public void showLoadingDialog() {
    showLoadingDialog(true);
  }

  public void dismissLoadingDialog() {
    // Unlike the activity version, this dismisses directly and does not switch to the main thread.
    if (mLoadingDialog != null && mLoadingDialog.get() != null && mLoadingDialog.get().isShowing()) {
      mLoadingDialog.get().dismiss();
    }
  }

  @Override
  public void onDestroy() {
    if (mLoadingDialog != null) {
      if (mLoadingDialog.get() != null) {
        mLoadingDialog.get().cancel();
      }
      mLoadingDialog = null;
    }
    super.onDestroy();
    // Called after super.onDestroy, once the fragment's own teardown has run.
    App.mRefWatcher.watch(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }

  @Override
  public void onClick(View view) {

  }
}
