/*
 * Shows the user's vehicles in a two-column staggered grid and lets each item be put into use or
 * disabled. initView builds the list with pull-to-refresh and paging off, and initData gets the
 * view model and observes the vehicle list, which either fills the adapter or shows the empty
 * view. Adapter callbacks reach onUseVehicle and onDisabledVehicle. These show a loading dialog
 * and observe a one-off request. On a data status of "1" they tell the adapter to update that
 * position; otherwise they toast a message. mAdapter is created in initView and must exist before
 * any list result arrives.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.MyVehicleAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

/**
 * 我的座驾
 */
public class MyVehicleFragment extends BaseFragment<MyVehicleViewModel> implements MyVehicleAdapter.OnMyVehicleListener {

    /**
     * Shared by the list observer and both action callbacks; assigned in initView.
     */
    private MyVehicleAdapter mAdapter;

    public static MyVehicleFragment newInstance() {
        return new MyVehicleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.common_swp);
        // Pull-to-refresh is switched off; the list is loaded once when data is initialised.
        swipeRefreshLayout.setEnabled(false);

        final RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        // The column count of 2 matches the span count of the layout manager below; both spacings
        // are converted from dp to pixels.
        recyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(mActivity, 15), SizeUtil.dip2px(mActivity, 9)));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new MyVehicleAdapter(mActivity);
        // The list is not paged, so load-more is disabled.
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_prop);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_prop_yet));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnMyVehicleListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(MyVehicleViewModel.class);
        observeData();
    }

    private void observeData() {
        // Null and LOADING values are ignored, so only a finished result changes the list.
        mViewModel.getMyVehicle().observe(this, resource -> {
            if (resource == null) {
                return;
            }

            if (resource.status == Resource.LOADING) {
                return;
            }

            if (resource.status == Resource.SUCCESS) {
                // Null data and an empty list both show the empty view.
                if (resource.data == null || resource.data.getList().isEmpty()) {
                    mAdapter.showNotDataView();
                } else {
                    // The whole list is replaced and every item is redrawn.
                    mAdapter.setList(resource.data.getList());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Any status other than LOADING or SUCCESS is treated as a failed load.
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * position is the adapter index passed by the callback; on success, the item at that index is
     * updated.
     */
    private void startUseVehicle(final int position, String carid) {
        showLoadingDialog();
        mViewModel.startUseVehicle(carid).observe(this, resource -> {
            if (resource == null) {
                return;
            }

            if (resource.status == Resource.LOADING) {
                return;
            }

            // The dialog stays up through null and LOADING values and closes on the first finished
            // result.
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                // Success needs both a SUCCESS status and a data status of "1". Otherwise the
                // message comes first from the data's message, then from the resource message, and
                // last from the default string.
                if (resource.data != null && "1".equals(resource.data.getStatus())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.use_success));
                    mAdapter.startUseVehicle(position);
                } else {
                    String msg = GetResourceUtil.getString(R.string.use_failed);
                    if (resource.data != null && !TextUtils.isEmpty(resource.data.getMsg())) {
                        msg = resource.data.getMsg();
                    } else if (!TextUtils.isEmpty(resource.msg)) {
                        msg = resource.msg;
                    }
                    ToastUtil.showToast(msg);
                }
            } else {
                // A failed request toasts the resource message as it is.
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * Follows the same flow as startUseVehicle, but calls the disable request and the adapter's
     * disabledVehicle.
     */
    private void disabledVehicle(final int position, String carid) {
        showLoadingDialog();
        mViewModel.disabledVehicle(carid).observe(this, resource -> {
            if (resource == null) {
                return;
            }

            if (resource.status == Resource.LOADING) {
                return;
            }

            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                if (resource.data != null && "1".equals(resource.data.getStatus())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.disabled_success));
                    mAdapter.disabledVehicle(position);
                } else {
                    String msg = GetResourceUtil.getString(R.string.operation_failed);
                    if (resource.data != null && !TextUtils.isEmpty(resource.data.getMsg())) {
                        msg = resource.data.getMsg();
                    } else if (!TextUtils.isEmpty(resource.msg)) {
                        msg = resource.msg;
                    }
                    ToastUtil.showToast(msg);
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    @Override
    public void onUseVehicle(int position, String carid) {
        startUseVehicle(position, carid);
    }

    @Override
    public void onDisabledVehicle(int position, String carid) {
        disabledVehicle(position, carid);
    }
}
