/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager: optional full-width header rows,
 * then one grid cell per entry of the hot list. The header holders cover a rotating banner, a
 * horizontal recommend strip, a three-user block and a flipping ad line. setData stores all lists,
 * raises the refresh flags and calls notifyDataSetChanged. getDataCount then recomputes the row
 * indices that getViewType compares positions against, and bindHolder sends each holder to its
 * setLayout method. Clicks open WebActivity for banner and ad URLs, and WatchLiveActivity or
 * PersonalHomepageActivity for users, depending on isLiving.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.alrovo.fanjiaolive.widget.GenderAgeView;
import com.alrovo.fanjiaolive.widget.HomeAnchorIconView;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The index fields used by getViewType, bindHolder and the anchor click listener are refreshed
 * only inside getDataCount. Positions are therefore read against the layout computed by the latest
 * getDataCount call.
 */
public class HomeHotFragmentAdapter extends LoadMoreAdapter {

    // 适配器布局
    private final static int LAYOUT_BANNER = 0;
    private final static int LAYOUT_MIXTURE = 1;
    private final static int LAYOUT_RECOMMEND = 2;
    private final static int LAYOUT_AD = 3;
    private final static int LAYOUT_ANCHOR = 4;

    /**
     * Cast to Activity for every screen launch and for the screen-width lookup, so the adapter
     * must be constructed with an Activity context or those casts throw.
     */
    private Context mContext;
    /**
     * Corner radius in pixels, 8 dp converted once in the constructor and shared by every rounded
     * image load.
     */
    private int mRadius;

    /**
     * Held by reference as passed to setData. Null or empty banner, recommend and hot lists drop
     * their rows from the count.
     */
    private List<BannerBean> mBannerList;
    private List<HomeUserBean> mHotList;
    private List<HomeUserBean> mRecommendList;
    private List<BannerBean> mAdList;
    private List<HomeUserBean> mMixtureList;

    /**
     * Raised together by setData and each cleared by its own setLayout method after a bind. A
     * holder that is rebound therefore rebuilds its inner content only once per new data set.
     */
    private boolean mIsNeedRefreshBanner, mIsNeedRefreshRecommend, mIsNeedRefreshAd;

