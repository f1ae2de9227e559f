/*
 * Shows a finished-live screen for one anchor: the anchor's avatar, name and follow button, plus a
 * two-column staggered list of live entries loaded page by page. The anchor id arrives in the
 * fragment arguments and is handed to an activity-scoped UserLiveFinishViewModel. That view model
 * holds the profile bean, the list the adapter displays and the page counter. The profile is
 * requested once in initData, while list pages load only when the adapter calls loadMore. The
 * follow button toggles the follow state on the server and flips the local flag on success.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.HomeLiveFragmentAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 用户直播间信息 Fragment
 */
public class UserLiveFinishFragment extends BaseFragment<UserLiveFinishViewModel> implements LoadMoreAdapter.OnLoadingMoreListener {

    /**
     * Read from the arguments in onCreate; null if the fragment was created without newInstance.
     */
    private String mAnchorId;

    private TextView mTvAttention;
    private TextView mTvName;
    private ImageView mImageView;
    private HomeLiveFragmentAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_live_finish;
    }

    /**
     * Puts the anchor id into the arguments; the key must match the one read in onCreate.
     */
    public static UserLiveFinishFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("anchorId", id);
        UserLiveFinishFragment fragment = new UserLiveFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAnchorId = getArguments().getString("anchorId");
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mImageView = view.findViewById(R.id.fragment_user_live_finish_iv_photo);
        mTvName = view.findViewById(R.id.fragment_user_live_finish_tv_name);
        mTvAttention = view.findViewById(R.id.fragment_user_live_finish_tv_attention);
        //直播列表
        RecyclerView recyclerView = view.findViewById(R.id.fragment_user_live_finish_recycler);
        // Two columns, matching the span count given to GridItemDecoration.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridItemDecoration(2, SizeUtil.dip2px(10f), SizeUtil.dip2px(7f)));
        mAdapter = new HomeLiveFragmentAdapter(mActivity);
        recyclerView.setAdapter(mAdapter);

        // Both clicks go to this fragment's onClick, which dispatches on the view id.
        mTvAttention.setOnClickListener(this);
        view.findViewById(R.id.fragment_user_live_finish_iv_close).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(mActivity).get(UserLiveFinishViewModel.class);
        mViewModel.setUserId(mAnchorId);
        // The adapter shares the view model's list instance, so setData appends to that list and
        // only notifies the adapter.
        mAdapter.setHomeUserBeans(mViewModel.getHomeUserBeans());
        // No page is requested here; the first loadMore callback from the adapter starts the list.
        mAdapter.addLoadingMoreListener(this);
        getUserMsg();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_user_live_finish_iv_close:
                mActivity.finish();
                break;

            case R.id.fragment_user_live_finish_tv_attention:
                attentionUser();
                break;

            default:
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg() {
        // Only SUCCESS updates the screen; errors and a null resource are ignored, so the follow
        // button is shown only after a successful load.
        mViewModel.getUserMsg().observe(this, resource -> {
            if (resource == null) {
                //数据异常
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                showUserInfo(resource.data.getObject());
            }
        });
    }

    /**
     * 显示用户信息
     *
     * @param bean userMsg
     */
    private void showUserInfo(PersonalHomePageBean bean) {
        if (bean == null) {
            return;
        }
        // Stored before drawing, so later reads in setAttention and attentionUser use the loaded
        // bean rather than the empty one the getter creates.
        mViewModel.setPersonalHomePageBean(bean);
        //头像
        ImageLoadUtil.loadImage(this, mViewModel.getPersonalHomePageBean().getHeadImg(), mImageView);
        mTvName.setText(mViewModel.getPersonalHomePageBean().getName());
        setAttention();
        mTvAttention.setVisibility(View.VISIBLE);
    }

    /**
     * 设置关注状态
     */
    private void setAttention() {
        Drawable drawable;
        // "1" means followed; any other value, null included, shows the follow style.
        if ("1".equals(mViewModel.getPersonalHomePageBean().getIsAttention())) {
            mTvAttention.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_white_cir));
            mTvAttention.setText(GetResourceUtil.getString(R.string.is_attention));
            mTvAttention.setTextColor(GetResourceUtil.getColor(R.color.color3));
            drawable = GetResourceUtil.getDrawable(R.drawable.icon_person_attentioned);
        } else {
            mTvAttention.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_47d7fa_2f8adf_3cir));
            mTvAttention.setText(GetResourceUtil.getString(R.string.attention));
            mTvAttention.setTextColor(Color.WHITE);
            drawable = GetResourceUtil.getDrawable(R.drawable.icon_person_attention);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvAttention.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 点击关注/取消关注
     */
    private void attentionUser() {
        // Before the profile loads, the getter returns an empty bean. A null or empty id stops
        // here, and passing this check also means the view model's bean field is set.
        if (TextUtils.isEmpty(mViewModel.getPersonalHomePageBean().getUserId())) {
            //用户信息未获取
            return;
        }
        // The dialog is dismissed once the request leaves LOADING, whatever the outcome.
        showLoadingDialog();
        mViewModel.attentionOrCancelAttentionUser().observe(this, resource -> {
            if (resource == null) {
                //数据异常
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                //修改本地视图状态
                if ("1".equals(mViewModel.getPersonalHomePageBean().getIsAttention())) {
                    mViewModel.getPersonalHomePageBean().setIsAttention("0");
                } else {
                    mViewModel.getPersonalHomePageBean().setIsAttention("1");
                }
                setAttention();
            }
            // The server message is shown on both success and failure.
            ToastUtil.showToast(resource.msg);
        });
    }

    @Override
    public void loadMore() {
        observeData();
    }

    /**
     * 从server加载数据
     */
    private void observeData() {
        // Set before the request and cleared once the result leaves LOADING.
        mAdapter.setIsLoading(true);
        mViewModel.getData().observe(this, resource -> {
            if (resource == null) {
                //数据异常
                return;
            }
            if (resource.status == Resource.LOADING) {
                return;
            }
            mAdapter.setIsLoading(false);
            if (resource.status == Resource.SUCCESS) {
                setData(resource.data.getList());
            } else {
                // On failure the page counter steps back, so the next loadMore asks for the same
                // page again.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData(List<HomeUserBean> list) {
        // A null or empty page ends paging, and the page counter is not stepped back.
        if (list == null || list.isEmpty()) {
            mAdapter.setNotMoreData();
            return;
        }
        mViewModel.getHomeUserBeans().addAll(list);
        // The insert position is computed after addAll: with 10 items and 6 new, getItemCount is
        // 16 and the inserted range starts at 10, provided the count equals the list size.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - list.size(), list.size());
        mAdapter.setLoadingSuccess();
    }
}
