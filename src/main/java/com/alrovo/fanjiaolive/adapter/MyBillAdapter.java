/*
 * Fills a list with ten rows of the adapter_my_bill layout. No data is bound, so each row stays as
 * inflated.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.livebroadcast.qitulive.R;

/***
 *
 * 账单记录
 ***/

public class MyBillAdapter extends LoadMoreAdapter {

    private Context mContext;

    public MyBillAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getDataCount() {
        // A fixed count of 10, independent of any data.
        return 10;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    /**
     * Holds no view references, since bindHolder sets nothing.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
