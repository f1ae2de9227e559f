/*
 * Lists the user's beautiful numbers in a two-column grid, loaded once with no pull-to-refresh or
 * load-more, and lets the user switch to one of them. initData observes the single list request
 * and shows the items, shows the empty view, or marks the load as failed. When the adapter reports
 * a tap through onStartUse, startUseNumber sends the request behind a loading dialog. On success
 * it updates the adapter and the cached user data and posts an EventBus event.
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
import com.alrovo.fanjiaolive.adapter.MyBeautifulAdapter;
import com.alrovo.fanjiaolive.data.model.MyBeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;

public class MyBeautifulNumberFragment extends BaseFragment<MyBeautifulNumberViewModel> implements MyBeautifulAdapter.OnBeautifulNumberListener {
    private MyBeautifulAdapter mAdapter;

    public static MyBeautifulNumberFragment newInstance() {
        return new MyBeautifulNumberFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.common_swp);
        // Disabled because the list is fetched only once in initData and no refresh handler is
        // attached.
        mSwipeRefreshLayout.setEnabled(false);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.common_recycler);
        // The first argument, 2, matches the grid's two spans; the two spacings are converted from
        // dp to pixels.
        mRecyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(mActivity, 15), SizeUtil.dip2px(mActivity, 9)));
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new MyBeautifulAdapter(mActivity);
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_prop);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_prop_yet));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnBeautifulNumberListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyBeautifulNumberViewModel.class);
        mViewModel.getBeautifulNumber().observe(this, dataListBeanResource -> {
            if (dataListBeanResource == null || dataListBeanResource.status == Resource.LOADING) {
                return;
            }
            if (dataListBeanResource.status == Resource.SUCCESS) {
                // A success with null data or an empty list shows the empty view instead of
                // replacing the list.
                if (dataListBeanResource.data == null || dataListBeanResource.data.getList().isEmpty()) {
                    mAdapter.showNotDataView();
                } else {
                    mAdapter.setList(dataListBeanResource.data.getList());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                //加载失败
                mAdapter.setLoadingFail();
            }
        });
    }

    private void startUseNumber(MyBeautifulNumberBean beautifulNumberBean, int position) {
        showLoadingDialog();
        // The dialog opened above is dismissed on the first value that is not LOADING, whether the
        // call succeeded or not.
        mViewModel.startUseBeautifulNumber(beautifulNumberBean.getNumber()).observe(this, dataStatusBeanResource -> {
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (dataStatusBeanResource.status == Resource.SUCCESS) {
                // A Resource SUCCESS alone is not enough: only a body status of "1" counts as the
                // number now being in use.
                if (dataStatusBeanResource.data != null && "1".equals(dataStatusBeanResource.data.getStatus())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.use_success));
                    // Marks the tapped row as current, stores the number as the user's room
                    // number, calls updateUserMsg and posts BusRefreshUserBean to EventBus
                    // subscribers.
                    mAdapter.setCurrentUse(position);
                    UserManager.getInstance().getUserBean().setRoomNumber(beautifulNumberBean.getNumber());
                    UserManager.getInstance().updateUserMsg();
                    EventBus.getDefault().post(new BusRefreshUserBean());
                } else {
                    // The message falls back in this order: the body's message, then the Resource
                    // message, then the use_failed text.
                    String msg = GetResourceUtil.getString(R.string.use_failed);
                    if (dataStatusBeanResource.data != null && !TextUtils.isEmpty(dataStatusBeanResource.data.getMsg())) {
                        msg = dataStatusBeanResource.data.getMsg();
                    } else if (!TextUtils.isEmpty(dataStatusBeanResource.msg)){
                        msg = dataStatusBeanResource.msg;
                    }
                    ToastUtil.showToast(msg);
                }
            } else {
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }
        });
    }

    @Override
    public void onStartUse(MyBeautifulNumberBean beautifulNumberBean, int position) {
        // A null item is ignored, so no dialog is shown and no request is made.
        if (beautifulNumberBean != null) {
            startUseNumber(beautifulNumberBean, position);
        }
    }

}
