/*
 * Shows two sections of room users, guard and nobility, in one RecyclerView list, each with a
 * title row followed by one row per user from a VipSeatListBean. getItemCount works out the total
 * and also stores where the nobility title sits in mNobilityLayoutIndex. getItemViewType and
 * onBindViewHolder read that index to pick view types and to map positions into the two lists, so
 * they depend on getItemCount having run first for the current data. The guard title's open button
 * calls the registered OnVipSeatsListener, while the nobility title's open button starts
 * NobilityActivity directly.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.data.model.roomdata.VipSeatListBean;
import com.alrovo.fanjiaolive.ui.store.NobilityActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

/**
 * Item order: guard title, guard users, nobility title, nobility users.
 */
public class VipSeatsListAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private VipSeatListBean mVipSeatListBean;
    private String mRoomNumber;
    /**
     * Adapter position of the nobility title row; written only by getItemCount and 0 until it
     * first runs.
     */
    private int mNobilityLayoutIndex;
    private OnVipSeatsListener mOnVipSeatsListener;


    public VipSeatsListAdapter(Context context) {
        mContext = context;
    }

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    /**
     * Replaces the data and refreshes the whole list; passing null makes the list empty, since
     * getItemCount then returns 0.
     */
    public void setVipSeatListBean(VipSeatListBean vipSeatListBean) {
        mVipSeatListBean = vipSeatListBean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types as produced by getItemViewType: 0 guard title, 1 guard user, 2 nobility
        // title, 3 nobility user; both user types share one row layout.
        switch (viewType) {
            case 1:
            case 3:
                return new CommonViewHolder.UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_user_list, parent, false));
            case 2:
                return new NobilityTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vip_seats_title, parent, false));
            case 0:
                return new GuardTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vip_seats_title, parent, false));
            default:
                return null;
        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 guards and 2 nobles give 3 + 1 = 4, so the nobility title sits at 4, then 5 +
        // 2 = 7 rows. A null guard list still keeps its title row, giving index 1. The nobility
        // title is always counted, so with data present there are at least 2 rows.
        if (mVipSeatListBean != null) {
            int size = 0;
            if (mVipSeatListBean.getGuardList() != null) {
                size = mVipSeatListBean.getGuardList().size() + 1;
            } else {
                size = size + 1;
            }
            // Side effect that the other methods rely on: the nobility title's position equals the
            // guard title plus all guard rows.
            mNobilityLayoutIndex=size;
            size = size + 1;
            if (mVipSeatListBean.getNobilityList() != null) {
                size = size + mVipSeatListBean.getNobilityList().size();
            }
            return size;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the guard title wins even if the index were 0. Rows
        // between it and the index are guards; rows after it are nobles.
        if (position==0){
            return 0;
        }else if (position==mNobilityLayoutIndex){
            return 2;
        }else if (position<mNobilityLayoutIndex){
            return 1;
        }else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonViewHolder.UserViewHolder){
            CommonViewHolder.UserViewHolder viewHolder= (CommonViewHolder.UserViewHolder) holder;

            UserBean bean;
            // Guard rows skip the title row with position - 1. Noble rows also skip everything up
            // to and including the nobility title. With the index at 4, position 5 maps to noble
            // 0.
            if (position<mNobilityLayoutIndex){
                bean=mVipSeatListBean.getGuardList().get(position-1);
            }else{
                bean=mVipSeatListBean.getNobilityList().get(position-mNobilityLayoutIndex-1);
            }
            ImageLoadUtil.loadImage(mContext, bean.getHeadImg(), viewHolder.mCircleImageView);
            viewHolder.mUserMsgView.setNickName(bean.getName());
            viewHolder.mUserMsgView.setGenderAge(bean.getGender(),bean.getAge());
            viewHolder.mUserMsgView.setGrade(bean.getGrade());
            viewHolder.mUserMsgView.setGuard(bean.getGuard());
            viewHolder.mUserMsgView.setNobility(bean.getNobility());
            viewHolder.mTvValue.setText(bean.getSign());
            // The divider colour and name colour are set on every bind because the row layout is
            // shared with both user types.
            viewHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLine272A33));
            viewHolder.mUserMsgView.setNameColor(com.faceunity.nama.R.color.colorWhite);

        }else if(holder instanceof GuardTitleViewHolder){
            GuardTitleViewHolder viewHolder= (GuardTitleViewHolder) holder;
            viewHolder.viewLeft.setBackgroundResource(R.drawable.bg_fd79a8_3cir);
            viewHolder.tvTitle.setText(GetResourceUtil.getString(R.string.guard));
            viewHolder.tvOpen.setText(GetResourceUtil.getString(R.string.open_guard));
            viewHolder.tvOpen.setTextColor(GetResourceUtil.getColor(R.color.colorFD79A8));
            viewHolder.tvOpen.setBackgroundResource(R.drawable.bg_fd79a8_3cir);
            // The title row stays even when there are no guards; only its empty hint is toggled,
            // so a recycled holder must always reset it here.
            if (mVipSeatListBean.getGuardList()==null||mVipSeatListBean.getGuardList().isEmpty()){
                viewHolder.mTvEmpty.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mTvEmpty.setVisibility(View.GONE);
            }
        }else {
            NobilityTitleViewHolder viewHolder= (NobilityTitleViewHolder) holder;
            viewHolder.viewLeft.setBackgroundResource(R.drawable.bg_54a0ff_3bor);
            viewHolder.tvTitle.setText(GetResourceUtil.getString(R.string.nobility));
            viewHolder.tvOpen.setText(GetResourceUtil.getString(R.string.open_nobility));
            viewHolder.tvOpen.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
            viewHolder.tvOpen.setBackgroundResource(R.drawable.bg_54a0ff_3bor);
            if (mVipSeatListBean.getNobilityList()==null||mVipSeatListBean.getNobilityList().isEmpty()){
                viewHolder.mTvEmpty.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mTvEmpty.setVisibility(View.GONE);
            }

        }
    }

    private class GuardTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View viewLeft;

        private TextView tvTitle;

        private TextView tvOpen;

        private TextView mTvEmpty;
        private View mViewLine;

        /**
         * Only this title hides its divider line; the nobility title keeps whatever the layout
         * defines.
         */
        public GuardTitleViewHolder(View itemView) {
            super(itemView);
            mViewLine = itemView.findViewById(R.id.adapter_vip_seats_title_view_line);
            viewLeft = itemView.findViewById(R.id.adapter_vip_seats_title_view);
            tvTitle = itemView.findViewById(R.id.adapter_vip_seats_title_tv_title);
            tvOpen = itemView.findViewById(R.id.adapter_vip_seats_title_tv_open);
            mTvEmpty = itemView.findViewById(R.id.adapter_vip_seats_title_tv_empty);
            mViewLine.setVisibility(View.GONE);

            tvOpen.setOnClickListener(this);
        }

        /**
         * Buying a guard is left to the host; the click does nothing if no listener has been set.
         */
        @Override
        public void onClick(View v) {
            if (mOnVipSeatsListener != null) {
                mOnVipSeatsListener.goBuyGuard();
            }
        }
    }

    private class NobilityTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View viewLeft;

        private TextView tvTitle;

        private TextView tvOpen;
        private TextView mTvEmpty;

        public NobilityTitleViewHolder(View itemView) {
            super(itemView);
            viewLeft = itemView.findViewById(R.id.adapter_vip_seats_title_view);
            tvTitle = itemView.findViewById(R.id.adapter_vip_seats_title_tv_title);
            tvOpen = itemView.findViewById(R.id.adapter_vip_seats_title_tv_open);
            mTvEmpty = itemView.findViewById(R.id.adapter_vip_seats_title_tv_empty);

            tvOpen.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Casts the adapter's context, so this click only works when the adapter was built
            // with an Activity. It passes mRoomNumber, which stays null unless setRoomNumber was
            // called.
            NobilityActivity.startActivity((Activity) mContext, mRoomNumber);
        }
    }

    public void setOnVipSeatsListener(OnVipSeatsListener onVipSeatsListener) {
        mOnVipSeatsListener = onVipSeatsListener;
    }
    /**
     * Callback the host implements to handle the guard title's open button.
     */
    public interface OnVipSeatsListener {
        void goBuyGuard();
    }
    
}
