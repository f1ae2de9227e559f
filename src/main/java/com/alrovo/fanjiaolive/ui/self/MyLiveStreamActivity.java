/*
 * Shows the user's live-broadcast time totals and a paged history of past broadcasts. initData
 * loads the totals once through liveTime, then registers this activity as the adapter's load-more
 * listener. History pages are requested only from loadMore, and each page's months are flattened
 * into header and entry rows appended to LiveTimeAdapter.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.LiveTimeAdapter;
import com.alrovo.fanjiaolive.data.model.LiveListBean;
import com.alrovo.fanjiaolive.data.model.LiveTimeBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class MyLiveStreamActivity extends BaseActivity<MyLiveStreamViewModel> implements LoadMoreAdapter.OnLoadingMoreListener {

    private RecyclerView rcvLiveRecording;
    private LiveTimeAdapter liveTimeAdapter;
    /**
     * Last page requested, 0 before any load. It is incremented before each request, so the first
     * request asks for page 1.
     */
    private int mPage=0;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyLiveStreamActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live_stream;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.my_live_stream_bar);
        toolBar.setOnLeftClickListener(this::finish);
        rcvLiveRecording = findViewById(R.id.my_live_stream_rcv_live_recording);
        rcvLiveRecording.setLayoutManager(new LinearLayoutManager(this));
        liveTimeAdapter = new LiveTimeAdapter(this);
        rcvLiveRecording.setAdapter(liveTimeAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MyLiveStreamViewModel.class);

        liveTime();

        liveTimeAdapter.addLoadingMoreListener(this);
    }

    private void liveTime() {

        mViewModel.liveTime().observe(this, liveTimeBeanResource -> {
            if (liveTimeBeanResource == null) return;
            if (liveTimeBeanResource.status == Resource.LOADING) return;
            if (liveTimeBeanResource.status == Resource.SUCCESS) {
                // A SUCCESS whose body status is not "200" leaves both time labels unfilled.
                if (!TextUtils.equals("200", liveTimeBeanResource.data.getStatus())) {
                    return;
                }
                TextView tv_today_time = findViewById(R.id.my_live_stream_tv_today_time);
                TextView tv_total_time = findViewById(R.id.my_live_stream_tv_total_time);

                LiveTimeBean.DataBean.TodayDurationBean todayDuration = liveTimeBeanResource.data.getData().getTodayDuration();
                LiveTimeBean.DataBean.TotalDurationBean totalDuration = liveTimeBeanResource.data.getData().getTotalDuration();
                // Today's text takes hours, minutes and seconds; the total text also takes days
                // first.
                tv_today_time.setText(GetResourceUtil.getString(R.string.live_time_today,todayDuration.getHour(),todayDuration.getMin(),todayDuration.getSec()));
                tv_total_time.setText(GetResourceUtil.getString(R.string.historical_live_broadcast_time,totalDuration.getDay(),totalDuration.getHour(),totalDuration.getMin(),totalDuration.getSec()));
            }
        });
    }


    private void liveTimeMsg() {
        // Incrementing first and undoing it on failure makes a retry ask for the same page. For
        // example, if page 2 fails, mPage drops back to 1 and the next loadMore requests 2.
        mPage++;
        mViewModel.liveList(mPage).observe(this, liveListBeanResource -> {
            if (liveListBeanResource == null) return;
            if (liveListBeanResource.status == Resource.LOADING) return;
            liveTimeAdapter.setIsLoading(false);
            if (liveListBeanResource.status == Resource.SUCCESS) {
                List<LiveListBean.DataBean> dataBeans = liveListBeanResource.data.getData();
                if (dataBeans == null || dataBeans.size() == 0) {
                    // An empty first page means there is no history, so the empty view is shown;
                    // an empty later page marks the end of the list.
                    if (mPage == 1) {
                        liveTimeAdapter.showNotDataView();
                    }else {
                        liveTimeAdapter.setNotMoreData();
                    }
                    return;
                }

                List<LiveListBean.DataBean.DetailsBean> relativeList = new ArrayList<>();

                // Each month contributes its month header followed by its entries, all as
                // DetailsBean rows; two months with 3 and 2 entries give 7 rows.
                for (LiveListBean.DataBean dataBean :dataBeans) {
                    relativeList.add(dataBean.getMonth());
                    relativeList.addAll(dataBean.getContent());
                }

                liveTimeAdapter.addData(relativeList);
                // The range starts at the item count after addData minus the rows just added. With
                // 10 items after adding 7, positions 3 to 9 are announced as inserted.
                liveTimeAdapter.notifyItemRangeInserted(liveTimeAdapter.getItemCount() - relativeList.size(), relativeList.size());
                liveTimeAdapter.setLoadingSuccess();
            } else {
                mPage--;
            }
        });
    }

    @Override
    public void loadMore() {
        liveTimeMsg();
    }
}
