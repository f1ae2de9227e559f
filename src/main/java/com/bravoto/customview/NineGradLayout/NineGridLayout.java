/*
 * Lays out a list of image URLs as a grid of reused ImageViews and opens a full-screen pager when
 * one is tapped. setList picks one of three layouts by list size: a single image, four images
 * placed two per row, or any other count in three columns. Each layout reuses existing children,
 * creates missing ones and hides the surplus instead of removing them. setItemLayout then sets
 * each cell's margins from its slot, and subclasses load the pictures through the three abstract
 * show methods. Each cell's tag holds its URL index, which the shared click listener reads to
 * report the tap or open the preview.
 */
package com.bravoto.customview.NineGradLayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bravoto.customview.R;
import com.bravoto.customview.RollPageView.RollPageView;
import com.bravoto.customview.RollPageView.adapter.StaticPagerAdapter;
import com.bravoto.customview.RollPageView.hintview.ColorPointHintView;

import java.util.List;

public abstract class NineGridLayout extends GridLayout {

    /**
     * Height given to the lone image in the one-image layout; the XML attribute oneImageMaxSize
     * replaces the 200dp default.
     */
    private int mOneImageMaxSize = dip2px(200); //单张图时，图最大显示
    /**
     * Gap between neighbouring cells; setItemLayout gives each side of a gap half of it, so an odd
     * value loses a pixel, e.g. 15 gives 7 + 7 = 14.
     */
    private int mSpacing; // 图与图间隔
    /**
     * Side of every square cell in the four-image and three-column layouts, derived in init from
     * mContentWidth.
     */
    private int mSingleSize;//每张图显示的大小
    private int mContentWidth;//容器的宽度
    /**
     * Current URLs, also read by the click listener and the popup adapter; null or empty hides the
     * whole view.
     */
    private List<String> mUrls;
    private OnClickImageListener mOnClickImageListener;
    /**
     * Caller-supplied index, such as the list row holding this grid, passed back unchanged to
     * OnClickImageListener.
     */
    private int mParentPosition;

    /**
     * 图片每次加载都调用此方法
     */
    public abstract void showImage(ImageView imageView, String url, int Size);

    /**
     * 单图时调用此方法
     */
    public abstract void showOneImage(ImageView imageView, String url, int intrinsicWidth, int intrinsicHeight);

    /**
     * 点击图片预览
     */
    public abstract void showBigImage(ImageView imageView, String url);


    /**
     * 构造函数
     */
    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Sizes the cells from the full screen width, not the measured width, so the context must be
     * an Activity or the cast below throws.
     */
    private void init(Context context, AttributeSet attrs) {
        //获取参数
        int marginLeft = 0;
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
            mOneImageMaxSize = typedArray.getDimensionPixelSize(R.styleable.NineGridLayout_oneImageMaxSize, dip2px(200));
            mSpacing = typedArray.getDimensionPixelSize(R.styleable.NineGridLayout_spacing, 0);
            marginLeft = typedArray.getDimensionPixelSize(R.styleable.NineGridLayout_leftRightMargin, 0);
            typedArray.recycle();
        }

