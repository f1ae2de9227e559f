/*
 * Generic base for RecyclerView adapters that keep their items in their own ArrayList and bind
 * through SuperViewHolder. Subclasses supply the layout id and onBindItemHolder. Binding with
 * payloads goes to an overload that does nothing unless it is overridden. The list methods copy
 * items into mDataList and send the matching change notifications.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected List<T> mDataList = new ArrayList<>();
    protected Context mContext;
    private LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        // setOnItemClickLister is handed to SuperViewHolder as its callback, and because it is
        // empty here a subclass must override it to react to taps.
        SuperViewHolder holder = new SuperViewHolder(view, this::setOnItemClickLister);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, final int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the partial-update overload
        // runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {

    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        // Copies the items into the adapter's own list, so later changes to the passed collection
        // do not reach the adapter.
        this.mDataList.clear();
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // The inserted range starts at the old size: 5 items plus 3 new ones notifies positions 5
        // to 7, and nothing is notified when the added collection is empty.
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void setOnItemClickLister(View view, int position){

    }

    public void remove(int positon) {
        mDataList.remove(positon);
        notifyItemRemoved(positon);
        // Rows below the removed one shift up and are rebound. Removing index 2 of 6 leaves 5
        // items and refreshes 3 rows starting at 2. Removing the last row skips this step.
        if (positon != getDataList().size()) {
            notifyItemRangeChanged(positon, mDataList.size() - positon);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

}
