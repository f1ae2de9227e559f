/*
 * Base RecyclerView holder that reports clicks to an OnClickItemListener together with the
 * concrete subclass's simple name and its layout position, so one listener can tell item kinds
 * apart. It only hears clicks on views it has been set on.
 */
package com.bravoto.customview.RecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView ViewHolder 基类
 */

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public String mClassName;
    public OnClickItemListener mOnClickItemListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mClassName = this.getClass().getSimpleName();
    }

    public BaseViewHolder setOnClickItemListener(OnClickItemListener listener) {
        this.mOnClickItemListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickItemListener != null) {
            mOnClickItemListener.onClickItem(mClassName, v, getLayoutPosition());
        }
    }

}
