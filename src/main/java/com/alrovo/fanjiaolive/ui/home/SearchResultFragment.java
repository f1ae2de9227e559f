/*
 * Shows paged search results for the criteria stored in the shared SearchViewModel. On start it
 * triggers a refresh that resets the page and loads page 1, and reaching the end of the list asks
 * the load-more listener for the next page. Each load observes a new LiveData from search(). The
 * result either fills the list, marks the end, shows an empty view, or rolls the page back on
 * failure. Tapping the keyword or the back label pops this fragment off the back stack.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.alrovo.fanjiaolive.adapter.UserAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class SearchResultFragment extends BaseFragment<SearchViewModel> implements LoadMoreAdapter.OnLoadingMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView mTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserAdapter mAdapter;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTextView = view.findViewById(R.id.fragment_search_result_tv_key);
        mTextView.setHint(GetResourceUtil.getString(R.string.please_input_number_or_name, GlobalConfig.USERNUMBER_NAME));
        view.findViewById(R.id.fragment_search_result_tv_back).setOnClickListener(this);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_search_result_swp);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_search_result_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new UserAdapter(mActivity);
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        recyclerView.setAdapter(mAdapter);
        mTextView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(mActivity).get(SearchViewModel.class);
        mTextView.setText(mViewModel.getKeyWord());
        // Posted so that the spinner and the first load start after layout. The refresh listener
        // is set afterwards, so this first load is started by hand.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click handled here, whether on the back label or the keyword text, returns to the
        // condition screen.
        requireFragmentManager().popBackStack();
    }

    @Override
    public void loadMore() {
        observeData(false);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next pre-incremented request ask for page 1.
        mViewModel.clearPage();
        observeData(true);
    }

    private void observeData(boolean isRefresh) {
        // Each call asks search() for a new request. isRefresh is captured so the handler knows
        // whether to replace the list or append to it.
        mViewModel.search()
                .observe(this, resource -> {
                    // -26: still loading, 200: success
                    if (resource == null || resource.status == Resource.LOADING) {
                        return;
                    }
                    // Any finished result, success or failure, stops the pull spinner and clears
                    // the adapter's loading flag.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setIsLoading(false);
                    if (resource.status == Resource.SUCCESS) {
                        setData(resource.data.getList(), isRefresh);
                    } else {
                        // Undoes the page increment made by the failed request, so the next load
                        // retries the same page.
                        mViewModel.setLastPage();
                        mAdapter.setLoadingFail();
                    }
                });
    }

    private void setData(List<HomeUserBean> homeUserBeans, boolean isRefresh) {
        // An empty batch shows the empty view on a refresh or if nothing is listed yet. Otherwise
        // it marks the end of the data.
        if (homeUserBeans == null || homeUserBeans.isEmpty()) {
            if (isRefresh) {
                mAdapter.setRefresh();
            }
            if (mAdapter.getHomeUserBeans() == null || mAdapter.getHomeUserBeans().isEmpty()) {
                mAdapter.showNotDataView();
            } else {
                mAdapter.setNotMoreData();
            }
        } else {
            if (isRefresh) {
                mAdapter.setRefresh();
            }
            mAdapter.addUserBeans(homeUserBeans);
            // The insert start is the count after adding minus the batch size: 15 items after
            // adding 5 gives a start of 10.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - homeUserBeans.size(), homeUserBeans.size());
            mAdapter.setLoadingSuccess();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }
}
