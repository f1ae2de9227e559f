/*
 * Builds a tab bar with a row of text tabs at the left edge (or centered), a row of image buttons
 * packed against the right edge, and an optional indicator view that slides under the chosen tab.
 * setLeftMenu and setRightMenu throw away the old child views and create new ones. onLayout places
 * every child by hand from its measured size. One shared click listener tells tabs from buttons by
 * whether the clicked view is a TextView. The chosen tab is tracked in mSelectIndex: choosing one
 * scales it up and recolors it, scales the previous tab back down, then notifies whichever
 * listeners are set.
 */
package com.alrovo.fanjiaolive.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    : 切换控件，例如 关注 推荐 附近 切换
 */

public class CustomTabLayout extends RelativeLayout {
    /**
     * Tab titles. Each title's array index is stored as the tag of its TextView and is reported
     * back on click.
     */
    private String[] mLeftMenu;
    private int mTitleSize;
    /**
     * Horizontal space in pixels between neighbouring tabs, and also between neighbouring
     * right-hand buttons.
     */
    private int GAP;
    private List<TextView> mTextViews;
    private List<ImageButton> mImageButtons;
    private int CHILD_PADDING;//内边距
    private int LEFT_RIGHT_PADDING;
    private int BOTTOM_GAP;
    private View mLineView;
    /**
     * When true, onLayout centers the whole tab row instead of starting it at LEFT_RIGHT_PADDING.
     */
    private boolean mLeftMenuIsCenter;
    private int mSelectedColor;
    private int mUnSelectedColor;


    /**
     * The padding is applied when each view is created, so a new value only reaches tabs and
     * buttons built afterwards. Call this before setLeftMenu or setRightMenu.
     */
    public void setCHILD_PADDING(int CHILD_PADDING) {
        this.CHILD_PADDING = CHILD_PADDING;
    }

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        BOTTOM_GAP = SizeUtil.dip2px(1);//底部线条与底部的间隙
        LEFT_RIGHT_PADDING = SizeUtil.dip2px(15);//左右内边距
        CHILD_PADDING = SizeUtil.dip2px(3);//资源与背景的间距