    /**
     * Assigns the inflater field that createHolder uses, so it must run before any holder is
     * created.
     */
    public HomeHotFragmentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRadius = SizeUtil.dip2px(mContext, 8);
    }

    /**
     * Raising all three flags before notifyDataSetChanged makes the next bind of the banner,
     * recommend and ad holders reload from the new lists instead of keeping the content they built
     * earlier.
     */
    public void setData(List<BannerBean> bannerList, List<BannerBean> adList, List<HomeUserBean> hotList, List<HomeUserBean> recommendList, List<HomeUserBean> mixtureList) {
        mBannerList = bannerList;
        mAdList = adList;
        mHotList = hotList;
        mRecommendList = recommendList;
        mMixtureList = mixtureList;
        mIsNeedRefreshBanner = true;
        mIsNeedRefreshRecommend = true;
        mIsNeedRefreshAd = true;
        notifyDataSetChanged();
    }

    /**
     * Adapter position of each section, with -1 meaning the section has no row. getViewType
     * compares positions against these, and -1 never equals a real position.
     */
    private int mBannerIndex = -1, mMixtureIndex = -1, mRecommendIndex = -1, mAdIndex = -1, mAnchorStartIndex = -1;

    @Override
    protected int getDataCount() {
        // Sections are counted in the order banner, recommend, hot list. Example: 2 banners, 5
        // recommendations and 10 hot users give banner 0, recommend 1, anchor start 2 and a count
        // of 12. With no banners the recommend row moves to 0 and anchors start at 1.
        int count = 0;

        // 轮播图广告
        if (mBannerList != null && !mBannerList.isEmpty()) {
            count++;
            mBannerIndex = 0;
        } else {
            mBannerIndex = -1;
        }

        // 好友推荐
        if (mRecommendList != null && !mRecommendList.isEmpty()) {
            count++;
            mRecommendIndex = count - 1;
        } else {
            mRecommendIndex = -1;
        }

        // 直播列表
        if (mHotList != null && !mHotList.isEmpty()) {
            // Position of the first hot-list cell. bindHolder and the item click listener subtract
            // it to get the list index.
            mAnchorStartIndex = count;
            count += mHotList.size();
        }

        return count;
    }

    /**
     * Checks the header indices in turn and falls through to the anchor type, so every position
     * not claimed by a header is treated as a hot-list cell.
     */
    @Override
    protected int getViewType(int position) {
        if (position == mBannerIndex) {
            return LAYOUT_BANNER;
        } else if (position == mMixtureIndex) {
            return LAYOUT_MIXTURE;
        } else if (position == mRecommendIndex) {
            return LAYOUT_RECOMMEND;
        } else if (position == mAdIndex) {
            return LAYOUT_AD;
        } else {
            return LAYOUT_ANCHOR;
        }
    }

    /**
     * Each header layout's params are cast to StaggeredGridLayoutManager.LayoutParams and set to
     * full span so the row stretches across all columns. The cast needs the parent to use a
     * StaggeredGridLayoutManager. Anchor cells keep their default params and take one column each.
     */
    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case LAYOUT_BANNER:
                view = mInflater.inflate(R.layout.adapter_home_hot_banner, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
                return new BannerViewHolder(view);
            case LAYOUT_MIXTURE:
                view = mInflater.inflate(R.layout.fragment_home_mixture_anchor, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
               return new MixtureViewHolder(view);
            case LAYOUT_RECOMMEND:
                view = mInflater.inflate(R.layout.adapter_home_hot_recommend, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
                return new RecommendViewHolder(view);
            case LAYOUT_AD:
                view = mInflater.inflate(R.layout.adapter_home_hot_report, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
                return new ReportViewHolder(view);
            case LAYOUT_ANCHOR:
            default:
                view = mInflater.inflate(R.layout.common_anchor_hall_item, parent, false);
                // The shared item listener is attached here so taps on anchor cells reach
                // mOnClickItemListener.
                return new CommonViewHolder.HallAnchorViewHolder(view).setOnClickItemListener(mOnClickItemListener);
        }
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type. The anchor branch also
        // checks that the hot list is non-empty and that the position lies at or after its start.
        if (holder instanceof BannerViewHolder) {
            setLayoutBanner((BannerViewHolder) holder);
        } else if (holder instanceof MixtureViewHolder) {
            setLayoutMixture((MixtureViewHolder) holder);
        } else if (holder instanceof RecommendViewHolder) {
            setLayoutRecommend((RecommendViewHolder) holder);
        } else if (holder instanceof ReportViewHolder) {
            setLayoutAd((ReportViewHolder) holder);
        } else if ((holder instanceof CommonViewHolder.HallAnchorViewHolder)
                && mHotList != null && !mHotList.isEmpty() && position >= mAnchorStartIndex) {
            // Converts the adapter position into a hot-list index. For example, position 5 with
            // anchors starting at 2 reads mHotList.get(3).
            position -= mAnchorStartIndex;
            CommonViewHolder.HallAnchorViewHolder hallAnchorViewHolder = (CommonViewHolder.HallAnchorViewHolder) holder;
            HomeUserBean userBean = mHotList.get(position);
            hallAnchorViewHolder.mTvName.setText(userBean.getName());
            hallAnchorViewHolder.mAnchorIconView.setIcon(userBean.getGodIcon(), userBean.getWeekStarIcon(),
                    userBean.getStateIcon(), userBean.getNewbieIcon());
            hallAnchorViewHolder.mAnchorGradeView.setAnchorGrade(userBean.getAnchorGrade());
            // Only the exact string "1" counts as broadcasting; then the 20 by 22 dp live GIF and
            // the heat text are shown. Otherwise both are hidden, so a recycled cell does not keep
            // the previous user's badge.
            if (userBean.getIsLiveBroadcast().equals("1")) {
                hallAnchorViewHolder.mIvLiveBroadcast.setVisibility(View.VISIBLE);
                hallAnchorViewHolder.mTvWatchNum.setVisibility(View.VISIBLE);
                hallAnchorViewHolder.mTvWatchNum.setText(userBean.getHeat());
                ImageLoadUtil.loadImageGif(mContext, SizeUtil.dip2px(20), SizeUtil.dip2px(22),
                        R.drawable.gif_live_broadcast, hallAnchorViewHolder.mIvLiveBroadcast);
            } else {
                hallAnchorViewHolder.mTvWatchNum.setVisibility(View.GONE);
                hallAnchorViewHolder.mIvLiveBroadcast.setVisibility(View.GONE);
            }
            // The photo is cropped and rounded with mRadius, and a colour from getRandomColorLump
            // is passed as the last argument.
            ImageLoadUtil.loadRoundImageCenterCrop(mContext, userBean.getShowImg(), mRadius,
                    hallAnchorViewHolder.mIvPhoto, GetResourceUtil.getRandomColorLump(mContext));
            hallAnchorViewHolder.mGenderAgeView.setGenderAgeShort(userBean.getGender(), userBean.getAge());
        }
    }

    /**
     * mViews is the same list handed to RollViewAdapter, so setLayoutBanner refills it in place
     * and then notifies that adapter.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private RollPageView mRollPageView;
        private RollViewAdapter mRollViewAdapter;
        private List<View> mViews;

        private BannerViewHolder(View itemView) {
            super(itemView);
            mRollPageView = itemView.findViewById(R.id.adapter_home_hot_banner_rp);
            mRollPageView.setOnItemClickListener(mOnItemClickListener);
        }
    }

    /**
     * The position is checked against the current banner list before use, and entries without a
     * URL are ignored.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (mBannerList != null && position >= 0 && position < mBannerList.size()) {
                BannerBean adBean = mBannerList.get(position);
                if (adBean != null && !TextUtils.isEmpty(adBean.getUrl())) {
                    WebActivity.startActivity((Activity) mContext, false, adBean.getUrl());
                }
            }
        }
    };

    /**
     * Slot two is bound to the photo_three, tv_left_three and tag_three views, and slot three to
     * the matching _two views. onClick follows the same crossing: photo_three opens list index 1
     * and photo_two opens index 2.
     */
    private class MixtureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvOne, mIvTwo, mIvThree;
        private TextView mTvNameOne, mTvNameTwo, mTvNameThree;
        private TextView mTvNum;
        private GenderAgeView mGenderAgeView;
        private HomeAnchorIconView mTagViewOne, mTagViewTwo, mTagViewThree;

        public MixtureViewHolder(View itemView) {
            super(itemView);
            mIvOne = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_photo_one);
            mIvTwo = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_photo_three);
            mIvThree = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_photo_two);
            mTvNameOne = itemView.findViewById(R.id.fragment_home_mixture_anchor_tv_left_one);
            mTvNameTwo = itemView.findViewById(R.id.fragment_home_mixture_anchor_tv_left_three);
            mTvNameThree = itemView.findViewById(R.id.fragment_home_mixture_anchor_tv_left_two);
            mTvNum = itemView.findViewById(R.id.fragment_home_mixture_anchor_tv_right_two);
            mGenderAgeView = itemView.findViewById(R.id.fragment_home_mixture_anchor_gender_two);
            mTagViewOne = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_tag_one);
            mTagViewTwo = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_tag_three);
            mTagViewThree = itemView.findViewById(R.id.fragment_home_mixture_anchor_iv_tag_two);
            mTvNameOne.setSelected(true);
            mTvNameTwo.setSelected(true);
            mTvNameThree.setSelected(true);

            mIvOne.setOnClickListener(this);
            mIvTwo.setOnClickListener(this);
            mIvThree.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With fewer than three users, the missing slots fall back to index 0, matching what
            // setLayoutMixture shows. For example, with two users photo_two opens index 0.
            if (mMixtureList == null || mMixtureList.isEmpty()) {
                return;
            }
            HomeUserBean userBean = null;
            switch (v.getId()) {
                case R.id.fragment_home_mixture_anchor_iv_photo_one:
                    userBean = mMixtureList.get(0);
                    break;
                case R.id.fragment_home_mixture_anchor_iv_photo_two:
                    if (mMixtureList.size() > 2) {
                        userBean = mMixtureList.get(2);
                    } else {
                        userBean = mMixtureList.get(0);
                    }
                    break;
                case R.id.fragment_home_mixture_anchor_iv_photo_three:
                    if (mMixtureList.size() > 1) {
                        userBean = mMixtureList.get(1);
                    } else {
                        userBean = mMixtureList.get(0);
                    }
                    break;
            }
            // A user who is live opens the watch screen; anyone else opens the personal homepage.
            if (userBean != null) {
                if (userBean.isLiving()) {
                    WatchLiveActivity.startActivity((Activity) mContext, userBean.getUserId());
                } else {
                    PersonalHomepageActivity.startActivity((Activity) mContext, userBean.getUserId());
                }
            }
        }
    }

    /**
     * Only bound while the banner row exists, which getDataCount allows only for a non-empty
     * mBannerList.
     */
    private void setLayoutBanner(BannerViewHolder holder) {
        // On the first bind the holder has no RollViewAdapter yet, so the roll view is configured
        // (rotation transformer, no hint view, play delay 3000, animation duration 500) and
        // filled. Later binds rebuild the images only when setData has raised the flag.
        if (holder.mRollViewAdapter == null) {
            holder.mViews = new ArrayList<>();
            holder.mRollPageView.setRotationViewPageTransformer();
            holder.mRollPageView.setHintView(null);
            holder.mRollPageView.setPlayDelay(3000);
            holder.mRollPageView.setAnimationDurtion(500);
            holder.mRollViewAdapter = new RollViewAdapter(mContext);
            holder.mRollViewAdapter.setViews(holder.mViews);
            holder.mRollPageView.setAdapter(holder.mRollViewAdapter);
            // Each banner image is 95% of the screen width and full height, for example 1026 px on
            // a 1080 px wide screen.
            for (int i = 0; i < mBannerList.size(); i++) {
                ImageView iv = new ImageView(holder.mRollPageView.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadRoundImageCenterCrop(mContext, mBannerList.get(i).getImgPath(), mRadius,
                        iv, GetResourceUtil.getRandomColorLump(mContext));
                // 设置图片填充ImageView
                iv.setLayoutParams(new ViewGroup.LayoutParams((int) (SizeUtil.getScreenWidth((Activity) mContext) * 0.95),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mViews.add(iv);
            }
            holder.mRollViewAdapter.notifyDataSetChanged();
        } else if(mIsNeedRefreshBanner) {
            // Clearing and refilling the same list object keeps RollViewAdapter's reference valid,
            // so no new adapter is needed.
            holder.mViews.clear();
            for (int i = 0; i < mBannerList.size(); i++) {
                ImageView iv = new ImageView(holder.mRollPageView.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadRoundImageCenterCrop(mContext, mBannerList.get(i).getImgPath(), mRadius,
                        iv, GetResourceUtil.getRandomColorLump(mContext));
                // 设置图片填充ImageView
                iv.setLayoutParams(new ViewGroup.LayoutParams((int) (SizeUtil.getScreenWidth((Activity) mContext) * 0.95),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mViews.add(iv);
            }
            holder.mRollViewAdapter.notifyDataSetChanged();
        }
        // Cleared on every bind, including the first, so a later rebind without new data leaves
        // the banner as it is.
        mIsNeedRefreshBanner = false;
    }

    /**
     * Needs a non-empty mMixtureList, since index 0 is read unconditionally. Only the third slot
     * also shows heat and gender/age.
     */
    private void setLayoutMixture(MixtureViewHolder mixtureViewHolder) {
        HomeUserBean userBean = mMixtureList.get(0);
        mixtureViewHolder.mTvNameOne.setText(userBean.getName());
        mixtureViewHolder.mTagViewOne.setIcon(userBean.getGodIcon(), userBean.getWeekStarIcon(), userBean.getStateIcon(), userBean.getNewbieIcon());
        ImageLoadUtil.loadRoundImageCenterCrop(mContext, userBean.getShowImg(), mRadius,
                mixtureViewHolder.mIvOne, GetResourceUtil.getRandomColorLump(mContext));

        if (mMixtureList.size() > 1) {
            userBean = mMixtureList.get(1);
        } else {
            userBean = mMixtureList.get(0);
        }
        mixtureViewHolder.mTvNameTwo.setText(userBean.getName());
        mixtureViewHolder.mTagViewTwo.setIcon(userBean.getGodIcon(), userBean.getWeekStarIcon(), userBean.getStateIcon(), userBean.getNewbieIcon());
        ImageLoadUtil.loadRoundImageCenterCrop(mContext, userBean.getShowImg(), mRadius,
                mixtureViewHolder.mIvTwo, GetResourceUtil.getRandomColorLump(mContext));

        if (mMixtureList.size() > 2) {
            userBean = mMixtureList.get(2);
        } else {
            userBean = mMixtureList.get(0);
        }
        mixtureViewHolder.mTvNameThree.setText(userBean.getName());
        mixtureViewHolder.mTvNum.setText(userBean.getHeat());
        mixtureViewHolder.mGenderAgeView.setGenderAge(userBean.getGender(), userBean.getAge());
        mixtureViewHolder.mTagViewThree.setIcon(userBean.getGodIcon(), userBean.getWeekStarIcon(), userBean.getStateIcon(), userBean.getNewbieIcon());
        ImageLoadUtil.loadRoundImageCenterCrop(mContext, userBean.getShowImg(), mRadius,
                mixtureViewHolder.mIvThree, GetResourceUtil.getRandomColorLump(mContext));
    }

    private class RecommendViewHolder extends RecyclerView.ViewHolder {

        private HomeRecommendAdapter mRecommendAdapter;
        private RecyclerView mRecyclerView;

        private RecommendViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.adapter_home_hot_recommend_recycler);
        }
    }

    /**
     * Builds the horizontal inner list and its adapter once per holder. It then hands over
     * mRecommendList only when setData has marked the recommendations as changed.
     */
    private void setLayoutRecommend(RecommendViewHolder holder) {
        if (holder.mRecommendAdapter == null) {
            holder.mRecommendAdapter = new HomeRecommendAdapter(mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.mRecyclerView.setLayoutManager(layoutManager);
            holder.mRecyclerView.setAdapter(holder.mRecommendAdapter);
        }
        if (mIsNeedRefreshRecommend) {
            holder.mRecommendAdapter.setList(mRecommendList);
            holder.mRecommendAdapter.notifyDataSetChanged();
        }
        mIsNeedRefreshRecommend = false;
    }

    /**
     * Two TextViews inside a ViewFlipper alternate ad titles. Each text view's tag holds the
     * mAdList index of the title it shows, mIsTwo picks the view written next, and mShowIndex
     * picks the next ad.
     */
    private class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewFlipper mViewFlipper;
        private TextView mTvOne, mTvTwo;
        private boolean mIsTwo;
        private int mShowIndex;

        public ReportViewHolder(View itemView) {
            super(itemView);
            mViewFlipper = itemView.findViewById(R.id.adapter_home_hot_report_vf);
            mTvOne = itemView.findViewById(R.id.adapter_home_hot_report_tv_one);
            mTvTwo = itemView.findViewById(R.id.adapter_home_hot_report_tv_two);
            itemView.findViewById(R.id.adapter_home_hot_report_tv_check).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The ad comes from whichever text view is the only visible one. If both or neither
            // are visible, or a tag is not yet set, index stays -1 and the tap does nothing.
            int index = -1;
            if (mTvOne != null && mTvTwo != null) {
                if (mTvTwo.getTag() != null && mTvOne.getTag() != null) {
                    if (mTvTwo.getVisibility() == View.VISIBLE && mTvOne.getVisibility() != View.VISIBLE) {
                        index = (int) mTvTwo.getTag();
                    } else if (mTvTwo.getVisibility() != View.VISIBLE && mTvOne.getVisibility() == View.VISIBLE) {
                        index = (int) mTvOne.getTag();
                    }
                }
            }
            if (index >= 0 && index < mAdList.size()) {
                BannerBean adBean = mAdList.get(index);
                if (adBean != null && !TextUtils.isEmpty(adBean.getUrl())) {
                    WebActivity.startActivity((Activity) mContext, false, adBean.getUrl());
                }
            }
        }
    }

    /**
     * New data restarts the title cycle at ad 0. Flipping is started, and the in-animation
     * listener installed, only when the flipper is not already flipping.
     */
    private void setLayoutAd(final ReportViewHolder viewHolder) {
        if (mIsNeedRefreshAd) {
            viewHolder.mShowIndex = 0;
            mIsNeedRefreshAd = false;
        }
        if (!viewHolder.mViewFlipper.isFlipping()) {
            viewHolder.mViewFlipper.startFlipping();
            viewHolder.mViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end of each in-animation the next title goes into the view not
                    // written last, and the index then wraps. With 3 ads: tv_one gets ad 0, tv_two
                    // ad 1, tv_one ad 2, then tv_two ad 0.
                    BannerBean adBean = mAdList.get(viewHolder.mShowIndex);
                    if (viewHolder.mIsTwo) {
                        viewHolder.mTvTwo.setText(adBean.getTitle());
                        viewHolder.mTvTwo.setTag(viewHolder.mShowIndex);
                        viewHolder.mIsTwo = false;
                    } else {
                        viewHolder.mTvOne.setText(adBean.getTitle());
                        viewHolder.mTvOne.setTag(viewHolder.mShowIndex);
                        viewHolder.mIsTwo = true;
                    }
                    viewHolder.mShowIndex++;
                    if (viewHolder.mShowIndex >= mAdList.size()) {
                        viewHolder.mShowIndex = 0;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The holder is identified by the class simple name passed in. The adapter position has
     * mAnchorStartIndex subtracted, and results outside the hot list return early. For example, a
     * header position gives a negative index.
     */
    private OnClickItemListener mOnClickItemListener = new OnClickItemListener() {
        @Override
        public void onClickItem(String viewHolder, View view, int position) {
            if (viewHolder.equals(CommonViewHolder.HallAnchorViewHolder.class.getSimpleName())) {
                position -= mAnchorStartIndex;
                if (position < 0 || position >= mHotList.size()) {
                    return;
                }
                HomeUserBean userBean = mHotList.get(position);
                if (userBean != null) {
                    if (userBean.isLiving()) {
                        WatchLiveActivity.startActivity((Activity) mContext, userBean.getUserId());
                    } else {
                        PersonalHomepageActivity.startActivity((Activity) mContext, userBean.getUserId());
                    }
                }
            }
        }
    };
}
