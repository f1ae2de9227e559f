/*
 * Shows the VIP seat list for one live room in a single-column pull-to-refresh list, and opens a
 * web page for buying a guard seat. newInstance stores the room number and anchor id as arguments,
 * and onCreate reads them back. initView gives the room number to the adapter and registers this
 * fragment as its listener. initData fetches the list once through an activity-scoped view model,
 * and a pull to refresh repeats that fetch. The adapter's buy callback asks the view model for web
 * URLs and starts a web activity.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.VipSeatsListAdapter;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.roomdata.VipSeatListBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class VipSeatsListFragment extends BaseFragment<VipSeatListViewModel> implements
        SwipeRefreshLayout.OnRefreshListener, VipSeatsListAdapter.OnVipSeatsListener {

    private String mRoomNumber;
    private String mAnchorId;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private VipSeatsListAdapter mAdapter;

    /**
     * Both values travel under the keys "roomNumber" and "anchorId", which onCreate reads back by
     * the same keys, so a renamed key here must be renamed there too.
     */
    public static VipSeatsListFragment newInstance(String roomNumber, String anchorId) {
        Bundle args = new Bundle();
        args.putString("roomNumber", roomNumber);
        args.putString("anchorId", anchorId);
        VipSeatsListFragment fragment = new VipSeatsListFragment();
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
        // Arguments are absent when the fragment is built without newInstance, and then both
        // fields stay null.
        if (getArguments() != null) {
            mAnchorId = getArguments().getString("anchorId");
            mRoomNumber = getArguments().getString("roomNumber");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        mAdapter = new VipSeatsListAdapter(mActivity);
        // The room number has to be read in onCreate before this runs, or the adapter receives
        // null.
        mAdapter.setRoomNumber(mRoomNumber);
        mAdapter.setOnVipSeatsListener(this);
        // A staggered grid with a single span lays the seats out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The provider is scoped to the host activity, so other fragments of that activity asking
        // for this class get the same view model.
        mViewModel = ViewModelProviders.of(mActivity).get(VipSeatListViewModel.class);
        getVipSeatData();
    }

    @Override
    public void onRefresh() {
        getVipSeatData();
    }

    /**
     * 获取数据
     */
    private void getVipSeatData() {
        // The list is requested by anchor id, not by room number. Loading results are ignored. Any
        // other result stops the refresh spinner, hands its data, possibly null, to the adapter,
        // and shows its message as a toast, even on success.
        mViewModel.vipSeatList(mAnchorId).observe(this, new Observer<Resource <VipSeatListBean>>() {
            @Override
            public void onChanged(@Nullable Resource<VipSeatListBean> vipSeatListBeanResource) {
                if (vipSeatListBeanResource == null){
                    return;
                }
                if (vipSeatListBeanResource.status == Resource.LOADING){
                    return;
                }
                if (mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mAdapter.setVipSeatListBean(vipSeatListBeanResource.data);
                ToastUtil.showToast(vipSeatListBeanResource.msg);
            }
        });
    }

    @Override
    public void goBuyGuard() {
        // A loading result shows a dialog, and any other result closes it. On success the guard
        // URL gets "?uid=" plus the anchor id appended, so an anchor id "123" produces a URL
        // ending in "?uid=123". A missing guard entry or an empty URL gives a data-exception toast
        // instead. A failed request toasts the server message.
        mViewModel.getWebUrl().observe(this, new Observer<Resource<WebUrlBean>>() {
            @Override
            public void onChanged(@Nullable Resource<WebUrlBean> webUrlBeanResource) {
                if (webUrlBeanResource == null){
                    return;
                }
                if (webUrlBeanResource.status == Resource.LOADING){
                    showLoadingDialog();
                    return;
                }
                dismissLoadingDialog();
                if (webUrlBeanResource.status == Resource.SUCCESS && webUrlBeanResource.data != null){
                    WebUrlBean webUrlBean = webUrlBeanResource.data;
                    if (webUrlBean.getBuyGuard() == null || TextUtils.isEmpty(webUrlBean.getBuyGuard().getUrl())){
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    } else {
                        WebActivity.startActivity(mActivity, webUrlBean.getBuyGuard().getUrl() + "?uid=" + mAnchorId);
                    }
                } else {
                    ToastUtil.showToast(webUrlBeanResource.msg);
                }
            }
        });
    }
}
