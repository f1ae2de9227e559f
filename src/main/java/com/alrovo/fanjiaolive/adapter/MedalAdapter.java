/*
 * Shows a grid of medals from a list of FansMedalBean, or one placeholder row when that list is
 * null or empty. getItemCount and getItemViewType use the same emptiness test, so the lone item
 * gets type NO_MEDAL, and onCreateViewHolder inflates the placeholder layout for it.
 * onBindViewHolder then picks the placeholder's image and wording from MedalType. The span lookup
 * installed in onAttachedToRecyclerView makes that placeholder fill a whole grid row. Taps on a
 * medal cell go from MedalViewHolder to the OnClickItemLis given to the two-argument constructor.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.ResourceImageView;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 成就勋章，粉丝勋章，其他勋章
 */
public class MedalAdapter extends RecyclerView.Adapter {

    /**
     * These are the only values of MedalType that onBindViewHolder recognises. Each one picks a
     * placeholder drawable and the word passed into R.string.no_medal.
     */
    public static final String ACHIEVEMENT_MEDAL = "achievement_medal";
    public static final String FAN_MEDAL = "fan_medal";
    public static final String OTHER_MEDAL = "other_medal";

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    final int MEDAL = 0;
    final int NO_MEDAL = 1;
    private List<FansMedalBean> mDataList;
    private Activity mContext;
    private String MedalType;
    /**
     * Stays null when the one-argument constructor is used. Taps then do nothing, and the wearing
     * label is never changed from its layout state.
     */
    private OnClickItemLis mClickItem;

    public interface OnClickItemLis {
        void OnClickItm(View view, int position);
    }

    public MedalAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public MedalAdapter(Activity context, OnClickItemLis lis) {
        this.mContext = context;
        this.mClickItem = lis;
    }

