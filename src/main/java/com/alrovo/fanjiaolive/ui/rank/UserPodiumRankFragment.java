/*
 * Shows the user contribution ranking as a podium of the first three entries above a list, with an
 * optional return button and an optional day, week and month selector. The arguments read in
 * onCreate decide which of these appear, and initData gives the period to the
 * AnchorRankListViewModel before the first load. Each load goes through observeData; on success
 * setData fills the three podium slots and the adapter, and setAnimator reveals the podium with
 * staggered animations the first time. A period change in the radio group updates the view model,
 * clears podium and list in refreshData, and loads again.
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

/**
 * 用户贡献榜 的列表页面
 */
public class UserPodiumRankFragment extends BaseFragment<AnchorRankListViewModel> implements RadioGroup.OnCheckedChangeListener {
    //类型 1：日；2：周； 3：月；5：总
    private String mType;
    /**
     * Podium slots for ranks one, two and three; each is filled from the list by position and
     * opens that user's homepage when clicked.
     */
    private RankTopThreeLayout mRankTopOneLayout , mRankTopTwoLayout , mRankTopThreeLayout;

    //是否需要返回键
    private boolean mIsNeedReturn;

    //是否需要日，周，月榜单
    private boolean mIsNeedMenu;

    private RankListAdapter mAdapter;

    /**
     * Defaults: return button shown, period menu hidden.
     */
    public static UserPodiumRankFragment newInstance(String type) {
        return newInstance(type, true, false);
    }

    public static UserPodiumRankFragment newInstance(String type, boolean isNeedReturn, boolean isNeedMenu) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("isNeedReturn", isNeedReturn);
        args.putBoolean("isNeedMenu", isNeedMenu);
        UserPodiumRankFragment fragment = new UserPodiumRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing type falls back to "5", the TYPE_ALL value.
            mType = getArguments().getString("type", "5");
            mIsNeedReturn = getArguments().getBoolean("isNeedReturn");
            mIsNeedMenu = getArguments().getBoolean("isNeedMenu");
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mRankTopOneLayout = v.findViewById(R.id.fragment_podium_rank_blue_list_first);
        mRankTopTwoLayout =  v.findViewById(R.id.fragment_podium_rank_blue_list_second);
        mRankTopThreeLayout = v.findViewById(R.id.fragment_podium_rank_blue_list_third);
        RecyclerView recyclerView = v.findViewById(R.id.fragment_podium_rank_blue_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mAdapter = new RankListAdapter(mActivity);
        mAdapter.setMode(1);
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setDelTopThree(true);
        mAdapter.setMode(0);
        recyclerView.setAdapter(mAdapter);
        mRankTopOneLayout.setOnClickListener(this);
        mRankTopTwoLayout.setOnClickListener(this);
        mRankTopThreeLayout.setOnClickListener(this);
        if (mIsNeedReturn)
            v.findViewById(R.id.fragment_podium_rank_blue_list_iv_return).setOnClickListener(this);
        else {
            v.findViewById(R.id.fragment_podium_rank_blue_list_iv_return).setVisibility(View.GONE);
        }
        // The period selector is made visible and listened to only when asked for; otherwise it
        // keeps the visibility set in the layout.
        if (mIsNeedMenu) {
            RadioGroup rg = v.findViewById(R.id.fragment_podium_rank_blue_list_rg);
            rg.setVisibility(View.VISIBLE);
            rg.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_podium_rank_blue_list_iv_return:
                // Inside a back stack the return button pops this fragment; with an empty stack it
                // closes the whole activity.
                if (requireFragmentManager().getBackStackEntryCount() > 0) {
                    requireFragmentManager().popBackStack();
                } else {
                    mActivity.finish();
                }
                break;
            case R.id.fragment_podium_rank_blue_list_first:
                // Each podium slot reads the matching position in the adapter's list (0, 1 or 2)
                // and does nothing when the list is too short, so a two-entry list ignores taps on
                // the third slot.
                if (mAdapter == null || mAdapter.getHomeUserBeans() == null || mAdapter.getHomeUserBeans().size() < 1) {
                    return;
                }
                HomeUserBean bean = mAdapter.getHomeUserBeans().get(0);
                // Null entries open nothing.
                if (bean != null)
                    PersonalHomepageActivity.startActivity(mActivity, bean.getUserId());
                break;
            case R.id.fragment_podium_rank_blue_list_second:
                if (mAdapter == null || mAdapter.getHomeUserBeans() == null) {
                    return;
                }
                if (mAdapter.getHomeUserBeans().size() < 2) {
                    return;
                }
                bean = mAdapter.getHomeUserBeans().get(1);
                if (bean != null)
                    PersonalHomepageActivity.startActivity(mActivity, bean.getUserId());
                break;
            case R.id.fragment_podium_rank_blue_list_third:
                if (mAdapter == null || mAdapter.getHomeUserBeans() == null) {
                    return;
                }
                if (mAdapter.getHomeUserBeans().size() < 3) {
                    return;
                }
                bean = mAdapter.getHomeUserBeans().get(2);
                if (bean != null)
                    PersonalHomepageActivity.startActivity(mActivity, bean.getUserId());
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AnchorRankListViewModel.class);
        mViewModel.setType(mType);
        // Loads at once; this screen has no pull-to-refresh, so the only later loads come from the
        // period selector through refreshData.
        observeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_podium_rank_blue_list;
    }


