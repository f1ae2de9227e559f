/*
 * Lists the room audience under the VIP users, with pull-to-refresh and load-more paging. Each
 * refresh reloads the VIP list and asks for the first audience page, while load-more asks for the
 * following page. Page numbers live in OnlineListViewModel, which pre-increments before each
 * request. mLoadedPages records how many pages are shown, so a failed request can be retried at
 * the same page.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.alrovo.fanjiaolive.adapter.OnlineListAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

/**
 * Shows the VIP users first, then the paged audience of the room given in the arguments.
 */
public class OnlineListFragment extends BaseFragment<OnlineListViewModel> implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.OnLoadingMoreListener {

    private OnlineListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    // Number of audience pages currently shown in the list.
    private int mLoadedPages;

    public static OnlineListFragment newInstance(String roomNumber, String anchorId) {
        Bundle bundle = new Bundle();
        bundle.putString("roomNumber", roomNumber);
        bundle.putString("anchorId", anchorId);
        OnlineListFragment onlineListFragment = new OnlineListFragment();
        onlineListFragment.setArguments(bundle);
        return onlineListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    public void onRefresh() {
        getVipList();
        getOnlineList(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new OnlineListAdapter(mActivity);
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // post runs the first refresh on the UI thread once the view is attached, so the spinner
        // is set on a laid-out layout. initData also issues the same two requests.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity, so the page counter is shared with any other fragment of that
        // activity that uses this view model.
        mViewModel = ViewModelProviders.of(mActivity).get(OnlineListViewModel.class);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        getVipList();
        getOnlineList(true);
    }

    private void getOnlineList(boolean isRefresh) {
        // Setting 0 makes the view model's pre-increment request page 1.
        if (isRefresh) mViewModel.setPage(0);
        mViewModel.getOnlineList(getArguments().getString("anchorId"), getArguments().getString("roomNumber")).observe(this, resource -> {
            // The footer counts as loading for every emission and is released only when a final
            // state arrives.
            mAdapter.setIsLoading(true);
            if (resource == null) return;
            if (resource.status == Resource.LOADING) return;
            mAdapter.setIsLoading(false);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            if (resource.status == Resource.SUCCESS) {
                if (resource.data == null) return;
                mAdapter.setOnlineList(resource.data.getList(), isRefresh);
                // A refresh counts 1 page, and two later load-mores make it 3.
                mLoadedPages = isRefresh ? 1 : mLoadedPages + 1;
                if (resource.data.getList() == null || resource.data.getList().isEmpty()) {
                    mAdapter.setNotMoreData();
                }
            } else {
                // After a failure the next load asks for the page after those shown.
                mViewModel.setPage(mLoadedPages);
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * VIP users are fetched in one request with no paging. A failure also marks the footer, which
     * the audience list shares, as failed.
     */
    private void getVipList() {
        mViewModel.onlineVIPList(getArguments().getString("anchorId")).observe(this, resource -> {
            mAdapter.setIsLoading(true);
            if (resource == null) return;
            if (resource.status == Resource.LOADING) return;
            mAdapter.setIsLoading(false);

            if (resource.status == Resource.SUCCESS) {
                if (resource.data == null) return;
                mAdapter.setVipList(resource.data.getList());
            } else {
                mAdapter.setLoadingFail();
            }
        });
    }

    @Override
    public void loadMore() {
        getOnlineList(false);
    }

}
