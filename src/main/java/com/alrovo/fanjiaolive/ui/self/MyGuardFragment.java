/*
 * Shows one guard list in a swipe-to-refresh RecyclerView backed by UserAdapter. onCreate reads
 * the mode and optional user id from the arguments, and initData hands the mode to
 * MyGuardViewModel and posts an initial refresh. Each refresh observes the LiveData from getData.
 * On success it replaces the adapter's rows; otherwise it shows the empty view.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.adapter.UserAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyGuardFragment extends BaseFragment<MyGuardViewModel> implements SwipeRefreshLayout.OnRefreshListener {

    private String mMode;
    /**
     * Null when the fragment is built with the one-argument newInstance, in which case the view
     * model loads the signed-in user's list by mode.
     */
    private String mUserId;//查看他人可以传userId

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserAdapter mAdapter;

    public static MyGuardFragment newInstance(String mode) {
        Bundle args = new Bundle();
        args.putString("mode",mode);
        MyGuardFragment fragment = new MyGuardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both mode and userId go into the arguments here. The view model loads that user's list when the id
     * is not the signed-in user's.
     */
    public static MyGuardFragment newInstance(String mode,String userId) {
        Bundle args = new Bundle();
        args.putString("mode",mode);
        args.putString("userId",userId);
        MyGuardFragment fragment = new MyGuardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mMode = getArguments().getString("mode");
            mUserId = getArguments().getString("userId");
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mSwipeRefreshLayout=rootView.findViewById(R.id.common_swp);
        RecyclerView recyclerView = rootView.findViewById(R.id.common_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter=new UserAdapter(mActivity);
        // The list is shown as a single page with no load-more.
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_prop);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_record_yet));
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyGuardViewModel.class);
        mViewModel.setMode(mMode);
        // Posting defers the spinner and first load until the view is attached, and that first
        // load goes through the same onRefresh as a pull gesture.
        mSwipeRefreshLayout.post(()->{
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setIsLoading(true);
    }

    @Override
    public void onRefresh() {
        observeData(true);
    }

    private void observeData(boolean isRefresh){
        // Every call requests a new LiveData and observes it with this fragment as lifecycle
        // owner. LOADING updates are skipped, so the spinner stays until a final state arrives.
        mViewModel.getData(mUserId).observe(this,listDataBeanResource -> {
            if (listDataBeanResource == null) return;
            if(listDataBeanResource.status == Resource.LOADING)return;
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);
            if(listDataBeanResource.status==Resource.SUCCESS){
                // On SUCCESS, data is dereferenced without a null check, so the repository must
                // supply it.
                setData(listDataBeanResource.data.getList(),isRefresh);
            }else {
                mAdapter.showNotDataView();
            }

        });
    }

    private void setData(List<HomeUserBean> listDataBean,boolean isRefresh){
        // A non-empty list replaces the adapter's rows (clear, then add), so repeated refreshes do
        // not duplicate entries; a null or empty list shows the empty view instead.
        if(listDataBean!=null&&!listDataBean.isEmpty()){
            if(mAdapter.getHomeUserBeans()!=null&&!mAdapter.getHomeUserBeans().isEmpty()){
                mAdapter.getHomeUserBeans().clear();
            }
            mAdapter.addUserBeans(listDataBean);
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.showNotDataView();
        }
    }
}
