/*
 * Hosts two tabbed guard lists, each in its own MyGuardFragment: the people guarding the user and
 * the people the user guards. Tab clicks from CustomTabLayout arrive in onClickLeftMenu. It
 * creates the tab's fragment when first needed, hides the current fragment, and shows or adds the
 * new one under a tag equal to its tab index. The selected index is saved across recreation. On
 * restore, initData finds the fragments the FragmentManager kept by those tags, hides them all and
 * reassigns the two fields before reselecting the saved tab, so no duplicate fragments are added.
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
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyGuardActivity extends BaseActivity implements CustomTabLayout.OnClickLeftMenuListener {

    /**
     * Mode values passed to MyGuardFragment. Tab 0 uses GUARD_ME ("1") and tab 1 uses MY_GUARD
     * ("0"), so a tab's index and its mode value differ.
     */
    public static final String GUARD_ME= "1";//守护我的人
    public static final String MY_GUARD= "0";//我守护的人

    private BaseFragment mGuardMeFragment;//守护我的人
    private BaseFragment mMyGuardFragment;//我守护的人

    private CustomTabLayout mCustomTabLayout;
    /**
     * Index of the visible tab and also the tag of its fragment; defaults to 0 and is restored
     * from the "index" key.
     */
    private int mCurrentFragmentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_tab_fl;
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyGuardActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setTitleContent(GetResourceUtil.getString(R.string.my_guard));
        mCustomTabLayout=findViewById(R.id.common_tab);
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.guard_me), GetResourceUtil.getString(R.string.me_guard)});
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        mCustomTabLayout.setSelectLeftMenu(0);
        toolBar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only after recreation can the FragmentManager already hold fragments; on a fresh start
        // both fields stay null and fragments are built on demand.
        if(savedInstanceState!=null){
            mCurrentFragmentIndex = savedInstanceState.getInt("index",0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                        String tag = fragment.getTag();
                        if(!TextUtils.isEmpty(tag)){
                            // Tags are the tab indices given when each fragment was added, so "0"
                            // maps back to the guard-me tab and "1" to the my-guard tab; any other
                            // tag is only hidden.
                            switch (tag){
                                case "0":
                                    mGuardMeFragment = (BaseFragment) fragment;
                                    break;
                                case "1":
                                    mMyGuardFragment = (BaseFragment) fragment;
                                    break;
                            }
                        }
                    }
                }
                fragmentTransaction.commit();
            }
        }
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View menu, int index) {
        // Stays null for an index other than 0 or 1, and the method then returns without touching
        // any fragment.
        BaseAppFragment fragment = null;
        switch (index) {
            case 0:
                if(mGuardMeFragment==null){
                    mGuardMeFragment= MyGuardFragment.newInstance(GUARD_ME);
                }
                fragment= mGuardMeFragment;
                break;
            case 1:
                if(mMyGuardFragment==null){
                    mMyGuardFragment= MyGuardFragment.newInstance(MY_GUARD);
                }
                fragment= mMyGuardFragment;
                break;
        }
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slide direction follows tab movement. Going from 0 to 1 uses
        // translate_right_in/left_out; going back, or reselecting the same tab, uses
        // translate_left_in/right_out.
        if (mCurrentFragmentIndex < index) {
            fragmentTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }

        // The outgoing fragment is looked up by the old index's tag rather than through a field,
        // which also covers fragments recovered after recreation.
        Fragment currentFragment = fragmentManager.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (null != currentFragment && currentFragment.isAdded()) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(com.bravoto.lib_base.R.id.common_fl, fragment, String.valueOf(index));
        }
        fragmentTransaction.commit();
        // Updated only after the transaction is committed, so the direction check and tag lookup
        // above still see the previous tab.
        mCurrentFragmentIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index",mCurrentFragmentIndex);
    }
}
