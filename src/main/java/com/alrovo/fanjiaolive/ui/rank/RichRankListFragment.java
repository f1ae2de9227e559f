/*
 * Shows the rich ranking in a pull-to-refresh list, optionally under a titled toolbar. onCreate
 * reads the arguments from newInstance, initView builds the adapter and picks the look by whether
 * a title was given, and initData hands user id and type to RichRankListViewModel before the first
 * load. Every load, first or pulled, goes through observeData. A finished result then either
 * replaces the list through setData or marks the adapter as failed.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.RankListAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 豪华榜单的列表页面
 */
public class RichRankListFragment extends BaseFragment<RichRankListViewModel> implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RankListAdapter mAdapter;
    private String mUserId;
    //类型  1：日；2：周； 3：月；5：总
    private  String mType;
    //标题
    private String mTitle;

    public static RichRankListFragment newInstance(String title,String userId, String type) {
        Bundle args = new Bundle();
        args.putString("userId",userId);
        args.putString("type",type);
        args.putString("title",title);
        RichRankListFragment fragment = new RichRankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mUserId = getArguments().getString("userId");
            mType = getArguments().getString("type");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_swp_recycler;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        ToolBar toolBar =  v.findViewById(R.id.common_bar);
        mSwipeRefreshLayout =  v.findViewById(R.id.common_swp);
        RecyclerView recyclerView =  v.findViewById(R.id.common_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false));
        // Without a title the adapter gets the extra "VipDialog" argument, the toolbar is hidden
        // and the background is transparent; with one, the toolbar shows the title on the themed
        // background.
        if(TextUtils.isEmpty(mTitle)) {
            mAdapter = new RankListAdapter(mActivity,"VipDialog");
        }else{
            mAdapter = new RankListAdapter(mActivity);
        }
        mAdapter.setMode(0);
        // Load-more is off, so a pull to refresh is the only way to reload the list.
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_record_yet));
        recyclerView.setAdapter(mAdapter);
        toolBar.setOnLeftClickListener(() ->{
           mActivity.finish();
        });
        if(TextUtils.isEmpty(mTitle)){
            v.setBackgroundColor(GetResourceUtil.getColor(R.color.transparent));
            toolBar.setVisibility(View.GONE);
        }else{
            toolBar.setTitleContent(mTitle);
            v.setBackgroundColor(GetResourceUtil.getColor(R.color.colorContentTheme));
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model must get user id and type before the first onRefresh, since
        // getRichRankList reads them at request time.
        mViewModel = ViewModelProviders.of(this).get(RichRankListViewModel.class);
        mViewModel.setUserId(mUserId);
        mViewModel.setType(mType);
        // setRefreshing does not call the refresh listener, so onRefresh is invoked by hand;
        // posting defers both until the view's message queue runs them, after initData returns.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter stays in its loading state until observeData receives a finished result.
        mAdapter.setIsLoading(true);
    }

    @Override
    public void onRefresh() {
        // Each refresh asks the view model for a new request and observes it against this
        // fragment's lifecycle, after the previous request's observer is removed.
        observeData();
    }

    private void observeData(){
        track(mViewModel.getRichRankList()).observe(this,resource -> {
            // LOADING results are skipped, so the spinner and loading state last until a success
            // or failure arrives.
            if(resource == null || resource.status == Resource.LOADING) return;
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);
            if(resource.status == Resource.SUCCESS){
                setData(resource.data.getList());
            }else{
                mAdapter.setLoadingFail();
            }
        });
    }

    private void setData(List<HomeUserBean> list){
        // Every load is a refresh, so an empty result clears the list and shows the empty view.
        if(list == null || list.isEmpty()) {
            mAdapter.setRefresh();
            // After the reset, an adapter with no entries shows the empty layout; if entries
            // remain, it is told there is no more data.
            if(mAdapter.getHomeUserBeans() == null || mAdapter.getHomeUserBeans().isEmpty()) {
                mAdapter.showNotDataView();
            }else{
                mAdapter.setNotMoreData();
            }
            return;
        }
        mAdapter.setRefresh();
        mAdapter.addUserBeans(list);
        // Only the appended range is announced: with 30 new entries and 30 items in total, the
        // range starts at 0 and spans 30.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
        mAdapter.setLoadingSuccess();
    }
}
