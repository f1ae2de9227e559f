package com.bravoto.customview.RecyclerAdapter;

import android.view.View;

/**
 * Gets the holder's class simple name so one listener can tell item types apart.
 */
public interface OnClickItemListener {
    /**
     * @param className 子类的名称
     * @param view      控件
     * @param position  item position
     */
    void onClickItem(String className, View view, int position);

}
