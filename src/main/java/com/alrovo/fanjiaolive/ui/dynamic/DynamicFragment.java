/*
 * Hosts the dynamic feed under a tab bar and swaps child list fragments in one container as tabs
 * are chosen. Tab clicks land in onClickLeftMenu. It creates a DynamicListFragment for a tab on
 * first use and tags it with the tab index as a string. It hides the previous page instead of
 * removing it, so each list keeps its state. The selected index is saved with the instance state
 * and read back in initData, which re-binds restored children by tag before selecting the tab
 * again. The camera button on the right opens IssueDynamicActivity.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 动态中心
 */
public class DynamicFragment extends BaseFragment<DynamicViewModel> implements CustomTabLayout.OnClickTabListener {
    /**
     * Tab indices as strings; they double as child fragment tags, because onClickLeftMenu tags
     * each child with String.valueOf(index), so tab 0 gets tag "0".
     */
    public static final String ALL_DYNAMIC = "0";
    public static final String ATTENTION_DYNAMIC = "1";

    private CustomTabLayout mCustomTabLayout;
    private BaseFragment mAllDynamicFragment;
    private BaseFragment mAttentionDynamicFragment;
    /**
     * Index of the tab whose page is visible; it is used to find the page to hide and to choose
     * the slide direction.
     */
    private int mCurrentFragmentIndex;

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_fl;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mCustomTabLayout = view.findViewById(R.id.common_tab);

        mCustomTabLayout.setLeftMenu(new String[]{
                GetResourceUtil.getString(R.string.dynamic)
        });

        // Only anchors get the camera button; for other users no right menu is set.
        if (UserManager.getInstance().getUserBean().isAnchor()) {
            mCustomTabLayout.setRightMenu(new int[]{
                    R.drawable.icon_dynamic_camera
            });
        }

        mCustomTabLayout.setOnClickTabListener(this);

        mCustomTabLayout.setSelectLeftMenu(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);


        // After a restore the child manager already holds the old list fragments, so all are
        // hidden and the fields are pointed at them by tag. The next tab selection then shows the
        // existing fragment instead of adding a second one over it.
        if (savedInstanceState != null) {
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 0);

            FragmentManager fm = getChildFragmentManager();
            List<Fragment> fragments = fm.getFragments();

            if (!fragments.isEmpty()) {
                FragmentTransaction ts = fm.beginTransaction();

                for (int i = 0; i < fragments.size(); i++) {

                    Fragment f = fragments.get(i);
                    if (f != null) {
                        ts.hide(f);

                        String tag = f.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            switch (tag) {
                                case ALL_DYNAMIC:
                                    mAllDynamicFragment = (BaseFragment) f;
                                    break;
                                case ATTENTION_DYNAMIC:
                                    mAttentionDynamicFragment = (BaseFragment) f;
                                    break;
                            }
                        }
                    }

                }

                ts.commit();
            }
        }

        // Re-selects the saved tab, which is 0 on a fresh start.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View view, int index) {

        BaseAppFragment fragment = null;

        // Any index other than 0 or 1 leaves fragment null and returns without a transaction.
        switch (String.valueOf(index)) {
            case ALL_DYNAMIC:
                if (mAllDynamicFragment == null) {
                    mAllDynamicFragment = DynamicListFragment.newInstance(ALL_DYNAMIC);
                }
                fragment = mAllDynamicFragment;
                break;
            case ATTENTION_DYNAMIC:
                if (mAttentionDynamicFragment == null) {
                    mAttentionDynamicFragment = DynamicListFragment.newInstance(ATTENTION_DYNAMIC);
                }
                fragment = mAttentionDynamicFragment;
                break;
        }

        if (fragment == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ts = fm.beginTransaction();

        // Moving to a higher tab, e.g. 0 to 1, slides the new page in from the right; the same or
        // a lower index uses the reverse pair.
        if (mCurrentFragmentIndex < index) {
            ts.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            ts.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }

        // Finds the outgoing page by the tag it was added with; when the chosen tab is already
        // current, this hide is followed by the show below in the same transaction.
        Fragment temp = fm.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (temp != null && temp.isAdded()) {
            ts.hide(temp);
        }

        if (fragment.isAdded()) {
            ts.show(fragment);
        } else {
            ts.add(com.bravoto.lib_base.R.id.common_fl, fragment, String.valueOf(index));
        }

        ts.commit();

        // Updated only after the commit, so the lookup above still used the previous tab.
        mCurrentFragmentIndex = index;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("index", mCurrentFragmentIndex);
    }

    @Override
    public void onClickRightMenu(View view, int index) {
        IssueDynamicActivity.startActivity(mActivity);
    }
}
