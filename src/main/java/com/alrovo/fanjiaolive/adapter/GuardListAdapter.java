/*
 * Shows a list of users, binding avatar, name, gender and age, grade, nobility and signature, and
 * opens a user's profile on tap. The source string from the three-argument constructor picks a
 * dark or light color scheme for the name and the divider. The list comes from the caller through
 * the first two constructors or starts empty. setUserBeans replaces its contents and redraws the
 * whole list.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.UserViewHolder;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class GuardListAdapter extends RecyclerView.Adapter {
    private List<HomeUserBean> mUserBeans;
    private Context mContext;
    private String mSource;
    /**
     * Shared by every holder; it looks up the tapped row's user and opens that profile.
     */
    private OnClickItemListener mOnClickItemListener = (String holderName, View view, int position) -> {
        PersonalHomepageActivity.startActivity((Activity) mContext, mUserBeans.get(position).getUserId());
    };

    /**
     * Keeps the caller's list object, so changes the caller makes to it are what this adapter
     * reads after a notify.
     */
    public GuardListAdapter(List<HomeUserBean> userBeans, Context context) {
        mUserBeans = userBeans;
        mContext = context;
    }
    public GuardListAdapter(List<HomeUserBean> userBeans, Context context, String source) {
        mUserBeans = userBeans;
        mContext = context;
        mSource = source;
    }

    /**
     * Only this constructor creates its own list. mSource stays null here, so rows use the light
     * scheme.
     */
    public GuardListAdapter(Context context) {
        mUserBeans = new ArrayList<>();
        mContext = context;
    }

    public List<HomeUserBean> getUserBeans() {
        return mUserBeans;
    }

    public void setUserBeans(List<HomeUserBean> userBeans) {
        if (mUserBeans == null) {
            mUserBeans = new ArrayList<>();
        }
        // Copying first keeps the data when the caller passes this adapter's own list, for example
        // the result of getUserBeans; otherwise clear would empty it before addAll.
        List<HomeUserBean> copy = new ArrayList<>(userBeans);
        mUserBeans.clear();
        mUserBeans.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_list, parent, false);
        UserViewHolder holder = (UserViewHolder) new UserViewHolder(view).setOnClickItemListener(mOnClickItemListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        HomeUserBean homeUserBean = mUserBeans.get(position);
        ImageLoadUtil.loadImage( mContext, homeUserBean.getHeadImg(), userViewHolder.mCircleImageView);
        userViewHolder.mUserMsgView.setNickName(homeUserBean.getName());
        userViewHolder.mUserMsgView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        userViewHolder.mUserMsgView.setGrade(homeUserBean.getGrade());
        userViewHolder.mUserMsgView.setNobility(homeUserBean.getNobility());
        userViewHolder.mTvValue.setText(homeUserBean.getSign());

        // Both branches set the name color and the divider so a recycled row never keeps the other
        // scheme. Only the exact source "GuardListDialog" picks white names and the dark divider.
        if(TextUtils.equals(mSource,"GuardListDialog")){
            userViewHolder.mUserMsgView.setNameColor(com.faceunity.nama.R.color.colorWhite);
            userViewHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLine272A33));

        }else{
            userViewHolder.mUserMsgView.setNameColor(R.color.color3);
            userViewHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLineF2F2F2));
        }

    }


    @Override
    public int getItemCount() {
        return mUserBeans.size();
    }
}