        // 按 R.styleable.CustomTabLayout 中的属性下标读取
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout);
        // Without a ctl_background attribute the bar falls back to colorContentTheme.
        int resourceId = array.getResourceId(R.styleable.CustomTabLayout_ctl_background, R.color.colorContentTheme);
        setBackgroundResource(resourceId);

        mLeftMenuIsCenter = array.getBoolean(R.styleable.CustomTabLayout_ctl_left_menu_center, false);
        mSelectedColor = array.getColor(R.styleable.CustomTabLayout_ctl_selected_color, getResources().getColor(R.color.color3));
        mUnSelectedColor = array.getColor(R.styleable.CustomTabLayout_ctl_unselected_color, getResources().getColor(R.color.color9));
        // Stored in pixels and later applied with COMPLEX_UNIT_PX, so the 14dp default is not
        // scaled a second time as sp.
        mTitleSize = array.getDimensionPixelSize(R.styleable.CustomTabLayout_ctl_title_size, SizeUtil.dip2px(14));
        // The default of 20 is raw pixels, not dp.
        GAP = array.getDimensionPixelSize(R.styleable.CustomTabLayout_ctl_gap, 20);
        array.recycle();
    }

    public void setLeftMenu(String[] menu) {
        // A null or empty array is ignored, and the current tabs stay in place.
        if (menu != null && menu.length > 0) {
            mLeftMenu = menu;
            setLeftMenuLayout();
        }
    }

    public void setLineView(int resourceId) {
        // The indicator is created and added only once, at a fixed 10dp by 3dp; later calls just
        // swap its background.
        if (mLineView == null) {
            mLineView = new View(getContext());
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(SizeUtil.dip2px(10), SizeUtil.dip2px(3));//宽高
            addView(mLineView, layoutParams);
        }
        mLineView.setBackgroundResource(resourceId);
    }

    private void setLeftMenuLayout() {
        // After a rebuild no tab is selected, so the next click on any index goes through the full
        // selection path.
        mSelectIndex = -1;
        if (mTextViews == null) {
            mTextViews = new ArrayList<>();
        } else if (!mTextViews.isEmpty()) {
            // Listeners are detached before removal so that old views can no longer reach the
            // shared listener.
            for (View textView : mTextViews) {
                if (textView != null) {
                    textView.setOnClickListener(null);
                    removeView(textView);
                }
            }
            mTextViews.clear();
        }
        for (int i = 0; i < mLeftMenu.length; i++) {
            TextView textView = addTextView(i);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(textView, layoutParams);
            mTextViews.add(textView);
        }
        invalidate();
    }

    private OnClickTabListener mOnClickTabListener;//业务回调监听
    private OnClickLeftMenuListener mOnClickLeftMenuListener;//接口回调左右点击事件
    private OnClickRightMenuListener mOnClickRightMenuListener;

    /**
     * Every tab starts in the unselected color at scale 1. Selection styling is applied only by
     * the click listener.
     */
    private TextView addTextView(int index) {
        TextView textView = new TextView(getContext());
        textView.setText(mLeftMenu[index]);
        // The index is boxed into the tag here and unboxed again in onClick.
        textView.setTag(index);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        textView.setTextColor(mUnSelectedColor);
        textView.setOnClickListener(mOnClickListener);
        textView.setPadding(CHILD_PADDING, CHILD_PADDING, CHILD_PADDING, CHILD_PADDING);
        return textView;
    }


    /**
     * Removes only the right-hand buttons; the tabs and the indicator are left as they are.
     */
    public void clearRightMenu() {
        if (mImageButtons == null || mImageButtons.isEmpty()) {
            return;
        }
        for (int i = 0; i < mImageButtons.size(); i++) {
            ImageButton imageButton = mImageButtons.get(i);
            imageButton.setOnClickListener(null);
            removeView(imageButton);
        }
        mImageButtons.clear();
    }

    public void setRightMenu(int[] rightMenu) {
        if (rightMenu != null && rightMenu.length > 0) {
            setRightMenuLayout(rightMenu);
        }
    }

    private void setRightMenuLayout(int[] rightMenu) {
        if (mImageButtons == null) {
            mImageButtons = new ArrayList<>();
        } else if (!mImageButtons.isEmpty()) {
            for (ImageButton imageButton : mImageButtons) {
                if (imageButton != null) {
                    imageButton.setOnClickListener(null);
                    removeView(imageButton);
                }
            }
            mImageButtons.clear();
        }
        for (int i = 0; i < rightMenu.length; i++) {
            ImageButton imageButton = addImageButton(rightMenu[i], i);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(imageButton, layoutParams);
            mImageButtons.add(imageButton);
        }
        invalidate();
    }

    private ImageButton addImageButton(int id, int index) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setTag(index);
        // id must be a drawable resource that BitmapFactory can decode into a bitmap.
        imageButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setOnClickListener(mOnClickListener);
        imageButton.setPadding(CHILD_PADDING, CHILD_PADDING, CHILD_PADDING, CHILD_PADDING);
        return imageButton;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTextViews != null) {
            int left = LEFT_RIGHT_PADDING, top;
            // Centering example: a bar 1080 wide with three tabs 100 wide each and GAP 20 gives
            // totalWidth 300 and left = (1080 - 300 - 2 * 20) / 2 = 370.
            if (mLeftMenuIsCenter) {
                int totalWidth = 0;
                for (int i = 0; i < mTextViews.size(); i++) {
                    totalWidth += mTextViews.get(i).getMeasuredWidth();
                }
                left = (getMeasuredWidth() - totalWidth - ((mTextViews.size() - 1) * GAP)) / 2;
            }
            for (int i = 0; i < mTextViews.size(); i++) {
                View view = mTextViews.get(i);
                int right = view.getMeasuredWidth();
                top = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
                // With the pivot at bottom center, the 1.2x scale grows the tab upward and equally
                // to both sides, so it stays on the same baseline.
                view.setPivotY(view.getMeasuredHeight());// 设置缩放时中心点位置
                view.setPivotX(view.getMeasuredWidth() / 2);// 设置缩放时中心点位置
                view.layout(left, top, left + right, top + view.getMeasuredHeight());
                left = left + right + GAP;
            }
            // The indicator is laid out only when tabs exist, and always at x 0. The slide
            // animation moves it through the X property, which Android stores as translation, so a
            // relayout at 0 keeps it under the chosen tab.
            if (mLineView != null) {
                top = getMeasuredHeight() - mLineView.getMeasuredHeight() - BOTTOM_GAP;
                mLineView.layout(0, top, mLineView.getMeasuredWidth(), top + mLineView.getMeasuredHeight());
            }
        }


        if (mImageButtons != null) {
            // Buttons are placed right to left, so the first array entry ends up at the far right,
            // LEFT_RIGHT_PADDING from the edge.
            int right = getMeasuredWidth() - LEFT_RIGHT_PADDING, top;
            for (int i = 0; i < mImageButtons.size(); i++) {
                View view = mImageButtons.get(i);
                int width = view.getMeasuredWidth();
                top = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
                view.layout(right - width, top, right, top + view.getMeasuredHeight());
                right = right - width - GAP;
            }
        }
    }


    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the hosting Activity is finishing.
            if (getContext() != null && getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            // ImageButton is not a TextView subclass, so only tabs enter this branch; every other
            // view is treated as a right-hand button.
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                int index = (int) textView.getTag();
                // Clicking the tab that is already selected does nothing and fires no callback.
                if (index != mSelectIndex) {
                    // 上一个选中项恢复
                    if(mSelectIndex >= 0 && mSelectIndex < mTextViews.size()){
                        setDownAnimation(mTextViews.get(mSelectIndex));
                        mTextViews.get(mSelectIndex).setTextColor(mUnSelectedColor);
                    }

                    //当前选中
                    if (mLineView != null) {
                        // Reads the tab's laid-out position, so it needs a finished layout pass;
                        // setSelectLeftMenu posts its click for this reason.
                        float x1 = textView.getX();
                        float width = textView.getWidth();
                        setLineMove(x1,(int)width);
                    }
                    setUpAnimation(textView);
                    textView.setTextColor(mSelectedColor);
                    mSelectIndex = index;
                    // When both the general tab listener and the left-menu listener are set, both
                    // are called, in this order.
                    if (mOnClickTabListener != null) {
                        mOnClickTabListener.onClickLeftMenu(v, index);
                    }
                    if (mOnClickLeftMenuListener != null) {
                        mOnClickLeftMenuListener.onClickLeftMenu(v, index);
                    }

                }

            } else {
                int i = (int) v.getTag();
                if (mOnClickTabListener != null) {
                    mOnClickTabListener.onClickRightMenu(v, i);
                }
                if (mOnClickRightMenuListener != null) {
                    mOnClickRightMenuListener.onClickRightMenu(v, i);
                }
            }
        }
    };

    /**
     * Index of the selected tab. It is -1 from each setLeftMenu until a tab is chosen.
     */
    private int mSelectIndex;

    /**
     * Selects a tab as if the user clicked it, callbacks included. Out-of-range indexes and the
     * index already selected are ignored.
     */
    public void setSelectLeftMenu(final int index) {
        if (mTextViews == null) {
            return;
        }

        if (index != mSelectIndex && index >= 0 && index < mTextViews.size()) {
            // Posting defers the click until after the pending layout, so the tab has a real
            // position and width for the indicator to slide to.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTextViews.get(index).performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void setLineMove(float x1,int width){
        // Centers the indicator under the tab. For example, a tab at x 370 that is 100 wide, with
        // a 30 px indicator, gives 370 + (100 - 30) / 2 = 405. The integer division drops an odd
        // half pixel.
        float finalX = x1 + (width - mLineView.getWidth()) / 2;
        // Animates from the indicator's current X over 300 ms, so it slides over from the previous
        // tab.
        ObjectAnimator animXTab = ObjectAnimator.ofFloat(mLineView, "X", mLineView.getX(), finalX);
        animXTab.setDuration(300);
        animXTab.start();//相对位移动画
    }

    public void setOnClickTabListener(OnClickTabListener listener) {//业务层回调
        this.mOnClickTabListener = listener;
    }

    public void setOnClickLeftMenuListener(OnClickLeftMenuListener listener) {//左接口回调
        this.mOnClickLeftMenuListener = listener;
    }

    public void setOnClickRightMenuListener(OnClickRightMenuListener listener) {//右接口回调
        this.mOnClickRightMenuListener = listener;
    }

    /**
     * Receives both tab clicks and button clicks. The single-method listeners below can be set
     * alongside it, and each one set is called.
     */
    public interface OnClickTabListener {
        void onClickLeftMenu(View v, int i);

        void onClickRightMenu(View v, int i);
    }

    public interface OnClickLeftMenuListener {
        void onClickLeftMenu(View v, int i);
    }

    public interface OnClickRightMenuListener {
        void onClickRightMenu(View v, int i);
    }


    /**
     * Scale of the selected tab. setDownAnimation always runs from this value back to 1.
     */
    private float mScaleF = 1.2F;
    private void setUpAnimation(View v){
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.0F, this.mScaleF})).with(ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.0F, this.mScaleF}));
        set.start();
    }

    private void setDownAnimation(View v){
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(300);
        set1.play(ObjectAnimator.ofFloat(v, "scaleX", new float[]{this.mScaleF, 1.0F})).with(ObjectAnimator.ofFloat(v, "scaleY", new float[]{this.mScaleF, 1.0F}));
        set1.start();
    }

}
