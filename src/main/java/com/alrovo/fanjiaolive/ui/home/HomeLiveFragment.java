/*
 * Fills a two-column grid from HomeLiveViewHolder page by page. Pull-to-refresh restarts at page
 * 1, the adapter's load-more asks for the next page, and a failed page is rolled back so it can be
 * retried. The ViewModel owns the user list and shares it with the adapter; this fragment edits
 * that list and sends notify calls.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.adapter.HomeLiveFragmentAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 首页TAB     主播   显示所有在播主播
 */
public class HomeLiveFragment extends BaseFragment<HomeLiveViewHolder> implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.OnLoadingMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeLiveFragmentAdapter mAdapter;

    public static HomeLiveFragment newInstance() {
        return new HomeLiveFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView mRecyclerView = view.findViewById(R.id.common_recycler);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(10), SizeUtil.dip2px(7)));
        mAdapter = new HomeLiveFragmentAdapter(mActivity);
        // The layout and text that showNotDataView shows when a refresh leaves the list empty.
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_living_yet));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(HomeLiveViewHolder.class);
        mAdapter.setHomeUserBeans(mViewModel.getHomeUserBeans());
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // setRefreshing(true) does not fire the listener, so onRefresh is called directly once the
        // posted runnable runs.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    public void onRefresh() {
        mViewModel.setFirstPage();
        observeData(true);
    }

    @Override
    public void loadMore() {
        observeData(false);
    }

    private void observeData(boolean isRefresh) {
        mAdapter.setIsLoading(true);
        // getData bumps the page before it returns new LiveData, and a new observer bound to this
        // fragment is attached on every call.
        mViewModel.getData().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING)
                return;
            mAdapter.setIsLoading(false);
            if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
            if (resource.status == Resource.SUCCESS) {
                setData(resource.data.getList(), isRefresh);
            } else {
                // Rolls the page back; for example, a failed page 2 returns mPage to 1, so the
                // next load-more retries page 2.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    private void setData(List<HomeUserBean> list, boolean isRefresh) {
        // Refresh clears first, even when the new page is null or empty, so stale rows are dropped
        // after any successful pull.
        if (isRefresh) {
            mViewModel.getHomeUserBeans().clear();
            mAdapter.notifyDataSetChanged();
        }
        if (list == null || list.isEmpty()) {
            // An empty page with no rows at all shows the empty view; an empty page after earlier
            // pages marks the end of the list.
            if (mViewModel.getHomeUserBeans().isEmpty()) mAdapter.showNotDataView();
            else mAdapter.setNotMoreData();
            return;
        }
        mViewModel.getHomeUserBeans().addAll(list);
        // The start index is taken after addAll: with 10 new items and a count of 25, rows 15 to
        // 24 are announced.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
        mAdapter.setLoadingSuccess();
    }


}
