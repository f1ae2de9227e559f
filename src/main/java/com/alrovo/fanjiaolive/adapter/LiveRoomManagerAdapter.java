/*
 * Lists UserBean entries on a LoadMoreAdapter, each row showing avatar, name, gender and age,
 * nobility and sign, plus a cancel button. setUserBeans keeps the given list, marks loading as
 * finished and redraws everything. cancelUser removes one row and switches to the base's no-data
 * view once none remain. A tap on the cancel button only reports the row position and user id
 * through OnCancelManagerListener and leaves the list unchanged. Any other tap on the row opens
 * that user's personal homepage.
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
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.widget.UserMsgView;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class LiveRoomManagerAdapter extends LoadMoreAdapter {
    private Context mContext;
    private List<UserBean> mUserBeans;
    /**
     * Optional; cancel taps are dropped while it is null.
     */
    private OnCancelManagerListener mOnCancelManagerListener;

    public LiveRoomManagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setUserBeans(List<UserBean> userBeans) {
        mUserBeans = userBeans;
        // Marks loading as finished on the base before the full redraw.
        setLoadingSuccess();
        notifyDataSetChanged();
    }

    public void cancelUser(int loaction) {
        // Ignores out-of-range positions, such as one already removed by an earlier call.
        if (loaction < 0 || loaction >= mUserBeans.size()) {
            return;
        }
        mUserBeans.remove(loaction);
        // Only the removed row is notified. When the list becomes empty, the base's no-data view
        // is shown instead.
        notifyItemRemoved(loaction);
        if (mUserBeans.isEmpty()) {
            showNotDataView();
        }
    }

    @Override
    protected int getDataCount() {
        if (mUserBeans != null) {
            return mUserBeans.size();
        }
        return 0;
    }

    @Override
    protected int getViewType(int location) {
        // One row layout serves every user.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_live_room_manager, parent, false);
        ManagerViewHolder holder = new ManagerViewHolder(view);
        return holder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        ManagerViewHolder managerViewHolder = (ManagerViewHolder) holder;
        UserBean userBean = mUserBeans.get(position);
        ImageLoadUtil.loadImage(mContext, userBean.getHeadImg(), managerViewHolder.mCircleImageView);
        managerViewHolder.mUserMsgView.setNickName(userBean.getName());
        managerViewHolder.mUserMsgView.setGenderAge(userBean.getGender(), userBean.getAge());
        managerViewHolder.mUserMsgView.setGrade(userBean.getGrade());
        managerViewHolder.mUserMsgView.setNobility(userBean.getNobility());
        managerViewHolder.mTvValue.setText(userBean.getSign());
    }

    private class ManagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleImageView mCircleImageView;
        public TextView mTvValue;

        public UserMsgView mUserMsgView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            mCircleImageView = itemView.findViewById(R.id.adapter_manager_list_iv_photo);
            mTvValue = itemView.findViewById(R.id.adapter_manager_list_tv_value);
            mUserMsgView = itemView.findViewById(R.id.adapter_manager_list_user);
            // Grade display is turned off once per holder, even though bindHolder still passes the
            // grade on each bind.
            mUserMsgView.setGradeEnabled(false);
            // The cancel button and the whole row share this holder as their listener, and onClick
            // tells them apart by view id.
            itemView.findViewById(R.id.adapter_manager_list_tv_cancel).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.adapter_manager_list_tv_cancel) {
                // Guards against -1 while the holder is not laid out and against positions past
                // the end of the list.
                if (getLayoutPosition() < 0 || getLayoutPosition() >= mUserBeans.size()) {
                    return;
                }
                UserBean userBean = mUserBeans.get(getLayoutPosition());
                if (userBean == null || mOnCancelManagerListener == null) {
                    return;
                }
                // Removal is left to the listener, for example by calling cancelUser with the same
                // location.
                mOnCancelManagerListener.onCancelListener(getLayoutPosition(), userBean.getUserId());
            } else {
                if (getLayoutPosition() < 0 || getLayoutPosition() >= mUserBeans.size()) {
                    return;
                }
                UserBean userBean = mUserBeans.get(getLayoutPosition());
                if (userBean == null) {
                    return;
                }
                PersonalHomepageActivity.startActivity((Activity) mContext, userBean.getUserId());
            }
        }
    }

    public void setOnCancelManagerListener(OnCancelManagerListener onCancelManagerListener) {
        mOnCancelManagerListener = onCancelManagerListener;
    }

    /**
     * Callback for the cancel button: location is the row's layout position and id is that user's
     * id.
     */
    public interface OnCancelManagerListener {
        void onCancelListener(int location, String id);
    }

}
