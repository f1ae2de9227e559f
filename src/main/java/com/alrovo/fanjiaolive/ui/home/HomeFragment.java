/*
 * Top tab bar with five left tabs and a search icon on the right; each tab position maps to one
 * child fragment whose tag is that position written as a string. onClickLeftMenu creates a child
 * on first use and then hides the previous child and shows or adds the next one in the child
 * FragmentManager, sliding left or right depending on whether the position rises or falls.
 * mCurrentFragmentIndex holds the visible position, is saved in onSaveInstanceState, and on
 * recreation initData binds the restored children to fields by tag, hides them all and asks the
 * tab layout to select the saved index.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class HomeFragment extends BaseFragment implements CustomTabLayout.OnClickTabListener {

    /**
     * Each tag equals its tab position as a string, so a position can be switched on and a child
     * found by String.valueOf of an index.
     */
    private static final String TAG_HALL_FRAGMENT = "0";
    private static final String TAG_HOT_FRAGMENT = "1";
    private static final String TAG_ATTENTION_FRAGMENT = "2";
    private static final String TAG_STORE_FRAGMENT = "3";
    private static final String TAG_LIVE_FRAGMENT = "4";
    private BaseFragment mHallFragment;
    private BaseFragment mHotFragment;
    private BaseFragment mAttentionFragment;
    private BaseFragment mStoreFragment;
    private BaseFragment mLiveFragment;
    /**
     * 当前正在显示的进入 0 1 2 3 4
     */
    private int mCurrentFragmentIndex = 1;
    /**
     * 构建tab对象
     */
    private CustomTabLayout mCustomTabLayout;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_fl;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mCustomTabLayout = view.findViewById(R.id.common_tab);
        mCustomTabLayout.setCHILD_PADDING(SizeUtil.dip2px(12));
        // The order of these labels fixes positions 0 to 4, which must match the tag constants
        // above.
        mCustomTabLayout.setLeftMenu(new String[]{"大厅", "热门", "关注","商城","主播"});
        mCustomTabLayout.setRightMenu(new int[]{R.drawable.icon_home_search});
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mCustomTabLayout.setOnClickTabListener(this);
        if (savedInstanceState != null) {
            // A bundle without the key falls back to the hot tab.
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 1);
            // The child FragmentManager is used only while the fragment is attached.
            if (!isAdded()) {
                return;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                //隐藏所有的fragment，在把对应保存的显示出来
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        //隐藏
                        fragmentTransaction.hide(fragment);
                        //检索对应的tag
                        String findTag = fragment.getTag();
                        //set对应的保存的值
                        if (!TextUtils.isEmpty(findTag)) {
                            switch (findTag) {
                                case TAG_HALL_FRAGMENT:
                                    mHallFragment = (BaseFragment) fragment;
                                    break;
                                case TAG_HOT_FRAGMENT:
                                    mHotFragment = (BaseFragment) fragment;
                                    break;
                                case TAG_ATTENTION_FRAGMENT:
                                    mAttentionFragment = (BaseFragment) fragment;
                                    break;
                                case TAG_STORE_FRAGMENT:
                                    mStoreFragment = (BaseFragment) fragment;
                                    break;
                                case TAG_LIVE_FRAGMENT:
                                    mLiveFragment = (BaseFragment) fragment;
                                    break;

                            }
                        }
                    }
                }
                fragmentTransaction.commit();
            }
        }
        // Runs for both a fresh start and a restore, with the default or saved index.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View v, int position) {
        BaseAppFragment nextFragment = null;
        // Switching on the string lets positions share the tag constants. A position outside 0 to
        // 4 leaves nextFragment null and returns.
        switch (String.valueOf(position)) {
            case TAG_HALL_FRAGMENT:
                if (mHallFragment == null) {
                        mHallFragment = HomeHallFragment.newInstance();
                }
                nextFragment = mHallFragment;
                break;
            case TAG_HOT_FRAGMENT:
                if (mHotFragment == null) {
                    mHotFragment = HomeHotFragment.newInstance();
                }
                nextFragment = mHotFragment;
                break;
            case TAG_ATTENTION_FRAGMENT:
                if (mAttentionFragment == null) {
                    mAttentionFragment = HomeAttentionFragment.newInstance();
                }
                nextFragment = mAttentionFragment;
                break;
            case TAG_STORE_FRAGMENT:
                if (mStoreFragment == null) {
                    mStoreFragment = HomeStoreFragment.newInstance();
                }
                nextFragment = mStoreFragment;
                break;
            case TAG_LIVE_FRAGMENT:
                if (mLiveFragment == null) {
                    mLiveFragment = HomeLiveFragment.newInstance();
                }
                nextFragment = mLiveFragment;
                break;
        }
        if (nextFragment == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction mChildTransaction = fragmentManager.beginTransaction();
        // Example: moving from 1 to 3 slides the new page in from the right and the old one out to
        // the left; moving from 3 to 0, or reselecting the same position, uses the opposite pair.
        if (mCurrentFragmentIndex < position) {
            mChildTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            mChildTransaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }
        //先隐藏上一个fragment
        Fragment current = fragmentManager.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (current != null && current.isAdded()) {
            mChildTransaction.hide(current);
        }
        //显示选中的fragment
        if (nextFragment.isAdded()) {
            mChildTransaction.show(nextFragment);
        } else {
            // A new child is added with its position as tag, which is what later lookups by index
            // and restore rely on.
            mChildTransaction.add(com.bravoto.lib_base.R.id.common_fl, nextFragment, String.valueOf(position));
        }
        // A failing commit is only logged, and mCurrentFragmentIndex then keeps its old value.
        try {
            mChildTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mCurrentFragmentIndex = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the index initData reads back, with 1 as its default.
        outState.putInt("index", mCurrentFragmentIndex);
    }

    @Override
    public void onClickRightMenu(View v, int position) {
        // Position 0 is the single search icon set in initView; other positions do nothing.
        switch (position) {
            case 0:
                SearchActivity.startActivity(mActivity);
                break;
        }
    }
}