        //设置铺满两边
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mContentWidth = screenWidth - marginLeft - getPaddingLeft() - getPaddingRight();
        // leftRightMargin is subtracted once. Example: screen 1080px, margin 30, no padding and
        // spacing 15 give content width 1050 and cell size (1050 - 30) / 3 = 340.
        mSingleSize = (mContentWidth - mSpacing * 2) / 3;
        setColumnCount(3);
    }
    /**
     * 将照片url 集合传入
     */
    public void setList(List<String> urlList, int position) {
        // List and position are stored before the empty check, so the click listener and pager
        // always see the latest list, even a null one.
        mUrls = urlList;
        mParentPosition = position;
        if (null == urlList || urlList.isEmpty()) {
            setEmptyLayout();
            return;
        }
        //重置ninegridlayout
        if (getVisibility() != VISIBLE) {
            // An earlier empty list left the view GONE, so it is made visible again.
            setVisibility(VISIBLE);
        }

        // Only sizes exactly 1 and 4 get their own layouts; every other size, including more than
        // nine, goes to the three-column layout.
        if (mUrls.size() == 1) {
            setOneImageLayout(mUrls.get(0));
        } else if (mUrls.size() == 4) {
            setFourImageLayout(urlList);
        } else {
            setMoreImageLayout(urlList);
        }
    }

    /**
     * 图片集合为空时进行的操作
     */
    private void setEmptyLayout() {
        // Children are cleared and hidden rather than removed so the next setList can reuse them.
        setVisibility(GONE);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null) {
                getChildAt(i).setImageDrawable(null);
                getChildAt(i).setOnClickListener(null);
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * 一张图片的情况
     */
    private void setOneImageLayout(final String url) {
        //重置imageview
        final ImageView imageView;
        LayoutParams layoutParams;
        // Child 0 is reused when present; a new one gets tag 0, the only URL index in this layout.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            imageView = new ImageView(getContext());
            imageView.setTag(R.id.nine_grid_image, 0);
            layoutParams = new LayoutParams();
            addView(imageView, layoutParams);
        } else {
            imageView = getChildAt(0);
            imageView.setVisibility(VISIBLE);
            layoutParams = (LayoutParams) imageView.getLayoutParams();
        }
        imageView.setOnClickListener(mOnClickListener);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // Height is fixed while width wraps; with adjusted view bounds and FIT_CENTER the width
        // follows the image's aspect ratio.
        layoutParams.height = mOneImageMaxSize;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        setItemLayout(1, 1, 0, layoutParams);

        // 加载图片
        showOneImage(imageView, url, mContentWidth, mOneImageMaxSize);

        //重置其他的imageview
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) != null) {
                getChildAt(i).setImageDrawable(null);
                getChildAt(i).setOnClickListener(null);
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * 4张图片的情况
     */
    private void setFourImageLayout(List<String> urlList) {
        LayoutParams layoutParams;
        ImageView imageView;

        //重置其他的imageview
        int columnCount = 2;
        int urlIndex = 0;
        // Walks five slots, columnCount * columnCount + 1, because slot 2 is kept empty and the
        // four URLs go to slots 0, 1, 3 and 4.
        for (int i = 0; i < columnCount * columnCount + 1; i++) {

            if (getChildCount() > i && getChildAt(i) != null) {
                imageView = getChildAt(i);
                layoutParams = (LayoutParams) imageView.getLayoutParams();
                imageView.setVisibility(VISIBLE);
            } else {
                imageView = new ImageView(getContext());
                imageView.setTag(R.id.nine_grid_image, i);
                layoutParams = new LayoutParams();
                addView(imageView, layoutParams);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(false);
            layoutParams.width = mSingleSize;
            layoutParams.height = mSingleSize;

            // urlIndex is not advanced here, so the next slot gets the third URL.
            if (i == 2) {//第三张不显示
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.GONE);
            } else {
                // 点击位置对应图片在集合中的下标
                imageView.setTag(R.id.nine_grid_image, urlIndex);
                imageView.setOnClickListener(mOnClickListener);
                // With i as the slot, slots 0 and 1 land in row 1 and slots 3 and 4 in row 2; e.g.
                // slot 3 has column 3 % 3 = 0 and row (3 + 1) / 3 = 1 plus one for the remainder =
                // 2, the last row, so top margin mSpacing / 2 and bottom 0.
                setItemLayout(2, 2, i, layoutParams);
                showImage(imageView, urlList.get(urlIndex), mSingleSize);
                urlIndex++;
            }
        }

        // Children past the five slots, left from an earlier larger list, are hidden.
        if (getChildCount() > urlList.size() + 1) {
            for (int i = urlList.size() + 1; i < getChildCount(); i++) {
                if (getChildAt(i) != null) {
                    getChildAt(i).setImageDrawable(null);
                    getChildAt(i).setOnClickListener(null);
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 除1张和4张以外的情况
     */
    private void setMoreImageLayout(List<String> urlList) {
        // 处理
        int columnCount = 3;
        // Row count is the ceiling of size / 3, e.g. 5 URLs give 1 plus one for the remainder = 2
        // rows; setItemLayout needs it to find the last row.
        int rowSize = urlList.size() / columnCount;
        if (urlList.size() % columnCount > 0) {
            rowSize++;
        }

        LayoutParams layoutParams;
        ImageView imageView;
        //重置imageview
        for (int i = 0; i < urlList.size(); i++) {
            if (getChildCount() > i && getChildAt(i) != null) {
                imageView = getChildAt(i);
                layoutParams = (LayoutParams) imageView.getLayoutParams();
                imageView.setVisibility(VISIBLE);
            } else {
                imageView = new ImageView(getContext());
                imageView.setTag(R.id.nine_grid_image, i);
                layoutParams = new LayoutParams();
                addView(imageView, layoutParams);
            }
            // The tag is reset on reused views too, since the four-image layout may have left a
            // different index, e.g. slot 3 tagged with URL index 2.
            imageView.setTag(R.id.nine_grid_image, i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(false);
            layoutParams.width = mSingleSize;
            layoutParams.height = mSingleSize;

            //重新设置
            imageView.setOnClickListener(mOnClickListener);
            setItemLayout(3, rowSize, i, layoutParams);
            showImage(imageView, urlList.get(i), mSingleSize);
        }
        // Children left from a longer earlier list are cleared and hidden.
        if (getChildCount() > urlList.size()) {
            for (int i = urlList.size(); i < getChildCount(); i++) {
                if (getChildAt(i) != null) {
                    getChildAt(i).setImageDrawable(null);
                    getChildAt(i).setOnClickListener(null);
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 设置图片的外边距，通过判断是否处于边界来进行外边距设置
     * @param type 布局类型，1 为单张图
     * @param rowSize 总行数
     * @param currentPosition 当前图在九宫格中的位置
     * @param layoutParams 此时pic的布局
     */
    private void setItemLayout(int type, int rowSize, int currentPosition, LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        //当单张时，无外边距
        if (type == 1) {
            layoutParams.setMargins(0, 0, 0, 0);
            return;
        }
        //左右外边距，取决于其所处列的位置
        int columnPosition = currentPosition % 3; // 列位置
        // rowPosition is 1-based, the ceiling of (currentPosition + 1) / 3, and columns are always
        // counted modulo 3 whatever the type; e.g. position 4 gives 5 / 3 = 1 with remainder 2, so
        // row 2, and column 4 % 3 = 1, the middle, which gets half spacing on both sides.
        int rowPosition = (currentPosition + 1) / 3;// 行位置
        if ((currentPosition + 1) % 3 > 0) {
            rowPosition++;
        }

        // Outer edges get no margin and inner edges half the spacing, so two neighbours together
        // leave mSpacing between them.
        if (columnPosition == 0) { //处于第一列
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = mSpacing / 2;
        } else if (columnPosition == (3 - 1)) {// 处于后一列
            layoutParams.leftMargin = mSpacing / 2;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = mSpacing / 2;
            layoutParams.rightMargin = mSpacing / 2;
        }

        //上下边距，取决于其所处行的位置
        if (rowSize == 1) { // 只有一行
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
        } else if (rowPosition == 1) { //处于第一行

            layoutParams.bottomMargin = mSpacing / 2;
            layoutParams.topMargin = 0;
        } else if (rowPosition == rowSize) { //处于后一行
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = mSpacing / 2;
        } else {
            layoutParams.bottomMargin = mSpacing / 2;
            layoutParams.topMargin = mSpacing / 2;
        }
    }

    // 返回View
    @Override
    public ImageView getChildAt(int index) {
        // Every child is cast to ImageView, so adding any other kind of child makes this throw
        // ClassCastException.
        return (ImageView) super.getChildAt(index);
    }

    /**
     * 图片点击时的点击事件
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //防空判断
            if (mUrls == null) {
                return;
            }
            //获取位置
            int currentPosition = (int) v.getTag(R.id.nine_grid_image);
            // A listener returning true takes over the tap; false or no listener falls through to
            // the built-in preview.
            if (currentPosition < mUrls.size()) {
                //回调监听
                if (null != mOnClickImageListener) {
                    //如果返回true, 代表会接管处理, 不执行下面
                    if (mOnClickImageListener.onClickImage(mParentPosition, currentPosition)) {
                        return;
                    }
                }
                // 放大预览
                showBigImg(currentPosition);
            }
        }
    };

    /**
     * 放大预览
     */
    private void showBigImg(int position) {
        //显示PopupWindow
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_big_img, null);
        // Full-screen, focusable popup that accepts outside touches; with clipping off it is not
        // held inside the screen bounds.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);

        RollPageView pager = contentView.findViewById(R.id.pop_big_img_rp);
        pager.setAnimationDurtion(500);
        // The adapter gets the popup so that tapping any page dismisses it.
        pager.setAdapter(new ImgsNormalAdapter(popupWindow));
        pager.setHintView(new ColorPointHintView(getContext(), Color.WHITE, 0x00FFFFFF));
        pager.setHintViewMargin(0, 0, 0, 100);

        ViewPager viewPager = pager.getViewPager();
        // The tapped index is added to the pager's current item rather than set as an absolute
        // page, so it counts from wherever RollPageView left the pager after setAdapter.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + position);
        // Anchored to this view and centred with no offset.
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * 每张图片的点击事件
     */
    public interface OnClickImageListener {
        /**
         * parentPosition is the value given to setList and i is the URL index; returning true
         * skips the built-in preview.
         */
        boolean onClickImage(int parentPosition, int i);
    }

    public void setOnClickImageListener(OnClickImageListener listener) {
        mOnClickImageListener = listener;
    }

    private class ImgsNormalAdapter extends StaticPagerAdapter {
        private PopupWindow mPopupWindow;

        public ImgsNormalAdapter(PopupWindow pop) {
            mPopupWindow = pop;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // Pages read mUrls when they are built, not when the popup opened.
            showBigImage(imageView, mUrls.get(position));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();

                }
            });
            return imageView;
        }

        @Override
        public int getCount() {
            // With no list the pager has no pages.
            if (mUrls != null) {
                return mUrls.size();
            }
            return 0;
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 15dp at
        // density 2.75 is 41.25 + 0.5, giving 41, and 200dp at density 1.5 gives 300.
        return (int) (dpValue * scale + 0.5f);
    }

}
