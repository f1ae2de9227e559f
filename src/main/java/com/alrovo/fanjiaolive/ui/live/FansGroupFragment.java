/*
 * Shows an anchor's fans group inside a live room, as either a paged member list or a join layout,
 * depending on the membership flag passed to newInstance. Both paths fetch the member list through
 * MyFansViewModel, and its result supplies the total member count shown in the title views.
 * Refresh resets the view model's page before observing, load-more observes the next request, and
 * setData feeds each page into FansUserAdapter. Joining from the inflated layout calls
 * LiveRepository and, on success, hides that layout and starts the member list with paging.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.adapter.FansUserAdapter;
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.data.model.FansBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.self.MyFansViewModel;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class FansGroupFragment extends BaseFragment<MyFansViewModel> implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadingMoreListener {

    private AnchorMsgBean mAnchorMsgBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FansUserAdapter mAdapter;
    /**
     * Total member count from the last successful load. It is null until one arrives, yet every
     * title text is built with it.
     */
    private String mGroupNumber;
    private ViewStub mStub;
    private TextView mTvTitle;
    /**
     * Assigned only once the join layout is inflated, which is why the observer null-checks it
     * before updating.
     */
    private TextView mTvUserTitle;
    private boolean mIsJoinFansGroup;

    /**
     * The argument keys written here are the ones initData reads back. The bean must be present,
     * since every load and the join request dereference it.
     */
    public static FansGroupFragment newInstance(AnchorMsgBean anchorMsgBean, boolean isJoinFansGroup) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("anchorMsgBean", anchorMsgBean);
        bundle.putBoolean("isJoinFansGroup", isJoinFansGroup);
        FansGroupFragment fragment = new FansGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_group;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.fragment_fans_group_tv_title);
        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        mStub = view.findViewById(R.id.fragment_fans_group_stub);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new FansUserAdapter(mActivity);
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_fans_yet));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments nothing is loaded and no view model is fetched here.
        if (getArguments() == null) return;
        mAnchorMsgBean = getArguments().getParcelable("anchorMsgBean");
        mIsJoinFansGroup = getArguments().getBoolean("isJoinFansGroup");
        mViewModel = ViewModelProviders.of(this).get(MyFansViewModel.class);
        // Members get the list with pull-to-refresh and paging. Others still fetch the list once,
        // so the count can fill the join layout's title, and then see the join layout instead.
        if (mIsJoinFansGroup) {
            initFansList();
        } else {
            onRefresh();
            showNotOpenLayout();
        }
    }

    private void initFansList() {
        mTvTitle.setText(GetResourceUtil.getString(R.string.who_is_fans_group_have_how_much_people, mAnchorMsgBean.getName(), mGroupNumber));
        // The spinner is switched on by hand because this first load is not started by a pull; the
        // observer switches it off.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
        // Listeners are attached only here, so non-members can neither pull to refresh nor page.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page before observing makes the request start from the top of the
        // list.
        mViewModel.setFirstPage();
        observeData(true);
    }

    @Override
    public void loadMore() {
        observeData(false);
    }

    private void observeData(boolean isRefresh) {
        // Each call observes a new LiveData returned by the view model. LOADING emissions are
        // skipped, so the spinner and footer stay as they are until a final state arrives.
        mViewModel.getFansGroupList(mAnchorMsgBean.getUserId()).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                mGroupNumber = resource.data.getTotalNumber();
                String title = GetResourceUtil.getString(R.string.who_is_fans_group_have_how_much_people, mAnchorMsgBean.getName(), mGroupNumber);
                mTvTitle.setText(title);
                // The title goes to both views, so whichever layout is visible shows the latest
                // count.
                if (mTvUserTitle != null) mTvUserTitle.setText(title);
                setData(resource.data.getList(), isRefresh);
            } else {
                // Any failure, or a success with no payload, marks the last page and shows the
                // footer's failure state.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * Empty or null data clears the adapter on a refresh and then changes the footer state. It shows the empty view when the adapter
     * holds nothing, otherwise marks the end of the list.
     */
    private void setData(List<FansBean> data, boolean isRefresh) {
        if (data == null || data.isEmpty()) {
            if (isRefresh) {
                mAdapter.setRefresh();
            }
            if (mAdapter.getFansUserBeans() == null || mAdapter.getFansUserBeans().isEmpty()) {
                mAdapter.showNotDataView();
            } else {
                mAdapter.setNotMoreData();
            }
            return;
        }
        if (isRefresh) {
            mAdapter.setRefresh();
        }
        mAdapter.addUserBeans(data);
        // The range is computed after the add. If the adapter reports 30 items after 10 were
        // added, positions 20 to 29 are announced.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - data.size(), data.size());
        mAdapter.setLoadingSuccess();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The join request uses the anchor's room number and user id, and the server message
            // is toasted whatever the outcome.
            case R.id.layout_open_fans_group_view_bg:
                LiveRepository.getInstance().joinFansGroup(mAnchorMsgBean.getRoomNumber(), mAnchorMsgBean.getUserId()).observe(this, resource -> {
                    if (resource == null || resource.status == Resource.LOADING) {
                        return;
                    }
                    ToastUtil.showToast(resource.msg);
                    if (resource.status == Resource.SUCCESS) {
                        // The member list takes the join layout's place.
                        mIsJoinFansGroup = true;
                        // Once the stub has been inflated, ViewStub forwards setVisibility to the
                        // inflated layout, so this hides the join layout.
                        mStub.setVisibility(View.GONE);
                        mTvTitle.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        initFansList();
                    }
                });
                break;
            case R.id.layout_open_fans_group_iv_help:
                WebUrlBean webUrlBean = WebUrlBean.getWebUrlBean();
                // The explanation page opens only when the configured URL entry exists; otherwise
                // the tap does nothing.
                if (webUrlBean != null && webUrlBean.getFansGroupExplain() != null) {
                    WebActivity.startActivity(mActivity, webUrlBean.getFansGroupExplain().getUrl());
                }
                break;
            default:
        }
    }


    /**
     * ViewStub.inflate works only once per stub, so this is reached only from initData's
     * non-member branch.
     */
    private void showNotOpenLayout() {
        mTvTitle.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        ViewGroup notOpenLayout = (ViewGroup) mStub.inflate();
        ImageView ivAvatar = notOpenLayout.findViewById(R.id.layout_open_fans_group_iv);
        mTvUserTitle = notOpenLayout.findViewById(R.id.layout_open_fans_group_tv_name);
        mTvUserTitle.setText(GetResourceUtil.getString(R.string.who_is_fans_group_have_how_much_people, mAnchorMsgBean.getName(), mGroupNumber));
        // Both tappable views route to this fragment's onClick.
        notOpenLayout.findViewById(R.id.layout_open_fans_group_view_bg).setOnClickListener(this);
        notOpenLayout.findViewById(R.id.layout_open_fans_group_iv_help).setOnClickListener(this);
        ImageLoadUtil.loadImage(this, mAnchorMsgBean.getHeadImg(), ivAvatar);
        ((TextView) notOpenLayout.findViewById(R.id.layout_open_fans_group_view_tv_open)).setText(GetResourceUtil.getString(R.string.send_gift_join_fans_group, mAnchorMsgBean.getOpenFansGroupPrice()));
    }

}
