/*
 * Generic RecyclerView holder that caches child views by id and can report whole-row clicks with
 * the row's layout position.
 */
package com.alrovo.fanjiaolive.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public SuperViewHolder(View itemView, OnClickItemListener onClickItemListener) {
        super(itemView);
        views = new SparseArray<>();
        itemView.setOnClickListener(view -> onClickItemListener.onClickItem(view, getLayoutPosition()));
    }

    /**
     * Looks the id up once with findViewById and reuses the cached view afterwards; the cast is
     * unchecked, so asking for the wrong type fails where the result is used.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Skips id 0 and null text; the view must be a TextView.
     */
    public void setText(int viewId, String content) {
        if (viewId != 0 && content != null) {
            ((TextView) (getView(viewId))).setText(content);
        }
    }

    public interface OnClickItemListener {
        /**
         * 点击事件
         *
         * @param view
         * @param position
         */
        void onClickItem(View view, int position);
    }
}
