/*
 * Generic base for dialog fragments that holds a typed mViewModel and gives an empty onClick, so
 * subclasses override only the clicks they use.
 */
package com.alrovo.fanjiaolive.ui;

import android.view.View;

import com.bravoto.lib_base.view.BaseAppDialogFragment;
import com.bravoto.lib_base.viewmodel.BaseViewModel;

public abstract class BaseDialogFragment<T extends BaseViewModel> extends BaseAppDialogFragment
    implements View.OnClickListener {

  protected T mViewModel;

  @Override
  public void onClick(View view) {

  }
}
