/*
 * Shows an anchor popularity ranking as a plain list with pull-to-refresh and a toolbar whose left
 * button closes the activity. onCreate remaps the type from the arguments and initData stores it
 * on the view model. Each refresh calls observeData, which fetches the list and replaces the
 * adapter contents. The first refresh is posted from initData and later ones come from swipe
 * gestures. Failures mark the adapter failed without a toast.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.RankListAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class AnchorRankListFragment extends BaseFragment<AnchorRankListViewModel> implements SwipeRefreshLayout.OnRefreshListener{

    private RankListAdapter mAdapter;
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private String          mType;

    public static AnchorRankListFragment newInstance(String type){
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        AnchorRankListFragment fragment = new AnchorRankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The mapping matches the podium fragment; with no arguments at all, mType stays null
            // and goes to the view model as is.
            mType = getArguments().getString("type","5");
            // map the incoming rank type to the anchor rank request type
            switch (mType){
                case "1":
                    mType = "2";
                    break;
                case "2":
                    mType = "3";
                    break;
                case "3":
                    mType = "4";
                    break;
                case "5":
                    mType = "1";
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_swp_recycler;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ToolBar toolBar = view.findViewById(R.id.common_bar);
        toolBar.setTitleContent(GetResourceUtil.getString(R.string.popularity_rank));

        mSwipeRefreshLayout = view.findViewById(R.id.common_swp);

        RecyclerView recyclerView = view.findViewById(R.id.common_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RankListAdapter(mActivity);
        mAdapter.setMode(1);
        mAdapter.setLoadMoreAvailable(false);
        // The empty layout and message shown through showNotDataView when a reply has no entries.
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_record_yet));
        recyclerView.setAdapter(mAdapter);

        toolBar.setOnLeftClickListener(()-> mActivity.finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AnchorRankListViewModel.class);
        mViewModel.setType(mType);

        //开始刷新页面
        mSwipeRefreshLayout.post(()->{
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setIsLoading(true);
    }

    @Override
    public void onRefresh() {
        // Each refresh builds a new request instead of reusing the previous LiveData.
        observeData();
    }

    private void observeData(){
        // Only the latest request's reply may update the views.
        track(((AnchorRankListViewModel)mViewModel).getAnchorRankList()).observe(this,dataListBeanResource -> {
            if(dataListBeanResource==null||dataListBeanResource.status==Resource.LOADING)return;
            // Any final reply, success or failure, stops the spinner; LOADING replies leave it
            // running.
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);

            if(dataListBeanResource.status==Resource.SUCCESS){
                setData(dataListBeanResource.data.getList());

            }else {
                mAdapter.setLoadingFail();
            }
        });
    }

    private void setData(List<HomeUserBean> beans){
        // Every load is a refresh, so an empty result clears the list and shows the empty view.
        if(beans==null||beans.isEmpty()){
            mAdapter.setRefresh();
            // After the reset, an empty adapter gets the empty view; otherwise it gets the
            // no-more-data footer.
            if(mAdapter.getHomeUserBeans()==null||mAdapter.getHomeUserBeans().isEmpty()){
                mAdapter.showNotDataView();
            }else{
                mAdapter.setNotMoreData();
            }
            return;
        }

        mAdapter.setRefresh();
        mAdapter.addUserBeans(beans);
        // The inserted range starts at item count minus entry count, as in the podium fragment.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount()-beans.size(),beans.size());
        mAdapter.setLoadingSuccess();
    }
}
