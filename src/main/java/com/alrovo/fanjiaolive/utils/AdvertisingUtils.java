/*
 * Turns a list of BannerBean into a view. getBuilder wraps the list, turning null into an empty
 * list, the setters store options, and getViewBuilder builds from them. Exactly one banner gives a
 * plain ImageView; any other count, zero included, gives a ViewPager whose adapter makes one
 * ImageView per page through the same createImage. Each image reports a click, with its banner and
 * position, to the listener set at the time of the click.
 */
package com.alrovo.fanjiaolive.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ad strip from banners: one image, or a swipeable row of images when there are
 * several, each with rounded corners, and inserts it into a container.
 */
public class AdvertisingUtils {

    public static Builder getBuilder(List<BannerBean> list) {
        return new Builder(list);
    }

    public interface OnClickAdvertisingListener {
        void onClickAdvertising(BannerBean bean, int position);
    }

    public static class Builder {
        private final List<BannerBean> mList;
        private int mAddIndex = -1;
        private ViewGroup.LayoutParams mLayoutParams;
        private ViewGroup mViewGroup;
        private int mRadius;
        private int mLeftPadding;
        private int mRightPadding;
        private OnClickAdvertisingListener mListener;

        private Builder(List<BannerBean> list) {
            // A null list is replaced by an empty one, so getCount and the size check never meet
            // null.
            mList = list == null ? new ArrayList<>() : list;
        }

        /**
         * Child index the strip takes in the container; -1 (the default) appends it.
         */
        public Builder setAddIndex(int addIndex) {
            mAddIndex = addIndex;
            return this;
        }

        public Builder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * The container the strip is added to; without one the strip is only built.
         */
        public Builder setViewGroup(ViewGroup viewGroup) {
            mViewGroup = viewGroup;
            return this;
        }

        /**
         * Corner radius of the images, in px.
         */
        public Builder setRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public Builder setLeftRightPadding(int left, int right) {
            mLeftPadding = left;
            mRightPadding = right;
            return this;
        }

        public Builder setOnClickAdvertisingListener(OnClickAdvertisingListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the strip, adds it to the container when one was set, and returns it.
         */
        public View getViewBuilder(Context context) {
            View view;
            // Only a single banner skips the pager; an empty list gives a ViewPager with no pages.
            if (mList.size() == 1) {
                view = createImage(context, 0);
            } else {
                ViewPager viewPager = new ViewPager(context);
                viewPager.setAdapter(new AdPagerAdapter());
                view = viewPager;
            }
            // Left and right padding come from the builder, while top and bottom keep the view's
            // own values.
            view.setPadding(mLeftPadding, view.getPaddingTop(), mRightPadding, view.getPaddingBottom());
            if (mLayoutParams != null) {
                view.setLayoutParams(mLayoutParams);
            }
            if (mViewGroup != null) {
                // An index below zero or past the child count becomes -1, which addView treats as
                // append. With 3 children, 2 inserts before the third child, 3 appends as the
                // last, and 5 also appends.
                int index = mAddIndex < 0 || mAddIndex > mViewGroup.getChildCount() ? -1 : mAddIndex;
                mViewGroup.addView(view, index);
            }
            return view;
        }

        private ImageView createImage(Context context, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BannerBean bean = mList.get(position);
            // A radius of 0 or less loads the image without rounding.
            if (mRadius > 0) {
                ImageLoadUtil.loadRoundImageCenterCrop(context, bean.getImgPath(), mRadius, imageView,
                        GetResourceUtil.getRandomColorLump(context));
            } else {
                ImageLoadUtil.loadImage(context, bean.getImgPath(), imageView);
            }
            // The listener is read at click time, not when the image is built, so a listener set
            // after building still receives clicks.
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickAdvertising(bean, position);
                }
            });
            return imageView;
        }

        private class AdPagerAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so a page is matched to its object
                // by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = createImage(container.getContext(), position);
                // Each page fills the pager; destroyItem removes this same view when the pager
                // drops the page.
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        }
    }
}
