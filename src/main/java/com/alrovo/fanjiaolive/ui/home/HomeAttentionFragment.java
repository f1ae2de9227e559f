/*
 * Shows the users the viewer follows in a two-column staggered grid with pull to refresh. The list
 * itself lives in the HomeAttentionViewHolder view model, and the adapter is handed that same list
 * object, so new results are shown by clearing and refilling it and then notifying the adapter.
 * initData gets the view model, shares the list with the adapter and starts a first refresh. Both
 * that first refresh and each pull call observeData, which subscribes to the repository's LiveData
 * and updates the spinner, list and empty view.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.adapter.HomeHallFragmentAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

public class HomeAttentionFragment extends BaseFragment<HomeAttentionViewHolder> implements SwipeRefreshLayout.OnRefreshListener {

    private HomeHallFragmentAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static HomeAttentionFragment newInstance() {
        return new HomeAttentionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mSwipeRefreshLayout = v.findViewById(R.id.common_swp);
        RecyclerView mRecyclerView = v.findViewById(R.id.common_recycler);
        // Two vertical columns, matching the column count given to GridItemDecoration below.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The 10 dp and 8 dp spacings are converted to pixels before the decoration uses them.
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(10), SizeUtil.dip2px(8)));
        mAdapter = new HomeHallFragmentAdapter(mActivity);
        // Each refresh replaces the whole list, so the adapter's load-more footer is turned off.
        mAdapter.setLoadMoreAvailable(false);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoping the view model to this fragment keeps the list across configuration changes; the
        // adapter must get its list only after this assignment.
        mViewModel = ViewModelProviders.of(this).get(HomeAttentionViewHolder.class);
        mAdapter.setHomeUserBeans(mViewModel.getHomeUserBeans());
        // Posting runs the first refresh after the layout is attached, so the spinner is turned on
        // before data is requested.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    private void observeData() {
        // Each call asks the view model for the repository's LiveData and observes it with this
        // fragment as the lifecycle owner.
        track(mViewModel.getHomeAttention()).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            // LOADING keeps the spinner running; any other status stops it.
            if (resource.status == Resource.LOADING) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // A success with a non-empty list replaces the items; a success with no list clears
            // them and shows the empty view; any other status only stops the spinner and leaves
            // the old items.
            if (resource.status == Resource.SUCCESS) {
                if (resource.data != null && resource.data.getList() != null && !resource.data.getList().isEmpty()) {
                    mViewModel.getHomeUserBeans().clear();
                    mViewModel.getHomeUserBeans().addAll(resource.data.getList());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadingSuccess();
                } else {
                    mViewModel.getHomeUserBeans().clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapter.showNotDataView();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        observeData();
    }
}
