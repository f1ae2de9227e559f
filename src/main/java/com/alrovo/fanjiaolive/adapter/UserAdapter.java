/*
 * Lists users for a paged RecyclerView, each row showing avatar, nickname, gender and age, grade,
 * nobility and the user's signature. Callers empty it with setRefresh and append pages with
 * addUserBeans. A tapped row opens that user's personal homepage, which requires the context to be
 * an Activity.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<HomeUserBean> mHomeUserBeans;

    public UserAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears in place and notifies only when the list has entries; a null or empty list is left
     * unchanged.
     */
    public void setRefresh() {
        if (mHomeUserBeans != null && !mHomeUserBeans.isEmpty()) {
            mHomeUserBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the list on first use and appends; no change notification is sent here.
     */
    public void addUserBeans(List<HomeUserBean> userBeans) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        mHomeUserBeans.addAll(userBeans);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HomeUserBean> getHomeUserBeans() {
        return mHomeUserBeans;
    }

    @Override
    protected int getDataCount() {
        // A list that was never set counts as empty.
        return mHomeUserBeans != null ? mHomeUserBeans.size() : 0;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_user_list, parent, false);
        return new CommonViewHolder.UserViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Row position indexes the list directly, with no offset.
        CommonViewHolder.UserViewHolder rHolder = (CommonViewHolder.UserViewHolder) holder;
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);

        ImageLoadUtil.loadImage(mContext, homeUserBean.getHeadImg(), rHolder.mCircleImageView);
        rHolder.mUserMsgView.setNickName(homeUserBean.getName());
        rHolder.mUserMsgView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        rHolder.mUserMsgView.setGrade(homeUserBean.getGrade());
        rHolder.mUserMsgView.setNobility(homeUserBean.getNobility());

        // The value slot carries the user's signature here instead of a score.
        rHolder.mTvValue.setText(homeUserBean.getSign());
    }

    /**
     * Passed to every holder in createHolder; positions outside the list are ignored, as are null
     * entries.
     */
    private OnClickItemListener mOnClickItemListener = (parent, view, position) -> {
        if (position >= 0 && position < mHomeUserBeans.size()) {
            HomeUserBean homeUserBean = mHomeUserBeans.get(position);
            if (homeUserBean != null) {
                PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            }
        }
    };

}
