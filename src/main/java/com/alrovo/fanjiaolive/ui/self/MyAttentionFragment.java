/*
 * Shows a pull-to-refresh, paged list of followed users: the signed-in user's own, or another
 * user's when a different id arrives in the arguments. initView reads the id, picks the toolbar
 * title and builds the list; initData then gets the view model, attaches refresh and load-more,
 * and starts the first refresh. onRefresh and loadMore both go through observeData, which asks
 * MyAttentionViewModel for the next page and either hands it to setData or rolls the page back.
 * The page counter lives only in the view model.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.UserAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyAttentionFragment extends BaseFragment<MyAttentionViewModel> implements SwipeRefreshLayout.OnRefreshListener , LoadMoreAdapter.OnLoadingMoreListener {

    /**
     * Empty means the signed-in user's own list; getArguments may replace it with null, which the
     * same checks treat alike.
     */
    private String mUserId = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserAdapter mAdapter;

    private String mTitle = "";

    public static MyAttentionFragment newInstance() {
        return new MyAttentionFragment();
    }

    public static MyAttentionFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        MyAttentionFragment fragment = new MyAttentionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (getArguments() != null) {
            mUserId = getArguments().getString("userId");
        }
        ToolBar toolBar = view.findViewById(R.id.common_bar);
        // A non-empty id that differs from the signed-in user's selects the ta_attention title; an
        // empty, null or own id selects the plain one, matching the branch the view model takes.
        if (!TextUtils.isEmpty(mUserId) && !TextUtils.equals(mUserId, UserManager.getInstance().getUserBean().getUserId())) {
            toolBar.setTitleContent(GetResourceUtil.getString(R.string.ta_attention));
        } else {
            toolBar.setTitleContent(GetResourceUtil.getString(R.string.attention));
        }
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView mRecyclerView = view.findViewById(R.id.common_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new UserAdapter(mActivity);
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_attention_yet));
        mRecyclerView.setAdapter(mAdapter);
        toolBar.setOnLeftClickListener(() -> mActivity.finish());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyAttentionViewModel.class);
        // Posted, so the first refresh runs with the spinner shown only after both listeners below
        // are attached; it relies on initView having already assigned mSwipeRefreshLayout and
        // mAdapter.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_swp_recycler;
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

    /**
     * Each call observes a new LiveData for the next page. Null and LOADING values are skipped,
     * and the first final value stops the spinner. On failure the counter steps back, so after
     * page 2 fails it returns to 1 and the next loadMore asks for 2 again.
     */
    private void observeData(boolean isRefresh) {
        mViewModel.getMyAttentionData(mUserId).observe(this, dataListBeanResource -> {
            if (dataListBeanResource == null || dataListBeanResource.status == Resource.LOADING) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);
            if (dataListBeanResource.status == Resource.SUCCESS) {
                setData(dataListBeanResource.data.getList(), isRefresh);
            } else {
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    private void setData(List<HomeUserBean> homeUserBeans, boolean isRefresh) {
        if (homeUserBeans != null && !homeUserBeans.isEmpty()) {
            if (isRefresh) {
                mAdapter.setRefresh();
            }
            mAdapter.addUserBeans(homeUserBeans);
            // The inserted range starts where the new rows begin: if getItemCount reports 15 after
            // 5 users are added, positions 10 to 14 are announced.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - homeUserBeans.size(), homeUserBeans.size());
            mAdapter.setLoadingSuccess();
        } else {
            //没有数据了
            if (isRefresh) {
                mAdapter.setRefresh();
            }
            if (mAdapter.getHomeUserBeans() == null || mAdapter.getHomeUserBeans().isEmpty()) {
                mAdapter.showNotDataView();
            } else {
                mAdapter.setNotMoreData();
            }
        }

    }
}