    /**
     * 在 GridLayoutManager 中，没有数据时（或位置等于数据个数时）该项占满整行，其余每项占 1 个单元格。
     *
     * @param recyclerView recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; any other manager lays out items with its
        // own defaults.
        if (manager != null && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 4 and an empty list, the placeholder at
                    // position 0 takes all 4 spans. With 6 medals, each takes 1 span, giving a row
                    // of 4 and then a row of 2.
                    if (mDataList == null || mDataList.isEmpty() || position == mDataList.size()) {
                        //说明 position == 0 占满全屏
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;//说明 1 占1个单元格
                    }
                }
            });
        }
    }

    public List<FansMedalBean> getDataList() {
        return this.mDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than NO_MEDAL gets a medal cell. The click listener is handed to the
        // holder here, so it is fixed when the holder is created.
        if (viewType == NO_MEDAL) {
            View noMedalView = LayoutInflater.from(mContext).inflate(R.layout.item_no_medal, parent, false);
            return new NoMedalViewHolder(noMedalView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_medals, parent, false);
            return new MedalViewHolder(view).setOnClickItemLis(mClickItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MedalViewHolder) {
            MedalViewHolder medalViewHolder = (MedalViewHolder) holder;
            // A MedalViewHolder exists only when the list is non-empty, so position indexes
            // mDataList directly. getFontColor must return a string that Color.parseColor accepts,
            // such as "#RRGGBB", or the bind throws IllegalArgumentException.
            medalViewHolder.mRivItemMedal.setImagePath(mDataList.get(position).getBgPath(), mDataList.get(position).getNetworkBgUrl());
            medalViewHolder.mRivItemMedal.setText(mDataList.get(position).getMedalMsg());
            medalViewHolder.mRivItemMedal.setTextColor(Color.parseColor(mDataList.get(position).getFontColor()));
            medalViewHolder.mRivItemMedal.setTextCenterLocation(0.5f, 0.72f);
            // The label shows only when getChoose is exactly "1". It is updated only when a
            // listener exists.
            if (mClickItem != null) {
                medalViewHolder.mWearingTv.setVisibility(TextUtils.equals(mDataList.get(position).getChoose(), "1") ? View.VISIBLE : View.GONE);
            }
        }

        if (holder instanceof NoMedalViewHolder) {
            NoMedalViewHolder noMedalViewHolder = (NoMedalViewHolder) holder;
            // The three checks are independent. A MedalType that matches none of them, such as
            // null, leaves the placeholder image and text as inflated.
            if (TextUtils.equals(MedalType, ACHIEVEMENT_MEDAL)) {
                //accomplish
                noMedalViewHolder.mNoMedalImageView.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_no_achievement_medal));
                noMedalViewHolder.mNoMedalTv.setText(GetResourceUtil.getString(R.string.no_medal, "成就"));
            }

            if (TextUtils.equals(MedalType, OTHER_MEDAL)) {
                noMedalViewHolder.mNoMedalImageView.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_no_other_medals));
                noMedalViewHolder.mNoMedalTv.setText(GetResourceUtil.getString(R.string.no_medal, "其他"));
            }

            if (TextUtils.equals(MedalType, FAN_MEDAL)) {
                noMedalViewHolder.mNoMedalImageView.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_no_fan_medals));
                noMedalViewHolder.mNoMedalTv.setText(GetResourceUtil.getString(R.string.no_medal, "粉丝"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder has a slot. This must stay in step
        // with the test in getItemViewType.
        return mDataList == null || mDataList.isEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null || mDataList.isEmpty()) {
            //说明没数据
            return NO_MEDAL;
        }

        // Both returns give MEDAL, so every position of a non-empty list becomes a medal cell
        // whatever the type.
        if (TextUtils.equals(MedalType, FAN_MEDAL) && position == 0) {
            //说明有数据 且在 第0位
            return MEDAL;
        }

        return MEDAL;
    }

    /**
     * Changes the type without notifying the view. It takes effect on the next bind.
     */
    public void setType(String type) {
        this.MedalType = type;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row. Later changes
     * made to that list by the caller need their own notify call.
     */
    public void setDataList(List<FansMedalBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Sets the type before the single notifyDataSetChanged, so a placeholder is redrawn with
     * wording that matches the new list.
     */
    public void setDataList(String type, List<FansMedalBean> dataList) {
        this.MedalType = type;
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Medal cell sized as a square, one quarter of the screen width.
     */
    public class MedalViewHolder extends RecyclerView.ViewHolder {
        public ResourceImageView mRivItemMedal;
        public ConstraintLayout mConstraintLayout;
        private TextView mWearingTv;
        public OnClickItemLis mOnClickItemLis;

        public MedalViewHolder(View itemView) {
            super(itemView);
            mRivItemMedal = itemView.findViewById(R.id.item_medal_riv);
            mConstraintLayout = itemView.findViewById(R.id.item_medal_cl);
            mWearingTv = itemView.findViewById(R.id.item_medal_tv);
            itemView.setOnClickListener(view -> {
                if (mOnClickItemLis != null) {
                    // getLayoutPosition is the cell's current index in mDataList, which is what
                    // the listener receives.
                    mOnClickItemLis.OnClickItm(view, getLayoutPosition());
                }
            });

            // inflate with a parent gives the view layout params, so they are non-null here.
            // Example: a screen 1080 px wide gives a 270 × 270 cell.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = SizeUtil.getScreenWidth(mContext) / 4;
            layoutParams.height = layoutParams.width;
            itemView.setLayoutParams(layoutParams);
        }

        public MedalViewHolder setOnClickItemLis(OnClickItemLis lis) {
            this.mOnClickItemLis = lis;
            return this;
        }
    }

    public class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public DescriptionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the placeholder's image and text, which onBindViewHolder fills according to MedalType.
     */
    public class NoMedalViewHolder extends RecyclerView.ViewHolder {
        private ImageView mNoMedalImageView;
        private TextView mNoMedalTv;

        public NoMedalViewHolder(View itemView) {
            super(itemView);
            mNoMedalImageView = itemView.findViewById(R.id.item_no_medal_riv);
            mNoMedalTv = itemView.findViewById(R.id.item_no_medal_tv);
        }
    }
}
