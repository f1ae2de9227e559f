/*
 * Lists the users muted in one room and lets the user lift a mute from any row. The room number
 * travels in the fragment arguments, is stored in ShutUpListViewModel during initData, and is then
 * used by the list request and by every cancel request. The list loads once, with no refresh or
 * paging. The adapter reports cancel taps back through onCancelListener, which removes the row
 * only after the server confirms with status "1".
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

public class ShutUpListFragment extends BaseFragment<ShutUpListViewModel> implements BlackListAdapter.OnCancelBlackListener {

    private BlackListAdapter mAdapter;

    public static ShutUpListFragment newInstance() {
        // UserManager must already hold a user bean, because its room number is read directly and
        // this user's own room is listed.
        return newInstance(UserManager.getInstance().getUserBean().getRoomNumber());
    }

    public static ShutUpListFragment newInstance(String roomNumber){
        Bundle bundle = new Bundle();
        // This key must match the one read in initData.
        bundle.putString("roomNumber",roomNumber);
        ShutUpListFragment fragment = new ShutUpListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.common_swp);
        RecyclerView mRecycler = rootView.findViewById(R.id.common_recycler);
        mAdapter = new BlackListAdapter(mActivity);
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false));
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_record_yet));
        mRecycler.setAdapter(mAdapter);
        // Pull-to-refresh and load-more are both off, so the call in initData is the only load.
        swipeRefreshLayout.setEnabled(false);
        mAdapter.setLoadMoreAvailable(false);

        mAdapter.setOnCancelManagerListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments no view model is fetched and no request is made.
        if (getArguments() == null) return;
        mViewModel = ViewModelProviders.of(this).get(ShutUpListViewModel.class);
        // The room number must be set before getData so the list request carries it.
        mViewModel.setRoomNumber(getArguments().getString("roomNumber"));
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }

    private void getData(){
        mViewModel.getShutUpList().observe(this,resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING){
                // The first load shows no loading dialog. LOADING is just ignored.
                return;
            }else {
                if (resource.status == Resource.SUCCESS && resource.data != null){
                    setData(resource.data.getList());
                }else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    private void setData(List<BlackListBean> list){
        // A null or empty list shows the empty layout with the no-record message set in initView.
        if (list == null || list.isEmpty()){
            mAdapter.showNotDataView();
        }else {
            mAdapter.setUserBeans(list);
            // The range starts at the count minus the new rows. If getItemCount() returns 5 after
            // setting 5 rows, that is start 0, count 5.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount()-list.size(),list.size());
            mAdapter.setLoadingSuccess();
        }
    }
    /**
     * The index is kept in a field so the asynchronous result can find the row. A newer tap
     * replaces it.
     */
    private int mSelectIndex = -1;
    @Override
    public void onCancelListener(int selectIndex,String userId) {
        mSelectIndex = selectIndex;
        showLoadingDialog();
        mViewModel.cancelShutUp(userId).observe(this,resource -> {
            if (resource == null)return;
            if (resource.status == Resource.LOADING)return;
            dismissLoadingDialog();
            // Only a status string equal to "1" removes the row. Any other result, including a
            // success without that status, shows resource.msg.
            if (resource.status == Resource.SUCCESS && resource.data != null && !TextUtils.isEmpty(resource.data.getStatus()) && resource.data.getStatus().equals("1")){
                if (mAdapter != null){
                    mAdapter.cancelUser(mSelectIndex);
                }
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }
}
