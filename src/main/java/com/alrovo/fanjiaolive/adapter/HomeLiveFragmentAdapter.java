/*
 * Shows anchor cards for a list of HomeUserBean in a RecyclerView, with LoadMoreAdapter calling
 * back for the item count, view type, holder creation and binding. The caller hands in the list
 * through setHomeUserBeans, and binding and the shared click listener both index into that same
 * list by position. Every holder gets the one listener, which opens the live room when the tapped
 * user is living and the personal homepage otherwise.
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
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class HomeLiveFragmentAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<HomeUserBean> mHomeUserBeans;
    /**
     * Corner radius for the rounded photo: 8dp converted to pixels once, at construction.
     */
    private int dp8;

    public HomeLiveFragmentAdapter(Context context) {
        mContext = context;
        // mInflater is inherited from LoadMoreAdapter and createHolder inflates with it, so it
        // must be set before any holder is created.
        mInflater = LayoutInflater.from(mContext);
        dp8 = SizeUtil.dip2px(mContext, 8);
    }

    /**
     * Keeps the caller's list itself; getDataCount and the click listener both read it directly.
     */
    public void setHomeUserBeans(List<HomeUserBean> homeUserBeans) {
        mHomeUserBeans = homeUserBeans;
    }

    @Override
    protected int getDataCount() {
        // Reports zero until a list is set, so the adapter can be attached before data arrives.
        if (mHomeUserBeans != null) {
            return mHomeUserBeans.size();
        }
        return 0;
    }

    @Override
    protected int getViewType(int location) {
        // Every row uses the same anchor layout, so a single view type is reported.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.common_anchor_item, parent, false);
            // setOnClickItemListener returns a type that has to be cast back to AnchorViewHolder,
            // and every holder shares the one listener field below.
            CommonViewHolder.AnchorViewHolder holder = (CommonViewHolder.AnchorViewHolder) new CommonViewHolder.AnchorViewHolder(view).setOnClickItemListener(mOnClickItemListener);
            return holder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder.AnchorViewHolder anchorViewHolder = (CommonViewHolder.AnchorViewHolder) holder;
        final HomeUserBean homeUserBean = mHomeUserBeans.get(position);

        anchorViewHolder.mTvName.setText(homeUserBean.getName());
        anchorViewHolder.mTvWatchNum.setText(homeUserBean.getHeat());
        anchorViewHolder.mGenderAgeView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        // The show image is center-cropped with dp8 rounded corners, and the last argument is a
        // colour lump taken from GetResourceUtil on each bind.
        ImageLoadUtil.loadRoundImageCenterCrop(mContext, homeUserBean.getShowImg(), dp8, anchorViewHolder.mIvPhoto, GetResourceUtil.getRandomColorLump(mContext));
        anchorViewHolder.mHomeAnchorIconView.setIcon(homeUserBean.getGodIcon(), homeUserBean.getWeekStarIcon(), homeUserBean.getStateIcon(), homeUserBean.getNewbieIcon());
    }

    private OnClickItemListener mOnClickItemListener = (view, id, location) -> {
        // Ignores taps whose location falls outside the current list, such as -1 or a value equal
        // to its size.
        if (location < 0 || location >= mHomeUserBeans.size()) {
            return;
        }
        HomeUserBean homeUserBean = mHomeUserBeans.get(location);
        if (homeUserBean == null) {
            return;
        }
        // Living users open WatchLiveActivity and all others open PersonalHomepageActivity, so
        // mContext must be an Activity or the cast throws ClassCastException.
        if (homeUserBean.isLiving()) {
            WatchLiveActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
        } else {
            PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
        }
    };


}
