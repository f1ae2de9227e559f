/*
 * Feeds a RecyclerView list of followed users. setAttentionBean stores the list and refreshes it,
 * and getDataCount and bindHolder read from that list. Each row holder fills in an avatar, a user
 * info view, a signature text and a live marker. Tapping the live marker opens the live watching
 * screen for that user, and tapping anywhere else on the row opens the user's personal homepage.
 * Both taps look up the stored list at the row's layout position, so the list must match what is
 * shown.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.widget.UserMsgView;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class HomeAttentionAdapter extends LoadMoreAdapter {

    private List<HomeUserBean> mHomeUserBeans;
    /**
     * Used for image loading and, cast to Activity, to launch screens on click, so the adapter
     * must be built with an Activity.
     */
    private Context mContext;

    public HomeAttentionAdapter(Context context) {
        mContext = context;
        // mInflater is inherited from LoadMoreAdapter and is used later in createHolder.
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * A null argument keeps the current list but still triggers a full refresh.
     */
    public void setAttentionBean(List<HomeUserBean> homeUserBeans) {
        if (homeUserBeans != null) {
            mHomeUserBeans = homeUserBeans;
        }
        notifyDataSetChanged();
    }


    @Override
    protected int getDataCount() {
        if (mHomeUserBeans != null) {
            return mHomeUserBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    protected int getViewType(int position) {
        // Every row uses the same layout, so createHolder ignores its view-type argument.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.adapter_home_attention, viewGroup, false);
        AnchorViewHolder holder = new AnchorViewHolder(itemView);
        return holder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);
        AnchorViewHolder holder = (AnchorViewHolder) viewHolder;
        ImageLoadUtil.loadImage(mContext, homeUserBean.getHeadImg(), holder.mCircleImageView);
        holder.mUserMsgView.setNickName(homeUserBean.getName());
        holder.mUserMsgView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        holder.mUserMsgView.setGrade(homeUserBean.getGrade());
        holder.mUserMsgView.setNobility(homeUserBean.getNobility());

        holder.mTvValue.setText(homeUserBean.getSign());

        // The marker shows only for users whose isLiving flag is set; the else branch hides it
        // again because holders are reused for other users.
        if (homeUserBean.isLiving()) {
            holder.mIvLive.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLive.setVisibility(View.GONE);
        }
    }

    private class AnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView mCircleImageView;
        private TextView mTvValue;
        private UserMsgView mUserMsgView;
        private TextView mIvLive;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            mCircleImageView = itemView.findViewById(R.id.adapter_home_attention_iv_photo);
            mTvValue = itemView.findViewById(R.id.adapter_home_attention_tv_value);
            mUserMsgView = itemView.findViewById(R.id.adapter_home_attention_user);
            // Grade display is turned off in the user info view for this list.
            mUserMsgView.setGradeEnabled(false);
            mIvLive = itemView.findViewById(R.id.adapter_home_attention_iv_live);
            // The marker and the whole row share this listener, and onClick tells them apart by
            // view id.
            mIvLive.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition maps the clicked holder back to its index in the stored list.
            HomeUserBean homeUserBean = mHomeUserBeans.get(getLayoutPosition());
            if (v.getId() == R.id.adapter_home_attention_iv_live) {
                WatchLiveActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            } else {
                PersonalHomepageActivity.startActivity(((Activity) mContext), homeUserBean.getUserId());
            }
        }
    }
}
