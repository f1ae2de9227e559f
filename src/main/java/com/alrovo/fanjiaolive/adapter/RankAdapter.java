/*
 * Draws a fixed list of ten rows in the user-list layout for a ranking screen; it holds no data
 * and binds nothing.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.livebroadcast.qitulive.R;

/**
 * 排行榜
 */
public class RankAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private LayoutInflater mInflater;

    public RankAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_user_list,parent,false);
        return new CommonViewHolder.RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count is always 10, whatever the data.
        return 10;
    }
}
