/*
 * Lists the users black-listed for a room and lets each one be removed. The room number travels
 * from newInstance through the arguments Bundle into BlackListViewModel. The view model's LiveData
 * is observed once in initData: a non-empty list fills the adapter, an empty or null list shows
 * the empty view, and a failure toasts the message. Removing a user stores the tapped position in
 * mSelectIndex and shows a loading dialog. When the status comes back as "1", that row is dropped
 * from the adapter.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.BlackListAdapter;
import com.alrovo.fanjiaolive.data.model.BlackListBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class BlackListFragment extends BaseFragment<BlackListViewModel> implements BlackListAdapter.OnCancelBlackListener {

    private BlackListAdapter mAdapter;
    /**
     * Adapter position of the row whose cancel was last tapped; stays -1 until the first tap and
     * is read back when the cancel result arrives.
     */
    private int mSelectIndex = -1;

    public static BlackListFragment newInstance() {
        // Defaults to the current user's own room; getRoomNumber is called directly on
        // getUserBean(), so a null user bean throws here.
        return newInstance(UserManager.getInstance().getUserBean().getRoomNumber());
    }

    public static BlackListFragment newInstance(String roomNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("roomNumber", roomNumber);
        BlackListFragment fragment = new BlackListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        mAdapter = new BlackListAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_record_yet));
        mAdapter.setBlackList(true);
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more are both switched off, so the list is fetched only once,
        // from initData.
        swipeRefreshLayout.setEnabled(false);
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setOnCancelManagerListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments there is no room number, so no view model is created and nothing is
        // loaded.
        if (getArguments() == null) {
            return;
        }
        mViewModel = ViewModelProviders.of(this).get(BlackListViewModel.class);
        mViewModel.setRoomNumber(getArguments().getString("roomNumber"));
        getData();
    }

    private void getData() {
        mViewModel.getBlackList().observe(this, (dataListBeanResource) -> {
            // Null and LOADING emissions are skipped, so only a final SUCCESS or failure updates
            // the screen.
            if (dataListBeanResource == null || dataListBeanResource.status == Resource.LOADING) {
                return;
            }

            if (dataListBeanResource.status == Resource.SUCCESS && dataListBeanResource.data != null) {
                setData(dataListBeanResource.data.getList());
            } else {
                ToastUtil.showToast(dataListBeanResource.msg);
            }
        });
    }

    private void setData(List<BlackListBean> list) {
        if (list == null || list.isEmpty()) {
            mAdapter.showNotDataView();
        } else {
            mAdapter.setUserBeans(list);
            // The inserted range is taken as the last list.size() positions of the adapter count;
            // for example, a count of 5 with 3 new items gives start 2 and count 3.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
            mAdapter.setLoadingSuccess();
        }
    }

    @Override
    public void onCancelListener(int position, String userId) {
        mSelectIndex = position;
        showLoadingDialog();
        mViewModel.cancelPullBlack(userId).observe(this, (dataStatusBeanResource -> {
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            // Removal counts as done only on SUCCESS with a non-null body whose status is
            // non-empty and equal to "1"; any other outcome toasts the message and leaves the row
            // in place.
            if (dataStatusBeanResource.status == Resource.SUCCESS && dataStatusBeanResource.data != null &&
                    !TextUtils.isEmpty(dataStatusBeanResource.data.getStatus()) && dataStatusBeanResource.data.getStatus().equals("1")) {
                {
                    // Removes the row by the position captured when cancel was tapped.
                    if (mAdapter != null) mAdapter.cancelUser(mSelectIndex);
                }
            } else {
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }
        }));
    }
}
