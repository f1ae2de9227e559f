/*
 * Declares one no-argument callback, onBackForward, whose effect each implementer defines.
 */
package com.alrovo.fanjiaolive.ui.live;

/**
 * Fragment返回回调
 */
public interface FragmentBackListener {
    void onBackForward();
}
