/*
 * Shows the home hot tab. One request returns banners, ad banners and three item lists, and the
 * whole set goes to the adapter in a single setData call. The page counter sits in
 * HomeHotViewModel. The adapter's load-more is switched off, but its listener still leads to the
 * same request path. The swipe spinner and the adapter's loading flag are cleared whenever a
 * result other than LOADING arrives.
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
import com.alrovo.fanjiaolive.adapter.HomeHotFragmentAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

/**
 * 首页 《热门》 列表
 */
public class HomeHotFragment extends BaseFragment<HomeHotViewModel> implements LoadMoreAdapter.OnLoadingMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mHotRecycler;
    private HomeHotFragmentAdapter mAdapter;

    public static HomeHotFragment newInstance() {
        return new HomeHotFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        mHotRecycler = view.findViewById(R.id.common_recycler);
        // The listener is registered before the adapter exists; onRefresh uses mAdapter, which
        // initData creates before it posts the first refresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(HomeHotViewModel.class);
        /*设置adapter*/
        initAdapter();
        // Posted because setRefreshing(true) does not notify the listener, so onRefresh is called
        // directly to start the first load.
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
        observeHotData(true);
    }

    private void initAdapter() {
        mAdapter = new HomeHotFragmentAdapter(mActivity);
        // Load-more is switched off on the adapter, although this fragment is still registered as
        // its listener.
        mAdapter.setLoadMoreAvailable(false);
        mHotRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mHotRecycler.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(10), SizeUtil.dip2px(8)));
        mHotRecycler.setAdapter(mAdapter);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
    }

    @Override
    public void loadMore() {
        observeHotData(false);
    }

    private void observeHotData(boolean isRefresh) {
        mAdapter.setIsLoading(true);
        mViewModel.getHotData().observe(this, resource -> {
            // LOADING results are skipped, so the spinner stays until a SUCCESS or an error
            // arrives.
            if (resource == null || resource.status == Resource.LOADING) return;
            mAdapter.setIsLoading(false);
            /*取消刷新*/
            if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
            /*请求结果*/
            if (resource.status == Resource.SUCCESS && resource.data != null && resource.data.getObject() != null) {
                if (resource.data.getObject().getHotData() != null) {
                    mAdapter.setData(resource.data.getObject().getBanners(), resource.data.getObject().getAdBanners(), resource.data.getObject().getHotData().getHotData(), resource.data.getObject().getHotData().getRecommendData(), resource.data.getObject().getHotData().getMixtureData());
                } else {
                    // Without hot data, the banners are still shown and the three lists are passed
                    // as null.
                    mAdapter.setData(resource.data.getObject().getBanners(), resource.data.getObject().getAdBanners(), null, null, null);
                }
            } else {
                // A failure, or a success with no data or no object, undoes the page increment, so
                // the next request repeats the same page.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }
}
