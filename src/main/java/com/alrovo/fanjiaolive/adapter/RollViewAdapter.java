/*
 * Supplies a fixed set of ready-made views to a rolling pager, one page per view, in list order.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RollPageView.adapter.StaticPagerAdapter;

import java.util.List;

public class RollViewAdapter extends StaticPagerAdapter {
    private Context mContext;
    private List<View> mViews;

    public RollViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself and refreshes the pager; a null list gives zero pages.
     */
    public void setViews(List<View> mViews) {
        this.mViews = mViews;
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }
}
