/*
 * Lists the room's administrators and lets the anchor revoke one of them. initData fetches the
 * list through an activity-scoped view model, and setData either fills the adapter or shows an
 * empty-person view. Pull to refresh repeats the fetch. When a row's cancel action fires, the
 * fragment asks the view model to revoke that user, and it removes the row only when the server
 * answers with status "1". A tap on the fragment's root view pops the fragment back stack if it
 * has entries.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.LiveRoomManagerAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class AdministratorFragment extends BaseFragment<LiveViewModel> implements SwipeRefreshLayout.OnRefreshListener, LiveRoomManagerAdapter.OnCancelManagerListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LiveRoomManagerAdapter mAdapter;

    public static AdministratorFragment newInstance() {
        return new AdministratorFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mAdapter = new LiveRoomManagerAdapter(mActivity);
        // The list comes from a single call with no page argument, so paging is switched off.
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registering the root view sends taps outside the list rows to onClick, which pops the
        // back stack.
        view.setOnClickListener(this);
        mAdapter.setOnCancelManagerListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);
        getManagerList();
    }

    private void getManagerList(){
        mViewModel.getManagerList().observe(this, new Observer<Resource<DataListBean <UserBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataListBean<UserBean>> dataListBeanResource) {
                if (dataListBeanResource == null){
                    return;
                }
                if (dataListBeanResource.status == Resource.LOADING){
                    return;
                }
                // The spinner is stopped for every finished result, whether it succeeded or
                // failed.
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed result leaves the current rows as they are, and its message is still
                // toasted below.
                if (dataListBeanResource.status == Resource.SUCCESS && dataListBeanResource.data != null){
                    setData(dataListBeanResource.data.getList());
                }
                ToastUtil.showToast(dataListBeanResource.msg);
            }
        });
    }

    private void setData(List<UserBean> data){
        // A null list and an empty list are treated the same way: both show the empty-person
        // layout set in initView.
        if (data == null || data.isEmpty()){
            mAdapter.showNotDataView();
        } else {
            mAdapter.setUserBeans(data);
        }
    }

    @Override
    public void onRefresh() {
        getManagerList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The fragment pops only when an entry exists, so with zero entries a tap does nothing
        // here.
        int count = requireFragmentManager().getBackStackEntryCount();
        if (count > 0){
            requireFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCancelListener(int position, String uid) {
        showLoadingDialog();
        mViewModel.cancelAdmin(uid).observe(this, new Observer<Resource <DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> dataStatusBeanResource) {
                if (dataStatusBeanResource == null){
                    return;
                }
                if (dataStatusBeanResource.status == Resource.LOADING){
                    return;
                }
                dismissLoadingDialog();
                if (dataStatusBeanResource.status == Resource.SUCCESS && dataStatusBeanResource.data != null){
                    // Status "1" marks a successful revoke. Any other status keeps the row and
                    // only shows the server's message.
                    if ("1".equals(dataStatusBeanResource.data.getStatus())){
                        mAdapter.cancelUser(position);
                    }
                    ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
                } else {
                    ToastUtil.showToast(dataStatusBeanResource.msg);
                }
            }
        });
    }

}