    private void observeData() {
        // Only the latest request's reply may update the views.
        track(mViewModel.getUserRankList()).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING)
                return;

            // Any finished result clears the loading state; a failure also shows the result's
            // message as a toast.
            mAdapter.setIsLoading(false);
            if (resource.status == Resource.SUCCESS) {
                setData(resource.data.getList());
            } else {
                ToastUtil.showToast(resource.msg);
                mAdapter.setLoadingFail();
            }
        });
    }

    private void setTopData(List<HomeUserBean> list) {
        // All three slots are always written; a slot without a matching entry gets null, so a
        // two-entry list leaves the third slot with null data.
        for (int i = 0; i < 3; i++) {
            HomeUserBean bean = null;
            if (i < list.size()) {
                bean = list.get(i);
            }
            if (i == 0) {
                mRankTopOneLayout.setData(bean, false);

            } else if (i == 1) {
                mRankTopTwoLayout.setData(bean, false);
            } else {
                mRankTopThreeLayout.setData(bean, false);
            }
        }
    }

    private void setData(List<HomeUserBean> list){
        // The podium is revealed before the empty check, so it appears even when the result has no
        // entries.
        setAnimator();
        // An empty result changes nothing else, so after refreshData the podium and list stay
        // cleared.
        if(list == null || list.isEmpty()) return;
        setTopData(list);
        // Reset and then add, so the list holds only this result; the insert notice covers the
        // added range, for example 30 entries in 30 items start at 0.
        mAdapter.setRefresh();
        mAdapter.addUserBeans(list);
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
        mAdapter.setLoadingSuccess();
    }

    private void setAnimator(){
        if(getView() == null){
            return;
        }
        // The first call that finds the first slot GONE makes the podium visible; later calls skip
        // this block because that slot stays visible.
        if(mRankTopOneLayout.getVisibility() == View.GONE){
            mRankTopOneLayout.setVisibility(View.VISIBLE);
            mRankTopTwoLayout.setVisibility(View.VISIBLE);
            mRankTopThreeLayout.setVisibility(View.VISIBLE);
            // One fade-in instance, delayed 500 ms, is shared by all three slots so they appear
            // together.
            Animation alpha = AnimationUtils.loadAnimation(getContext() , R.anim.alpha_up);
            alpha.setStartOffset(500);
            mRankTopOneLayout.setAnimation(alpha);
            mRankTopTwoLayout.setAnimation(alpha);
            mRankTopThreeLayout.setAnimation(alpha);
            ImageView ivPodiumFirst = getView().findViewById(R.id.fragment_podium_rank_blue_list_iv_podium_first);
            ImageView ivPodiumLight = getView().findViewById(R.id.fragment_podium_rank_blue_list_iv_podium_light);
            ImageView ivPodiumSecond = getView().findViewById(R.id.fragment_podium_rank_blue_list_iv_podium_second);
            ImageView ivPodiumThird = getView().findViewById(R.id.fragment_podium_rank_blue_list_iv_podium_third);
            // The podium steps slide in from the bottom one after another: first at 0 ms, second
            // after 100 ms, third after 200 ms; the light then fades in with the slots at 500 ms.
            Animation animationFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
            ivPodiumFirst.setAnimation(animationFirst);
            ivPodiumFirst.setVisibility(View.VISIBLE);

            Animation animationSecond = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
            animationSecond.setStartOffset(100);
            ivPodiumSecond.setAnimation(animationSecond);
            ivPodiumSecond.setVisibility(View.VISIBLE);

            Animation animationThird = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
            animationThird.setStartOffset(200);
            ivPodiumThird.setAnimation(animationThird);
            ivPodiumThird.setVisibility(View.VISIBLE);

            Animation alphaFirst = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_up);
            alphaFirst.setStartOffset(500);
            ivPodiumLight.setAnimation(alphaFirst);
            ivPodiumLight.setVisibility(View.VISIBLE);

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
        // Acts only for the button that became checked, so the type is set once per change.
        if (!(((RadioButton) group.findViewById(checkedId)).isChecked()))  //判断按钮是否为选中状态
            return;
        // Only day, week and month are mapped; any other id keeps the current type but still
        // reloads.
        switch (checkedId) {
            case R.id.fragment_podium_rank_blue_list_rb_day:
                mType = RankActivity.TYPE_DAY;
                break;
            case R.id.fragment_podium_rank_blue_list_rb_month:
                mType = RankActivity.TYPE_MONTH;
                break;
            case R.id.fragment_podium_rank_blue_list_rb_week:
                mType = RankActivity.TYPE_WEEK;
                break;
        }
        // The view model reads the new type when observeData asks it for the list.
        mViewModel.setType(mType);
        refreshData();
    }

    private void refreshData() {
        // Podium and list are emptied first, so the old period's ranking is not shown while the
        // new one loads.
        mRankTopOneLayout.setData(null);
        mRankTopTwoLayout.setData(null);
        mRankTopThreeLayout.setData(null);
        mAdapter.setRefresh();
        observeData();
    }


}
