/*
 * Shows a live-stream time history as a mixed list of month headers and day rows on a
 * LoadMoreAdapter. Each DetailsBean's id picks its row: an empty id makes a month header showing a
 * date and a total in days, hours, minutes and seconds, and any other id makes a day row showing
 * today's label with hours, minutes and seconds. setData replaces the list reference and addData
 * appends to it, and neither notifies RecyclerView. createHolder and bindHolder pick the layout
 * and the fields by that same type.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.BaseViewHolder;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.alrovo.fanjiaolive.data.model.LiveListBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTimeAdapter extends LoadMoreAdapter {

    /**
     * Starts as an empty list so addData can append before setData is ever called.
     */
    private List<LiveListBean.DataBean.DetailsBean> data = new ArrayList<>();
    private final static int MONTH = 0;
    private final static int CONTENT = 1;

    public LiveTimeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list, so a later addData appends into that same list object.
     */
    public void setData(List<LiveListBean.DataBean.DetailsBean> mData) {
        this.data = mData;
    }
    public void addData(List<LiveListBean.DataBean.DetailsBean> mData) {
        data.addAll(mData);
    }


    @Override
    protected int getDataCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    protected int getViewType(int position) {
        // Rows without an id are headers: an id of "" or null gives MONTH, and "12" gives CONTENT.
        String id = data.get(position).getId();
        if (TextUtils.isEmpty(id))
            return MONTH;
        else
            return CONTENT;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Cases match the two values getViewType returns; any other value returns null.
        switch (viewType) {
            case MONTH: {
                View view = mInflater.inflate(R.layout.adapter_my_live_stream_mouth, parent, false);
                MyLiveStreamMouthViewHolder viewHolder = new MyLiveStreamMouthViewHolder(view);
                return viewHolder;
            }
            case CONTENT: {
                View view = mInflater.inflate(R.layout.adapter_my_live_stream_day, parent, false);
                MyLiveStreamDayViewHolder viewHolder = new MyLiveStreamDayViewHolder(view);
                return viewHolder;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides how the row is filled, and createHolder builds that class
        // from the row's type.
        if (holder instanceof LiveTimeAdapter.MyLiveStreamMouthViewHolder) {

            LiveTimeAdapter.MyLiveStreamMouthViewHolder mouthViewHolder = (LiveTimeAdapter.MyLiveStreamMouthViewHolder) holder;
            LiveListBean.DataBean.DetailsBean bean = data.get(position);
            mouthViewHolder.tvMouthStr.setText(bean.getDate());
            // The historical_live_broadcast_time format takes four values in order: day, hour,
            // minute and second.
            mouthViewHolder.tvMouthTime.setText(GetResourceUtil.getString(R.string.historical_live_broadcast_time,  bean.getDay(), bean.getHour(), bean.getMin(), bean.getSec()));
        } else if (holder instanceof LiveTimeAdapter.MyLiveStreamDayViewHolder) {

            LiveTimeAdapter.MyLiveStreamDayViewHolder dayViewHolder = (LiveTimeAdapter.MyLiveStreamDayViewHolder) holder;
            LiveListBean.DataBean.DetailsBean bean = data.get(position);
            dayViewHolder.tvDayStr.setText(bean.getToday());
            // Day rows format only hour, minute and second, through live_time_today.
            dayViewHolder.tvDayTime.setText(GetResourceUtil.getString(R.string.live_time_today, bean.getHour(), bean.getMin(), bean.getSec()));
        }
    }

    /**
     * 月ViewHolder
     */
    public class MyLiveStreamMouthViewHolder extends BaseViewHolder {
        public TextView tvMouthStr;
        public TextView tvMouthTime;


        public MyLiveStreamMouthViewHolder(View itemView) {
            super(itemView);
            tvMouthStr = itemView.findViewById(R.id.adapter_my_live_stream_mouth_tv_mouth);
            tvMouthTime = itemView.findViewById(R.id.adapter_my_live_stream_mouth_tv_total_time);
        }
    }

        /**
         * 日ViewHolder
         */
    public class MyLiveStreamDayViewHolder extends BaseViewHolder {
        public TextView tvDayStr; //xx月xx日
        public TextView tvDayTime;

        public MyLiveStreamDayViewHolder(View itemView) {
            super(itemView);
            tvDayStr = itemView.findViewById(R.id.adapter_my_live_stream_day_tv_day);
            tvDayTime = itemView.findViewById(R.id.adapter_my_live_stream_day_tv_time);
        }
    }

}
