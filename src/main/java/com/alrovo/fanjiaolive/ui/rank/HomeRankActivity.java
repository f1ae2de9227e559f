/*
 * Hosts two ranking fragments behind a two-item tab layout and swaps them in one frame container.
 * Each tab selection arrives in onClickLeftMenu, which creates the fragment lazily, hides the one
 * tagged with the previous index and shows or adds the new one under its index string as tag.
 * Those tags, "0" and "1", equal ANCHOR and USER. After recreation, initData can therefore find
 * the surviving fragments by tag, bind them back to the fields and restore the saved index.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 排行榜的页面，上面可以选择榜单的切换
 */
public class HomeRankActivity extends BaseActivity implements CustomTabLayout.OnClickLeftMenuListener {

    private CustomTabLayout mCustomTabLayout;

    /**
     * Fragment tags and tab indexes as strings: tab 0, the first menu entry, holds the anchor
     * fragment and tab 1 the user fragment.
     */
    public static final String ANCHOR = "0";
    public static final String USER = "1";
    /**
     * Index of the tab now shown; it starts at 0, is saved under "index", and drives both the hide
     * lookup and the slide direction.
     */
    private int mCurrentFragmentIndex;
    private BaseFragment mUserFragment;
    private BaseFragment mAnchorFragment;


    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HomeRankActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
        mCustomTabLayout = findViewById(R.id.activity_home_rank_tab);
        // Menu order fixes the indexes: the first string is tab 0 and the second is tab 1,
        // matching ANCHOR and USER.
        mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.popularity_rank), GetResourceUtil.getString(R.string.contribution_rank)});
        mCustomTabLayout.setLineView(R.drawable.bg_white_3cir);
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        mCustomTabLayout.setSelectLeftMenu(0);
        // The return view is the only view this class registers for clicks, and onClick finishes
        // the activity.
        findViewById(R.id.activity_home_rank_return).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only on recreation: the fragment manager already holds the old fragments, so they are
        // hidden and bound to the fields rather than created again by onClickLeftMenu.
        if (savedInstanceState != null) {
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 0);
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            if (!fragmentList.isEmpty()) {
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment != null) {
                        // Hiding every restored fragment leaves the tab selection below to show
                        // just one of them.
                        ft.hide(fragmentList.get(i));
                        String tag = fragment.getTag();
                        if (!TextUtils.isEmpty(tag))
                            switch (tag) {
                                case ANCHOR:
                                    mAnchorFragment = (BaseFragment) fragment;
                                    break;
                                case USER:
                                    mUserFragment = (BaseFragment) fragment;
                                    break;
                            }
                    }
                }
                ft.commit();
            }
        }
        // The fields are filled before this selection, so when it reaches onClickLeftMenu it finds
        // the restored fragments instead of adding new ones under the same tag.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View view , int index) {
        BaseAppFragment fragment = null;
        // The int index is turned into a string to match the tag constants; an index other than 0
        // or 1 leaves fragment null and nothing changes.
        switch (String.valueOf(index)) {
            case ANCHOR:
                if (mAnchorFragment == null)
                    mAnchorFragment = AnchorPodiumRankFragment.newInstance(RankActivity.TYPE_DAY, false, true);
                fragment = mAnchorFragment;
                break;
            case USER:
                if (mUserFragment == null)
                    mUserFragment = UserPodiumRankFragment.newInstance(RankActivity.TYPE_DAY, false, true);
                fragment = mUserFragment;
                break;
        }
        if (fragment == null)
            return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Slide direction follows index order: going from 0 to 1 enters from the right and exits
        // left, while 1 to 0, or reselecting the same tab, uses the opposite pair.
        if (mCurrentFragmentIndex < index)
            ft.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        else
            ft.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        // The previous fragment is found by its index tag rather than through the fields, which
        // also finds fragments restored by the system.
        Fragment f = fm.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (f != null && f.isAdded()) {
            ft.hide(f);
        }

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // This tag is what findFragmentByTag above and the restore loop in initData look up
            // later.
            ft.add(R.id.activity_home_rank_fl, fragment, String.valueOf(index));
        }
        ft.commit();
        // Updated only after the commit is queued, so the direction check and lookup above used
        // the old index.
        mCurrentFragmentIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mCurrentFragmentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_rank;
    }

    /**
     * Any click routed here closes the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }
}
