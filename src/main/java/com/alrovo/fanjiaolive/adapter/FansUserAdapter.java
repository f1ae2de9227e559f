/*
 * Lists fan users in a single row type, binding avatar, name, gender and age, grade, nobility, fan
 * medal and signature into each row, and opens a user's profile when a row is tapped. The list is
 * created by the first addUserBeans, which appends without notifying the view; setRefresh empties
 * the list and redraws it.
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
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.UserViewHolder;
import com.alrovo.fanjiaolive.data.model.FansBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class FansUserAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<FansBean> mHomeUserBeans;
    /**
     * Shared by every holder. Positions outside the list and null entries are ignored; otherwise
     * the tapped user's profile opens.
     */
    private OnClickItemListener mOnClickItemListener = (String holderName, View view, int position) -> {
        if (position < 0 || position >= mHomeUserBeans.size()) {
            return;
        }
        FansBean homeUserBean = mHomeUserBeans.get(position);
        if (homeUserBean == null) {
            return;
        }
        PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
    };

    public FansUserAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // Zero until addUserBeans has created the list.
        return mHomeUserBeans != null ? mHomeUserBeans.size() : 0;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_user_list, parent, false);
        UserViewHolder holder = (UserViewHolder) new UserViewHolder(view).setOnClickItemListener(mOnClickItemListener);
        return holder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        // position indexes the list directly because there is only one row type.
        FansBean homeUserBean = mHomeUserBeans.get(position);
        ImageLoadUtil.loadImage(mContext,homeUserBean.getHeadImg(), userViewHolder.mCircleImageView);
        userViewHolder.mUserMsgView.setNickName(homeUserBean.getName());
        userViewHolder.mUserMsgView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        userViewHolder.mUserMsgView.setGrade(homeUserBean.getGrade());
        userViewHolder.mUserMsgView.setNobility(homeUserBean.getNobility());
        userViewHolder.mUserMsgView.setFansMedal(homeUserBean.getFansImagePath(),homeUserBean.getFansMedalName());
        userViewHolder.mTvValue.setText(homeUserBean.getSign());
    }

    /**
     * Redraws only when there was something to clear, and keeps the list object itself.
     */
    public void setRefresh() {
        if (mHomeUserBeans != null && !mHomeUserBeans.isEmpty()) {
            mHomeUserBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The caller must notify the view after appending, since this method does not.
     */
    public void addUserBeans(List<FansBean> list) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        mHomeUserBeans.addAll(list);
    }

    /**
     * Returns the backing list itself, or null before the first addUserBeans.
     */
    public List<FansBean> getFansUserBeans() {
        return mHomeUserBeans;
    }
}
