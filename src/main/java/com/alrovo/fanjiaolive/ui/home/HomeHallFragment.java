/*
 * Shows a two-column staggered grid of user entries topped by a banner, filled page by page from
 * HomeHallViewModel. A pull-to-refresh resets the page and asks for page 1, and the adapter's
 * load-more callback asks for the next page. Each request observes two LiveData sources, the user
 * page and the hot banner, and either result clears the loading flag and stops the spinner. The
 * user list and page counter live in the ViewModel; this fragment only edits that list and tells
 * the adapter which rows changed.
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
import com.alrovo.fanjiaolive.adapter.HomeHallFragmentAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class HomeHallFragment extends BaseFragment<HomeHallViewModel> implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadingMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeHallFragmentAdapter mAdapter;

    public static HomeHallFragment newInstance() {
        return new HomeHallFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView mRecyclerView = view.findViewById(R.id.common_recycler);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(10), SizeUtil.dip2px(8)));
        mAdapter = new HomeHallFragmentAdapter(mActivity);
        mAdapter.setHaveBanner(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(HomeHallViewModel.class);
        // The adapter is handed the ViewModel's own list, which setData later clears and appends
        // to before sending notify calls.
        mAdapter.setHomeUserBeans(mViewModel.getHomeUserBeans());
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to run after the layout is attached; setRefreshing(true) only shows the spinner
        // and does not call the listener, so onRefresh is invoked directly to start the first
        // load.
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
        // Resets the page to 0, and getData then increments it, so a refresh always asks for page
        // 1.
        mViewModel.setFirstPage();
        observeData(true);/*刷新    下拉*/
    }

    @Override
    public void loadMore() {
        observeData(false);/*加载更多     上拉数据*/
    }

    /**
     * Each call gets fresh LiveData from the ViewModel and attaches new observers bound to this
     * fragment's lifecycle, and the banner is fetched again on load-more as well as on refresh.
     */
    private void observeData(boolean isRefresh) {
        mAdapter.setIsLoading(true);
        /*主播tab*/
        mViewModel.getData().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING)
                return;
            mAdapter.setIsLoading(false);
            if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
            if (resource.status == Resource.SUCCESS) {
                setData(resource.data.getList(), isRefresh);
            } else {
                // Steps the page back so the next load-more asks for the same page again; for
                // example, a failed page 3 leaves mPage at 2, and the retry requests 3.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
        /*banner*/
        mViewModel.getHomeHotBanner().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            mAdapter.setIsLoading(false);
            if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
            if (resource.status == Resource.SUCCESS && resource.data != null && resource.data.getOneList() != null) {
                if (resource.data.getOneList() != null)
                    mAdapter.setBannerList(resource.data.getOneList());
            } else {
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * A null list changes nothing. An empty list clears the old rows only on refresh and then
     * marks the end of the data. A non-empty refresh clears and then appends, so the grid holds
     * just the new page.
     */
    private void setData(List<HomeUserBean> list, boolean isRefresh) {
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            if (isRefresh) {
                mViewModel.getHomeUserBeans().clear();
                mAdapter.notifyDataSetChanged();
            }
            if (mViewModel.getHomeUserBeans().isEmpty()) mAdapter.setNotMoreData();
            else mAdapter.setNotMoreData();
            return;
        }
        if (isRefresh) {
            mViewModel.getHomeUserBeans().clear();
            mAdapter.notifyDataSetChanged();
        }
        mViewModel.getHomeUserBeans().addAll(list);
        // Computed after addAll, so the range starts at the new count minus the page size: with 10
        // new items and a count of 30, rows 20 to 29 are announced.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
        mAdapter.setLoadingSuccess();
    }
}
