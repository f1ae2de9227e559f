/*
 * Shows an anchor ranking as a podium of three top entries above a list. onCreate remaps the type
 * from the arguments, initData hands it to the view model, and observeData fetches the list. Each
 * reply fills the three podium layouts from positions 0 to 2 and puts the full list into the
 * adapter; the podium clicks later read those same positions. Optional day/week/month buttons
 * change the type and refetch through refreshData, and a return button pops the back stack or
 * closes the activity. The podium entrance animation plays once, on the first reply.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.RankListAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.widget.RankTopThreeLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class AnchorPodiumRankFragment extends BaseFragment<AnchorRankListViewModel> implements RadioGroup.OnCheckedChangeListener{

    private RankTopThreeLayout mRankTopOneLayout;
    private RankTopThreeLayout mRankTopTwoLayout;
    private RankTopThreeLayout mRankTopThreeLayout;

    private RankListAdapter mAdapter;
    private boolean         mIsNeedReturn;
    private boolean         mIsNeedMenu;

    /**
     * Request type sent to the view model; set in onCreate and changed by the period buttons.
     */
    private String          mType;

    /**
     * The short form shows the return button and hides the period buttons.
     */
    public static AnchorPodiumRankFragment newInstance(String type){
        return newInstance(type,true,false);
    }

    public static AnchorPodiumRankFragment newInstance(String type , boolean isNeedReturn,boolean isNeedMenu){
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putBoolean("isNeedReturn",isNeedReturn);
        bundle.putBoolean("isNeedMenu",isNeedMenu);
        AnchorPodiumRankFragment fragment = new AnchorPodiumRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // "5" is used only when the argument is missing; with no arguments at all, mType stays
            // null.
            mType = getArguments().getString("type","5");
            mIsNeedReturn = getArguments().getBoolean("isNeedReturn");
            mIsNeedMenu = getArguments().getBoolean("isNeedMenu");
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
                // Any other value, such as "4", is sent unchanged, so an incoming "3" and an
                // incoming "4" both request "4".
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_podium_rank_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mRankTopOneLayout = view.findViewById(R.id.fragment_podium_rank_list_first);
        mRankTopTwoLayout = view.findViewById(R.id.fragment_podium_rank_list_second);
        mRankTopThreeLayout = view.findViewById(R.id.fragment_podium_rank_list_third);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_podium_rank_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RankListAdapter(mActivity,R.color.color3);
        mAdapter.setMode(1);
        // Load-more is off, so each reply is one complete list.
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setDelTopThree(true);
        recyclerView.setAdapter(mAdapter);

        // The fragment itself listens; onClick opens the profile of the entry shown on the tapped
        // podium.
        mRankTopOneLayout.setOnClickListener(this);
        mRankTopTwoLayout.setOnClickListener(this);
        mRankTopThreeLayout.setOnClickListener(this);

        if(mIsNeedReturn){
            view.findViewById(R.id.fragment_podium_rank_list_iv_return).setOnClickListener(this);
        }else{
            // Without a return button the view is hidden and gets no listener.
            view.findViewById(R.id.fragment_podium_rank_list_iv_return).setVisibility(View.GONE);
        }

        // Period buttons stay hidden unless requested; their ids map to the same types that
        // incoming types 1 to 3 become in onCreate.
        if(mIsNeedMenu){
            RadioGroup radioGroup = view.findViewById(R.id.fragment_podium_rank_list_rg);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fragment_podium_rank_list_first:
                // Podium clicks read the adapter's list, not the layouts, and do nothing when
                // fewer entries are loaded than the rank tapped, e.g. a tap on third place with
                // two entries.
                if(mAdapter!=null&&mAdapter.getHomeUserBeans()!=null&&mAdapter.getHomeUserBeans().size()>=1){
                    HomeUserBean bean = mAdapter.getHomeUserBeans().get(0);
                    if(bean!=null){
                        PersonalHomepageActivity.startActivity(mActivity,bean.getUserId());
                    }
                }
                break;
            case R.id.fragment_podium_rank_list_iv_return:
                // Pops only when the back stack has entries; otherwise it closes the host
                // activity.
                if(requireFragmentManager().getBackStackEntryCount()>0)
                    requireFragmentManager().popBackStack();
                else
                    mActivity.finish();
                break;
            case R.id.fragment_podium_rank_list_second:
                if(mAdapter!=null&&mAdapter.getHomeUserBeans()!=null&&mAdapter.getHomeUserBeans().size()>=2){
                    HomeUserBean bean = mAdapter.getHomeUserBeans().get(1);
                    if(bean!=null){
                        PersonalHomepageActivity.startActivity(mActivity,bean.getUserId());
                    }
                }
                break;
            case R.id.fragment_podium_rank_list_third:
                if(mAdapter!=null&&mAdapter.getHomeUserBeans()!=null&&mAdapter.getHomeUserBeans().size()>=3){
                    HomeUserBean bean = mAdapter.getHomeUserBeans().get(2);
                    if(bean!=null){
                        PersonalHomepageActivity.startActivity(mActivity,bean.getUserId());
                    }
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AnchorRankListViewModel.class);
        // The type must be set before observeData, because the view model reads it when it builds
        // the request.
        mViewModel.setType(mType);

        observeData();
    }

    private void observeData(){
        // Only the latest request's reply may update the views.
        track(((AnchorRankListViewModel)mViewModel).getAnchorRankList()).observe(this,dataListBeanResource -> {
            // LOADING replies are skipped, so the loading state lasts until a final success or
            // failure arrives.
            if(dataListBeanResource==null||dataListBeanResource.status==Resource.LOADING)return;
            mAdapter.setIsLoading(false);

            if(dataListBeanResource.status==Resource.SUCCESS){
                setData(dataListBeanResource.data.getList());

            }else {
                // On failure the reply's message is shown as a toast and the adapter is marked
                // failed; the podium layouts are not touched here.
                ToastUtil.showToast(dataListBeanResource.msg);
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * Fills the three podium layouts from the first three entries and gives null for missing
     * ranks; with two entries, the third layout gets null.
     */
    private void setTopData(List<HomeUserBean> beans){
        HomeUserBean homeUserBean;
        for(int i=0;i<3;i++){
            homeUserBean = null;
            if(i<beans.size()){
                homeUserBean = beans.get(i);
            }
            if(i==0){
                mRankTopOneLayout.setData(homeUserBean);
            }else if(i==1){
                mRankTopTwoLayout.setData(homeUserBean);
            }else{
                mRankTopThreeLayout.setData(homeUserBean);
            }
        }
    }

    /**
     * The animation runs before the empty check, so the podium appears even when the reply has no
     * entries.
     */
    private void setData(List<HomeUserBean> beans){

        setAnimator();

        if(beans==null||beans.isEmpty()){
            return;
        }

        setTopData(beans);
        // Resets the adapter, then adds the full list; the inserted range starts at item count
        // minus entry count, e.g. 10 entries with 12 items gives a start of 2.
        mAdapter.setRefresh();
        mAdapter.addUserBeans(beans);
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount()-beans.size(),beans.size());
        mAdapter.setLoadingSuccess();
    }

    private void setAnimator(){
        // The reply may arrive after the view is gone; without this check the findViewById calls
        // below would fail.
        if(getView()==null) return;
        // The first layout is GONE only until the first reply shows it, so later replies skip the
        // animation.
        if(mRankTopOneLayout.getVisibility()==View.GONE){
            mRankTopOneLayout.setVisibility(View.VISIBLE);
            mRankTopTwoLayout.setVisibility(View.VISIBLE);
            mRankTopThreeLayout.setVisibility(View.VISIBLE);

            // One alpha animation object, delayed 500 ms, is shared by all three podium layouts.
            Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_up);
            alpha.setStartOffset(500);
            mRankTopOneLayout.setAnimation(alpha);
            mRankTopTwoLayout.setAnimation(alpha);
            mRankTopThreeLayout.setAnimation(alpha);

            ImageView ivPodiumFirst = getView().findViewById(R.id.fragment_podium_rank_list_iv_podium_first);
            ImageView ivPodiumLight = getView().findViewById(R.id.fragment_podium_rank_list_iv_podium_light);
            ImageView ivPodiumSecond = getView().findViewById(R.id.fragment_podium_rank_list_iv_podium_second);
            ImageView ivPodiumThird = getView().findViewById(R.id.fragment_podium_rank_list_iv_podium_third);

            // The podium images slide in from the bottom at offsets of 0, 100 and 200 ms, and the
            // light fades in at 500 ms along with the layouts.
            Animation animationFirst = AnimationUtils.loadAnimation(getActivity(),R.anim.translate_bottom_in);
            ivPodiumFirst.setAnimation(animationFirst);
            ivPodiumFirst.setVisibility(View.VISIBLE);

            Animation animationSecond = AnimationUtils.loadAnimation(getActivity(),R.anim.translate_bottom_in);
            animationSecond.setStartOffset(100);
            ivPodiumSecond.setAnimation(animationSecond);
            ivPodiumSecond.setVisibility(View.VISIBLE);

            Animation animationThird = AnimationUtils.loadAnimation(getActivity(),R.anim.translate_bottom_in);
            animationThird.setStartOffset(200);
            ivPodiumThird.setAnimation(animationThird);
            ivPodiumThird.setVisibility(View.VISIBLE);

            Animation alphaFirst = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_up);
            alphaFirst.setStartOffset(500);
            ivPodiumLight.setAnimation(alphaFirst);
            ivPodiumLight.setVisibility(View.VISIBLE);

            // Groups the animations already attached to the views and starts them together.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(animationFirst);
            animationSet.addAnimation(animationSecond);
            animationSet.addAnimation(animationThird);
            animationSet.addAnimation(alphaFirst);
            animationSet.addAnimation(alpha);
            animationSet.start();

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(checkedId);

        // Skips the call when the button for the id is not checked.
        if(!radioButton.isChecked()) return;
        switch (checkedId){
            case R.id.fragment_podium_rank_list_rb_day:
                mType ="2";
                break;
            case R.id.fragment_podium_rank_list_rb_week:
                mType = "3";
                break;
            case R.id.fragment_podium_rank_list_rb_month:
                mType = "4";
                break;
            // An unknown id keeps the current type, but the list is still refetched.
            default:
                break;
        }
        mViewModel.setType(mType);
        refreshData();
    }
        /**
         * Clears the podium and the list first so old entries don't show while the new type loads;
         * observeData then builds a new request from the type just set.
         */
        private void refreshData(){
        mRankTopOneLayout.setData(null);
        mRankTopTwoLayout.setData(null);
        mRankTopThreeLayout.setData(null);
        mAdapter.setRefresh();
        observeData();
    }
}
