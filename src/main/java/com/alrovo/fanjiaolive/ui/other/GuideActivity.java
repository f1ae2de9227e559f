/*
 * Shows three full-screen guide pages in a ViewPager, with a row of gray dots and a light dot that
 * slides over them as the pages scroll. The light dot's step is measured once after layout as the
 * gap between the first two dots, and each page callback sets its left margin from the page
 * position. The start button appears only on the last page; it leads to login or home depending on
 * the login state, then finishes this screen. While swiping, DepthPageTransformer makes the
 * incoming page on the right fade in and grow in place.
 */
package com.alrovo.fanjiaolive.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页界面
 * 启动APP第一次进入
 */
public class GuideActivity extends BaseActivity {

    public ViewPager guideViewpagerPage;
    public LinearLayout guideLlDots;
    private ImageView guideIvLightDot;
    private TextView guideTvExperience;

    /**
     * The three page views, reused by the adapter on every instantiateItem call.
     */
    public List<View> mViewList;

    private ImageView mOne_dot;
    private ImageView mTwo_dot;
    private ImageView mThree_dot;
    /**
     * Pixel gap between neighbouring dots; it stays 0 until the first layout pass, so the light
     * dot does not move before then.
     */
    private int mDistance;

    private int[] drawableIds;

    /**
     * 启动活动
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        guideViewpagerPage = findViewById(R.id.guide_viewpager_page);
        guideLlDots = findViewById(R.id.guide_ll_dots);
        guideIvLightDot = findViewById(R.id.guide_iv_light_dot);
        guideTvExperience = findViewById(R.id.guide_tv_experience);

        //引导页图片
        mViewList = new ArrayList<>();
        // Three ids for three pages; the loop, the three dots and the position-2 checks all assume
        // exactly three pages.
        drawableIds = new int[]{R.drawable.bg_launcher,R.drawable.bg_launcher,R.drawable.bg_launcher};
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(drawableIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mViewList.add(imageView);
        }
        guideViewpagerPage.setAdapter(new GuidePagerAdatper(mViewList));
        addDots();
        moveDots();
        // true draws pages in reverse order, so the page on the right, which the transformer holds
        // in place, lies under the page sliding away.
        guideViewpagerPage.setPageTransformer(true, new DepthPageTransformer());
        guideTvExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to login, otherwise home; either way the guide
                // is finished so back does not return to it.
                if (!UserManager.getInstance().isLogin()) {
                    LoginActivity.startActivity(GuideActivity.this);
                } else {
                    HomeActivity.startActivity(GuideActivity.this);
                }
                finish();
            }
        });
    }

    /**
     * 添加灰色小点
     */
    private void addDots() {
        mOne_dot = new ImageView(this);
        mOne_dot.setImageResource(R.drawable.icon_gray_dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same params object, with a 40 px right margin, is shared by all three dots.
        params.setMargins(0, 0, 40, 0);
        guideLlDots.addView(mOne_dot, params);

        mTwo_dot = new ImageView(this);
        mTwo_dot.setImageResource(R.drawable.icon_gray_dot);
        guideLlDots.addView(mTwo_dot, params);

        mThree_dot = new ImageView(this);
        mThree_dot.setImageResource(R.drawable.icon_gray_dot);
        guideLlDots.addView(mThree_dot, params);

        setClickListener();
    }

    /**
     * 给三个灰色小点设置点击监听
     */
    private void setClickListener() {
        // Each dot jumps straight to its page; indexes 0 to 2 match the order in which the dots
        // were added.
        mOne_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideViewpagerPage.setCurrentItem(0);
            }
        });

        mTwo_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideViewpagerPage.setCurrentItem(1);
            }
        });

        mThree_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideViewpagerPage.setCurrentItem(2);
            }
        });
    }

    /**
     * 移动的小黑点
     */
    private void moveDots() {
        guideIvLightDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Children 0 and 1 are the first two gray dots, so this is one dot step, e.g. a 20
                // px dot plus its 40 px margin gives 60; the listener removes itself so the step
                // is measured once.
                mDistance = guideLlDots.getChildAt(1).getLeft() - guideLlDots.getChildAt(0).getLeft();
                guideIvLightDot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        guideViewpagerPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left and positionOffset the swipe fraction, e.g.
                // step 60 at position 1 with offset 0.5 gives a margin of 90, halfway between the
                // second and third dots.
                float leftMargin = mDistance * (position + positionOffset);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideIvLightDot.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                guideIvLightDot.setLayoutParams(params);
                // While dragging from the second page to the third, position stays 1, so the
                // button shows only once the last page is reached.
                if (position == 2) {
                    guideTvExperience.setVisibility(View.VISIBLE);
                }
                if (position != 2) {
                    if (guideTvExperience.getVisibility() == View.VISIBLE) {
                        guideTvExperience.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the light dot to the selected page's slot, e.g. page 2 with step 60 gives
                // 120.
                float lefMargin = mDistance * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideIvLightDot.getLayoutParams();
                params.leftMargin = (int) lefMargin;
                guideIvLightDot.setLayoutParams(params);
                if (position == 2) {
                    guideTvExperience.setVisibility(View.VISIBLE);
                }
                if (position != 2) {
                    if (guideTvExperience.getVisibility() == View.VISIBLE) {
                        guideTvExperience.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Serves the prebuilt views directly, so each view is also the key object returned from
     * instantiateItem.
     */
    public class GuidePagerAdatper extends PagerAdapter {
        private List<View>mViewList;
        public GuidePagerAdatper(List<View>viewList){
            mViewList=viewList;
        }
        @Override
        public int getCount() {
            return mViewList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            // Removes the view from the container but keeps it in the list, so it can be added
            // again when the page comes back.
            container.removeView(mViewList.get(position));
        }
    }

    /**
     * Leaves the current page and pages to its left unchanged, while a page on the right stays in
     * place, fading in and growing from 75% to full size as its position goes from 1 to 0.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
