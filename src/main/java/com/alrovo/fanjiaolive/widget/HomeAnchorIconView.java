/*
 * A RelativeLayout that overlays badge images, each loaded from a URL, on an anchor item. setIcon
 * is the public entry point, and it applies the state badge and the week-star badge. Each badge
 * setter follows one pattern. A null or empty URL hides the badge's view if it exists. Otherwise
 * the ImageView is created on first use, added with layout params sized by mSize, made visible and
 * given the image. Because the views are kept in fields and reused, the same instance can be bound
 * again and again, for example in a recycled list item.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.livebroadcast.qitulive.R;

public class HomeAnchorIconView extends RelativeLayout {

    /**
     * The state, week-star, god and newbie views stay null until their setter first gets a
     * non-empty URL. After that the same view is only shown, hidden or reloaded, never added
     * twice.
     */
    private ImageView mIvDayStar, mIvWeekStar, mIvState, mIvGod, mIvNewbie;

    /**
     * Read from the livingSize attribute. A value of 1 selects the regular label and newbie
     * dimensions, and any other value selects the small ones.
     */
    private int mSize;
    private int dp8, dp9;
    private int mCropMode;

    public HomeAnchorIconView(Context context) {
        this(context, null);
    }

    public HomeAnchorIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAnchorIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeAnchorIconView);
        // Defaults to 1, so a layout without the attribute gets the regular-size badges.
        mSize = a.getInt(R.styleable.HomeAnchorIconView_livingSize, 1);
        mCropMode = a.getInt(R.styleable.HomeAnchorIconView_crop_mode, 0);
        // The TypedArray must be recycled once the attributes are read, because the
        // styled-attribute arrays are pooled.
        a.recycle();

        dp8 = SizeUtil.dip2px(context, 8);
        dp9 = SizeUtil.dip2px(context, 9);
    }

    /**
     * The state badge is applied before the week star, so the state view is added as a child
     * first.
     */
    public void setIcon(String dayIcon, String weekIcon, String state, String god) {
        setStateIcon(state);
        setWeekStarIcon(weekIcon);
    }

    /**
     * 设置状态
     */
    private void setStateIcon(String state) {
        // Clearing the drawable, and not just hiding the view, keeps a reused item from showing
        // the previous anchor's image. When the view was never created there is nothing to do.
        if (TextUtils.isEmpty(state)) {
            if (mIvState != null && mIvState.getParent() != null) {
                mIvState.setImageDrawable(null);
                mIvState.setVisibility(GONE);
            }
        } else {
            // Created once and pinned to the top-left, with a 7dp left and 10dp top margin and the
            // fixed living-icon size. Later calls only toggle visibility and reload the image.
            if (mIvState == null) {
                mIvState = new ImageView(getContext());
                LayoutParams mIconLayoutParams = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.living_icon_width),
                        getResources().getDimensionPixelSize(R.dimen.living_icon_height));
                mIconLayoutParams.addRule(ALIGN_PARENT_LEFT);
                mIconLayoutParams.setMargins(SizeUtil.dip2px(7), SizeUtil.dip2px(10), 0, 0);

                addView(mIvState, mIconLayoutParams);
            }
            mIvState.setVisibility(VISIBLE);

            ImageLoadUtil.loadRoundImage(getContext(), state, 0, mIvState);
        }
    }

    /**
     * 主播標籤
     */
    private void setGodIcon(String god) {
        if (TextUtils.isEmpty(god)) {
            if (mIvGod != null && mIvGod.getParent() != null) {
                mIvGod.setImageDrawable(null);
                mIvGod.setVisibility(GONE);
            }
        } else {
            if (mIvGod == null) {
                mIvGod = new ImageView(getContext());
                mIvGod.setId(View.generateViewId());

                LayoutParams mIcon2LayoutParams;
                // mSize == 1 picks label_icon_width/height. Any other value, such as 2, picks the
                // *_small variants.
                if (mSize == 1) {
                    mIcon2LayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.label_icon_width),
                            getResources().getDimensionPixelSize(R.dimen.label_icon_height));
                } else {
                    mIcon2LayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.label_icon_width_small),
                            getResources().getDimensionPixelSize(R.dimen.label_icon_height_small));
                }
                // With no alignment rule the badge sits at the layout's top-left corner, offset
                // 4dp from the left and the top.
                mIcon2LayoutParams.setMargins(SizeUtil.dip2px(4), SizeUtil.dip2px(4), 0, 0);
                addView(mIvGod, mIcon2LayoutParams);
            }
            mIvGod.setVisibility(VISIBLE);

            ImageLoadUtil.loadImage(getContext(), god, mIvGod);
        }
    }

    /**
     * 设置周星
     */
    private void setWeekStarIcon(String weekStar) {
        if (TextUtils.isEmpty(weekStar)) {
            if (mIvWeekStar != null && mIvWeekStar.getParent() != null) {
                mIvWeekStar.setImageDrawable(null);
                mIvWeekStar.setVisibility(GONE);
            }
        } else {

            if (mIvGod == null || mIvGod.getVisibility() != View.VISIBLE) {
                if (mIvWeekStar != null && mIvWeekStar.getParent() != null) {
                    mIvWeekStar.setImageDrawable(null);
                    mIvWeekStar.setVisibility(GONE);
                }
            }

            // Created the same way as the god badge: sized by mSize, at the top-left with 4dp
            // margins, and with no alignment rule.
            if (mIvWeekStar == null) {
                mIvWeekStar = new ImageView(getContext());

                LayoutParams mIconLayoutParams;
                if (mSize == 1) {
                    mIconLayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.label_icon_width),
                            getResources().getDimensionPixelSize(R.dimen.label_icon_height));
                } else {
                    mIconLayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.label_icon_width_small),
                            getResources().getDimensionPixelSize(R.dimen.label_icon_height_small));
                }

                mIconLayoutParams.setMargins(SizeUtil.dip2px(4), SizeUtil.dip2px(4), 0, 0);
                addView(mIvWeekStar, mIconLayoutParams);
            }
            mIvWeekStar.setVisibility(VISIBLE);

            ImageLoadUtil.loadImage(getContext(), weekStar, mIvWeekStar);
        }
    }

    /**
     * 设置新人或日星斗星
     */
    private void setNewbieIcon(String newbie) {
        if (TextUtils.isEmpty(newbie)) {
            if (mIvNewbie != null && mIvNewbie.getParent() != null) {
                mIvNewbie.setImageDrawable(null);
                mIvNewbie.setVisibility(GONE);
            }
        } else {
            if (mIvNewbie == null) {
                mIvNewbie = new ImageView(getContext());

                LayoutParams mIconLayoutParams;
                if (mSize == 1) {
                    mIconLayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.newbie_icon_width),
                            getResources().getDimensionPixelSize(R.dimen.newbie_icon_height));
                } else {
                    mIconLayoutParams = new LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.newbie_icon_width_small),
                            getResources().getDimensionPixelSize(R.dimen.newbie_icon_height_small));
                }

                // Anchored to the bottom-right corner with no margins, unlike the other badges,
                // which sit at the top-left.
                mIconLayoutParams.addRule(ALIGN_PARENT_RIGHT);
                mIconLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

                addView(mIvNewbie, mIconLayoutParams);
            }
            mIvNewbie.setVisibility(VISIBLE);
            ImageLoadUtil.loadImage(getContext(), newbie, mIvNewbie);
        }
    }


}
