package com.bravoto.lib_base.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * ViewModel基类
 */
public class BaseViewModel extends ViewModel {
}
