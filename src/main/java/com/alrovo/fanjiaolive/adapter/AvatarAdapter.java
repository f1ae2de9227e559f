/*
 * Each row is one user from the list passed to the constructor, shown as a circular avatar loaded
 * through ImageLoadUtil with the activity as context. A tap turns into opening
 * PersonalHomepageActivity for that user's id. The list is kept by reference rather than copied,
 * so the caller changes it in place and must notify the adapter itself.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 点赞用户头像. A row of round avatars of the users who liked a post; tapping one opens that user's
 * home page.
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    private List<UserBean> mUserBeans;
    private Activity mActivity;

    public AvatarAdapter(List<UserBean> userBeans, Activity activity) {
        mUserBeans = userBeans;
        mActivity = activity;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        ImageLoadUtil.loadImage(mActivity, mUserBeans.get(position).getHeadImg(), holder.mCircleImageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter shows nothing rather than failing.
        return mUserBeans == null ? 0 : mUserBeans.size();
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView mCircleImageView;

        AvatarViewHolder(View itemView) {
            super(itemView);
            mCircleImageView = itemView.findViewById(R.id.adapter_avatar_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 while an update is pending. The range check also covers
            // a list that has shrunk since the row was bound.
            int position = getAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            UserBean userBean = mUserBeans.get(position);
            // A null entry opens nothing.
            if (userBean != null) {
                PersonalHomepageActivity.startActivity(mActivity, userBean.getUserId());
            }
        }
    }
}
