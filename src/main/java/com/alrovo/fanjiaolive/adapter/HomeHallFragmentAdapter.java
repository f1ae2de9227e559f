/*
 * Supplies a staggered grid of anchor cards for the hall page, optionally preceded by one
 * full-width banner carousel. When haveBanner is set, adapter position 0 is the banner and every
 * later position maps to the user list shifted by one; getDataCount, bindHolder and the card click
 * listener all apply this shift. Banner data is kept separately and is turned into image views
 * only when the banner holder is bound, guided by the mIsNeedRefreshBanner flag that the banner
 * setters raise. Clicking a card opens a live watch screen or a personal homepage depending on the
 * user's live state, and clicking a banner page opens its URL in a web screen.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.customview.RollPageView.OnItemClickListener;
import com.bravoto.customview.RollPageView.RollPageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class HomeHallFragmentAdapter extends LoadMoreAdapter {

    /**
     * Cast to Activity when starting screens and when reading the screen width, so it must be an
     * Activity.
     */
    private Context mContext;

    /**
     * When true, one extra row at position 0 holds the banner.
     */
    private boolean haveBanner;

    private List<BannerBean> mBannerList;//banner数据

    private List<HomeUserBean> mHomeUserBeans;

    /**
     * 8 dp converted to pixels once, then passed as the corner radius for card photos and banner
     * images.
     */
    private int dp8;
    /**
     * Raised by setHaveBanner and setBannerList and cleared by setLayoutBanner once it has built
     * the pages, so later binds can skip rebuilding them.
     */
    private boolean mIsNeedRefreshBanner;

    private static final int LAYOUT_BANNER = 0;
    private static final int LAYOUT_ITEM = 1;


    public HomeHallFragmentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        dp8 = SizeUtil.dip2px(mContext, 8);
    }

    /**
     * Neither banner setter refreshes the list, so their changes appear only at the next bind of
     * the banner holder, for example after setHomeUserBeans calls notifyDataSetChanged.
     */
    public void setHaveBanner(boolean haveBanner) {
        this.haveBanner = haveBanner;
        mIsNeedRefreshBanner = true;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        mBannerList = bannerList;
        mIsNeedRefreshBanner = true;
    }

    public void setHomeUserBeans(List<HomeUserBean> homeUserBeans) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        // When a different list is passed, the previously held list object is emptied before the
        // field is replaced; passing the same list keeps its contents. A null argument leaves the
        // field null, which getDataCount treats as no users.
        if (mHomeUserBeans != homeUserBeans) {
            mHomeUserBeans.clear();
        }
        mHomeUserBeans = homeUserBeans;

        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // Example: with a banner and 10 users the count is 11; with a banner and no list it is 1,
        // so the banner can show on its own.
        int addBanner = 0;
        if (haveBanner) {
            addBanner = 1;
        }
        if (mHomeUserBeans != null) {
            return mHomeUserBeans.size() + addBanner;
        } else {
            return addBanner;
        }
    }

    @Override
    protected int getViewType(int position) {
        if (haveBanner && position == 0) {
            return LAYOUT_BANNER;
        }
        return LAYOUT_ITEM;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case LAYOUT_BANNER:
                View view = mInflater.inflate(R.layout.adapter_home_hot_banner, viewGroup, false);
                // Makes the banner span every grid column; this cast requires the RecyclerView to
                // use StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                layoutParams.setFullSpan(true);
                holder = new BannerViewHolder(view);
                break;
            default:
                View itemView = mInflater.inflate(R.layout.common_anchor_hall_item, viewGroup, false);
                // Card clicks go to mOnClickItemListener, which applies the same banner offset as
                // bindHolder.
                holder = new CommonViewHolder.HallAnchorViewHolder(itemView).setOnClickItemListener(mOnClickItemListener);
                break;
        }
        return holder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BannerViewHolder) {
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            setLayoutBanner(holder);
        } else if (viewHolder instanceof CommonViewHolder.HallAnchorViewHolder) {
            if (haveBanner) {
                // Removes the banner row from the position: adapter position 3 becomes list index
                // 2.
                position--;
            }
            if (mHomeUserBeans == null
                    || mHomeUserBeans.isEmpty()
                    || position < 0) {
                return;
            }
            CommonViewHolder.HallAnchorViewHolder holder = (CommonViewHolder.HallAnchorViewHolder) viewHolder;
            HomeUserBean homeUserBean = mHomeUserBeans.get(position);

            holder.mTvName.setText(homeUserBean.getName());
            holder.mAnchorIconView.setIcon(homeUserBean.getGodIcon(), homeUserBean.getWeekStarIcon(), homeUserBean.getStateIcon(), homeUserBean.getNewbieIcon());

            holder.mAnchorGradeView.setAnchorGrade(homeUserBean.getAnchorGrade());

            // Here live state comes from the string flag "1". The else branch hides the badge and
            // the watch count because holders are reused.
            if (homeUserBean.getIsLiveBroadcast().equals("1")) {// 如果是直播的
                holder.mIvLiveBroadcast.setVisibility(View.VISIBLE);
                holder.mTvWatchNum.setVisibility(View.VISIBLE);
                holder.mTvWatchNum.setText(homeUserBean.getHeat());
                ImageLoadUtil.loadImageGif(mContext, SizeUtil.dip2px(20), SizeUtil.dip2px(22), R.drawable.gif_live_broadcast, holder.mIvLiveBroadcast);
            } else {// 如果没有播
                holder.mTvWatchNum.setVisibility(View.GONE);
                holder.mIvLiveBroadcast.setVisibility(View.GONE);
            }

            ImageLoadUtil.loadRoundImageCenterCrop(mContext, homeUserBean.getShowImg(), dp8, holder.mIvPhoto, GetResourceUtil.getRandomColorLump(mContext));
            holder.mGenderAgeView.setGenderAgeShort(homeUserBean.getGender(), homeUserBean.getAge());
        }
    }

    private void setLayoutBanner(BannerViewHolder holder) {
        // With no banner data nothing is built and the refresh flag stays raised, so the pages are
        // built on the first bind after data arrives.
        if (mBannerList == null || mBannerList.isEmpty()) {
            return;
        }
        // A null carousel adapter marks a holder whose carousel has not been set up yet, so setup
        // and the first page build happen once per holder.
        if (holder.mRollViewAdapter == null) {
            holder.mViews = new ArrayList<>();
            holder.mRollPageView.setRotationViewPageTransformer();
            holder.mRollPageView.setHintView(null);
            holder.mRollPageView.setPlayDelay(3000);
            holder.mRollPageView.setAnimationDurtion(500);
            holder.mRollViewAdapter = new RollViewAdapter(mContext);
            holder.mRollViewAdapter.setViews(holder.mViews);
            holder.mRollPageView.setAdapter(holder.mRollViewAdapter);
            for (int i = 0; i < mBannerList.size(); i++) {
                ImageView imageView = new ImageView(holder.mRollPageView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadRoundImageCenterCrop(mContext, mBannerList.get(i).getImgPath(), dp8, imageView, GetResourceUtil.getRandomColorLump(mContext));
                // Each page is 95% of the screen width, for example 1026 px on a 1080 px wide
                // screen, and fills the carousel height.
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (SizeUtil.getScreenWidth((Activity) mContext) * 0.95), ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mViews.add(imageView);
            }
            holder.mRollViewAdapter.notifyDataSetChanged();
        } else if (mIsNeedRefreshBanner) {
            holder.mViews.clear();
            for (int i = 0; i < mBannerList.size(); i++) {
                ImageView imageView = new ImageView(holder.mRollPageView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadRoundImageCenterCrop(mContext, mBannerList.get(i).getImgPath(), dp8, imageView, GetResourceUtil.getRandomColorLump(mContext));
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (SizeUtil.getScreenWidth((Activity) mContext) * 0.95), ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mViews.add(imageView);
            }
            holder.mRollViewAdapter.notifyDataSetChanged();
        }
        mIsNeedRefreshBanner = false;
    }

    /**
     * position is the adapter position; removing the banner row and range-checking the result
     * keeps banner taps and stale positions from indexing the list.
     */
    private OnClickItemListener mOnClickItemListener = (adapter, view, position) -> {
        if (haveBanner) {
            position--;
        }
        if (position < 0 || position >= mHomeUserBeans.size()) {
            return;
        }
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);
        if (homeUserBean != null) {
            // Live users open the watch screen, and everyone else opens their personal homepage.
            if (homeUserBean.isLiving()) {
                WatchLiveActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            } else {
                PersonalHomepageActivity.startActivity(((Activity) mContext), homeUserBean.getUserId());
            }
        }
    };

    /**
     * position indexes the banner list, and pages without a URL are ignored.
     */
    private OnItemClickListener mOnItemClickListener = position -> {
        if (mBannerList != null && position >= 0 && position < mBannerList.size()) {
            BannerBean bannerBean = mBannerList.get(position);
            if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getUrl())) {
                WebActivity.startActivity((Activity) mContext, false, bannerBean.getUrl());
            }
        }
    };

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private RollPageView mRollPageView;

        private BannerViewHolder(View itemView) {
            super(itemView);
            mRollPageView = itemView.findViewById(R.id.adapter_home_hot_banner_rp);
            mRollPageView.setOnItemClickListener(mOnItemClickListener);
        }

        /**
         * The page views and carousel adapter belong to this holder and stay null until
         * setLayoutBanner first runs for it.
         */
        private List<View> mViews;
        private RollViewAdapter mRollViewAdapter;
    }

}
