package com.bravoto.customview.RollPageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bravoto.customview.R;

import java.lang.reflect.Field;

/**
 * A pager of pages (banners, pictures) with an optional page indicator along the bottom edge and
 * optional automatic paging: with a play delay above 0 and more than one page it moves to the
 * next page every delay and starts again after the last one. A finger on the pager pauses the
 * paging until it is lifted. Attributes: rpv_play_delay (ms, default 0 = no automatic paging),
 * rpv_hint_gravity (left, center or right; default center).
 */
public class RollPageView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final FrameLayout mHintContainer;
    private final GestureDetector mGestureDetector;
    private HintView mHintView;
    private int mHintGravity;
    private int mPlayDelay;
    private boolean mIsTouching;
    private PagerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnPageSelectListener mOnPageSelectListener;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1 && !mIsTouching) {
                int next = (mViewPager.getCurrentItem() + 1) % mAdapter.getCount();
                mViewPager.setCurrentItem(next, true);
            }
            schedulePlay();
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            restartPlay();
        }
    };

    public RollPageView(Context context) {
        this(context, null);
    }

    public RollPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RollPageView);
        mPlayDelay = typedArray.getInt(R.styleable.RollPageView_rpv_play_delay, 0);
        int hintGravity = typedArray.getInt(R.styleable.RollPageView_rpv_hint_gravity, 1);
        typedArray.recycle();
        mHintGravity = hintGravity == 0 ? Gravity.LEFT : (hintGravity == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);

        mViewPager = new ViewPager(context);
        mViewPager.setId(ViewCompat.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHintContainer = new FrameLayout(context);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(ALIGN_PARENT_BOTTOM);
        int padding = dip2px(8);
        mHintContainer.setPadding(padding, padding, padding, padding);
        addView(mHintContainer, hintParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    mHintView.setCurrent(position);
                }
                if (mOnPageSelectListener != null) {
                    mOnPageSelectListener.onPageSelected(position);
                }
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    /**
     * Taps are watched here, before the pages see them, so a page that handles its own clicks
     * still reports the tap to the item listener. Touching pauses the automatic paging.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                restartPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        initHint();
        restartPlay();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * The indicator to show, or null for none.
     */
    public void setHintView(HintView hintView) {
        mHintContainer.removeAllViews();
        mHintView = hintView;
        if (hintView instanceof View) {
            mHintContainer.addView((View) hintView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        initHint();
    }

    /**
     * Margins in pixels of the indicator row within this view.
     */
    public void setHintViewMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) mHintContainer.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mHintContainer.setLayoutParams(params);
    }

    /**
     * Time in ms each page stays before the next one comes; 0 or less stops the automatic paging.
     */
    public void setPlayDelay(int playDelay) {
        mPlayDelay = playDelay;
        restartPlay();
    }

    /**
     * Time in ms one page change takes when paging automatically or through setCurrentItem.
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedDurationScroller(getContext(), duration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroll duration.
            e.printStackTrace();
        }
    }

    /**
     * Gallery look with the defaults of the banners: the neighbouring pages show a little at the
     * sides and are slightly smaller.
     */
    public void setRotationViewPageTransformer() {
        setRotationViewPageTransformer(0.85f, false, 0.1f);
    }

    /**
     * Gallery look: the neighbouring pages show at the sides.
     *
     * @param minScale  scale of a page one place away from the centre (the centre page has 1)
     * @param isRotate  whether the side pages also turn about their vertical axis, towards the
     *                  centre
     * @param sideRatio part of this view's width left to the two neighbouring pages together
     */
    public void setRotationViewPageTransformer(float minScale, boolean isRotate, float sideRatio) {
        setClipChildren(false);
        mViewPager.setClipChildren(false);
        mViewPager.setClipToPadding(false);
        mViewPager.setOffscreenPageLimit(2);
        final float ratio = Math.max(0f, Math.min(sideRatio, 0.9f));
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int side = (int) ((right - left) * ratio / 2);
                if (mViewPager.getPaddingLeft() != side) {
                    mViewPager.setPadding(side, 0, side, 0);
                }
            }
        });
        mViewPager.setPageTransformer(false, new RotationPageTransformer(mViewPager, minScale, isRotate));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        mOnPageSelectListener = onPageSelectListener;
    }

    private void initHint() {
        if (mHintView != null) {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            mHintView.initView(count, mHintGravity);
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    private void restartPlay() {
        removeCallbacks(mPlayTask);
        schedulePlay();
    }

    private void schedulePlay() {
        if (mPlayDelay > 0 && mAdapter != null && mAdapter.getCount() > 1 && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(mPlayTask, mPlayDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The page shown now changed (by a swipe, by automatic paging or by code).
     */
    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }

    /**
     * Scales the pages by their distance from the centre, from 1 down to minScale one place away,
     * and optionally turns them towards the centre.
     */
    private static class RotationPageTransformer implements ViewPager.PageTransformer {
        private static final float MAX_ROTATION = 30f;
        private final ViewPager mPager;
        private final float mMinScale;
        private final boolean mIsRotate;

        RotationPageTransformer(ViewPager pager, float minScale, boolean isRotate) {
            mPager = pager;
            mMinScale = minScale;
            mIsRotate = isRotate;
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // The pager measures positions from its left padding edge; shift them so the centred
            // page is at 0.
            int clientWidth = mPager.getMeasuredWidth() - mPager.getPaddingLeft() - mPager.getPaddingRight();
            if (clientWidth > 0) {
                position -= (float) mPager.getPaddingLeft() / clientWidth;
            }
            float distance = Math.min(1f, Math.abs(position));
            float scale = 1f - (1f - mMinScale) * distance;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotY(page.getHeight() / 2f);
            page.setPivotX(position < 0 ? page.getWidth() : (position > 0 ? 0 : page.getWidth() / 2f));
            page.setRotationY(mIsRotate ? -MAX_ROTATION * Math.max(-1f, Math.min(1f, position)) : 0f);
        }
    }

    /**
     * A scroller whose page changes take a fixed time, whatever the distance.
     */
    private static class FixedDurationScroller extends Scroller {
        private final int mDuration;

        FixedDurationScroller(Context context, int duration) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Ease out: fast start, slow end.
                    t -= 1.0f;
                    return t * t * t + 1.0f;
                }
            });
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
