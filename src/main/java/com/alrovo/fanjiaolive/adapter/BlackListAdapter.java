package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.BlackListBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.UserMsgView;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Users blocked from a room (black list) or muted in it (shut-up list). Each row shows the user,
 * when the restriction began (black list) or ends (shut-up list), and a button that reports the
 * row to OnCancelBlackListener; the caller removes the row with cancelUser once the server agrees.
 * A tap elsewhere on the row opens the user's home page.
 */
public class BlackListAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<BlackListBean> mUserBeans = new ArrayList<>();
    private boolean mIsBlackList;
    private OnCancelBlackListener mOnCancelBlackListener;

    public BlackListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * true for the black list, false (the default) for the shut-up list. Set it before the rows
     * are bound.
     */
    public void setBlackList(boolean isBlackList) {
        mIsBlackList = isBlackList;
    }

    /**
     * Appends the users without notifying; the caller notifies the inserted range.
     */
    public void setUserBeans(List<BlackListBean> userBeans) {
        if (userBeans != null) {
            mUserBeans.addAll(userBeans);
        }
    }

    /**
     * Removes the row at position; out-of-range positions are ignored. The empty view replaces the
     * list when its last user is removed.
     */
    public void cancelUser(int position) {
        if (position < 0 || position >= mUserBeans.size()) {
            return;
        }
        mUserBeans.remove(position);
        notifyItemRemoved(position);
        if (mUserBeans.isEmpty()) {
            showNotDataView();
        }
    }

    public void setOnCancelManagerListener(OnCancelBlackListener onCancelBlackListener) {
        mOnCancelBlackListener = onCancelBlackListener;
    }

    @Override
    protected int getDataCount() {
        return mUserBeans.size();
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BlackViewHolder(mInflater.inflate(R.layout.adapter_black_list, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        BlackViewHolder viewHolder = (BlackViewHolder) holder;
        BlackListBean bean = mUserBeans.get(position);
        ImageLoadUtil.loadImage(mContext, bean.getHeadImg(), viewHolder.mCircleImageView);
        viewHolder.mUserMsgView.setNickName(bean.getName());
        viewHolder.mUserMsgView.setGenderAge(bean.getGender(), bean.getAge());
        viewHolder.mUserMsgView.setNobility(bean.getNobility());
        String time = mIsBlackList ? bean.getAddTime() : bean.getEndTime();
        if (TextUtils.isEmpty(time)) {
            viewHolder.mTvTime.setText("");
        } else {
            viewHolder.mTvTime.setText(GetResourceUtil.getString(mIsBlackList ? R.string.self_black_add_time : R.string.self_shut_up_end_time, time));
        }
        viewHolder.mTvCancel.setText(GetResourceUtil.getString(mIsBlackList ? R.string.self_remove_black : R.string.self_cancel_shut_up));
    }

    private class BlackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView mCircleImageView;
        UserMsgView mUserMsgView;
        TextView mTvTime, mTvCancel;

        BlackViewHolder(View itemView) {
            super(itemView);
            mCircleImageView = itemView.findViewById(R.id.adapter_black_list_iv_photo);
            mUserMsgView = itemView.findViewById(R.id.adapter_black_list_user);
            mTvTime = itemView.findViewById(R.id.adapter_black_list_tv_time);
            mTvCancel = itemView.findViewById(R.id.adapter_black_list_tv_cancel);
            mUserMsgView.setGradeEnabled(false);
            mTvCancel.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            if (position < 0 || position >= mUserBeans.size()) {
                return;
            }
            BlackListBean bean = mUserBeans.get(position);
            if (view.getId() == R.id.adapter_black_list_tv_cancel) {
                if (mOnCancelBlackListener != null) {
                    mOnCancelBlackListener.onCancelListener(position, bean.getUserId());
                }
            } else if (mContext instanceof Activity) {
                PersonalHomepageActivity.startActivity((Activity) mContext, bean.getUserId());
            }
        }
    }

    public interface OnCancelBlackListener {
        /**
         * @param position the tapped row, to pass back to cancelUser
         * @param userId   the user to take off the list
         */
        void onCancelListener(int position, String userId);
    }
}
