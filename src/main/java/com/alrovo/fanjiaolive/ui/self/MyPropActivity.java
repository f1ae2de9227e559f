/*
 * Hosts the user's prop pages as fragments in one container, switched from the left menu of
 * CustomTabLayout. Each fragment is added once, tagged with its tab index, and afterwards is only
 * hidden or shown. The current index is saved with the instance state. After recreation, the
 * restored fragments are hidden, bound back to their fields by tag, and the saved tab is selected
 * again.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyPropActivity extends BaseActivity implements CustomTabLayout.OnClickLeftMenuListener {
    /**
     * These strings serve both as fragment tags and as the string form of the menu index, so
     * onClickLeftMenu and the restore code map index 0, 1 and 2 onto them.
     */
    public final static String MY_VEHICLE = "0";//我的座驾
    public final static String MY_BEAUTIFUL_NUMBER = "1";//我的靓号
    public final static String MY_NOBILITY = "2";//我的贵族

    private BaseFragment mBeautifulFragment;
    private BaseFragment mVehicleFragment;
    private BaseFragment mNobilityFragment;
    private CustomTabLayout mCustomTabLayout;
    /**
     * Index of the page now shown. It also decides the slide direction and which tag to hide on
     * the next switch.
     */
    private int mCurrentFragmentIndex;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyPropActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_tab_fl_bgf5;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setTitleContent(GetResourceUtil.getString(R.string.my_prop));

        mCustomTabLayout = findViewById(R.id.common_tab);
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        // Menu labels follow the order of the index constants: the vehicle label at 0 and the
        // number name at 1.
        mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.vehicle), GlobalConfig.USERNUMBER_NAME});
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        mCustomTabLayout.setSelectLeftMenu(0);

        toolBar.setOnLeftClickListener(this::finish);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // After recreation the fragment manager already holds the old fragments. Each one is
        // hidden so none stays visible over another, and is stored in its field so onClickLeftMenu
        // reuses it instead of adding a second fragment with the same tag.
        if (savedInstanceState != null) {
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 0);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                        String tag = fragment.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            // Fragments whose tag is not one of the three constants are hidden but
                            // not stored in any field.
                            int viewPageIndex = -1;
                            switch (tag) {
                                case MY_VEHICLE:
                                    viewPageIndex = 0;
                                    break;
                                case MY_BEAUTIFUL_NUMBER:
                                    viewPageIndex = 1;
                                    break;
                                case MY_NOBILITY:
                                    viewPageIndex = 2;
                                    break;
                            }
                            switch (viewPageIndex) {
                                case 0:
                                    mVehicleFragment = (BaseFragment) fragment;
                                    break;
                                case 1:
                                    mBeautifulFragment = (BaseFragment) fragment;
                                    break;
                                case 2:
                                    mNobilityFragment = (BaseFragment) fragment;
                                    break;
                            }
                        }
                    }
                }
                // A failing commit is only printed, so setup still reaches the menu selection
                // below.
                try {
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Selects the saved tab, or tab 0 on a fresh start.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View view, int index) {
        BaseAppFragment selectFragment = null;
        // The index is compared as a string with the tag constants. Any other index leaves
        // selectFragment null, and the click does nothing.
        switch (String.valueOf(index)) {
            case MY_VEHICLE:
                if (mVehicleFragment == null) {
                    mVehicleFragment = MyVehicleFragment.newInstance();
                }
                selectFragment = mVehicleFragment;
                break;
            case MY_BEAUTIFUL_NUMBER:
                if (mBeautifulFragment == null) {
                    mBeautifulFragment = MyBeautifulNumberFragment.newInstance();
                }
                selectFragment = mBeautifulFragment;
                break;
            case MY_NOBILITY:
                if (mNobilityFragment == null) {
                    mNobilityFragment = MyBeautifulNumberFragment.newInstance();
                }
                selectFragment = mNobilityFragment;
                break;
        }
        if (selectFragment == null) return;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Moving to a higher index slides the new page in from the right, for example from 0 to 1;
        // moving to a lower or equal index slides it in from the left.
        if (mCurrentFragmentIndex < index) {
            fragmentTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }
        String currentIndex = String.valueOf(mCurrentFragmentIndex);
        // The page now shown is found by its tag, which is the index it was added with.
        Fragment currentFragment = supportFragmentManager.findFragmentByTag(currentIndex);
        if (currentFragment != null && currentFragment.isAdded()) {
            fragmentTransaction.hide(currentFragment);
        }
        if (selectFragment.isAdded()) {
            fragmentTransaction.show(selectFragment);
        } else {
            // The index string becomes the tag, matching the lookup above and the restore code in
            // initData.
            fragmentTransaction.add(R.id.common_fl, selectFragment, String.valueOf(index));
        }
        // Allowing state loss lets a click after onSaveInstanceState still switch pages without
        // throwing.
        fragmentTransaction.commitAllowingStateLoss();
        mCurrentFragmentIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData to select the same tab again after recreation.
        outState.putInt("index", mCurrentFragmentIndex);
    }
}
