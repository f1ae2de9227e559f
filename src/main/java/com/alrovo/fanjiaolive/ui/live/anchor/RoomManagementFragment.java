/*
 * Shows room moderation lists as tabs above a child-fragment container: anchors get manager, mute
 * list and blacklist tabs, others only the last two. Each list is a child fragment created on its
 * first selection and added with its tab key as the tag; after that it is hidden or shown, never
 * replaced. Tab positions map to fixed keys "0" to "2", with non-anchor positions shifted up by
 * one. mCurrentFragmentIndex holds that key as a number, so it can be saved in onSaveInstanceState
 * and used to find the fragment to hide. After recreation, initData finds the restored children by
 * tag and reselects the saved tab.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.self.BlackListFragment;
import com.alrovo.fanjiaolive.ui.self.ShutUpListFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 房间管理
 */
public class RoomManagementFragment extends BaseFragment {

    /**
     * Key of the visible list (0 manager, 1 mute, 2 blacklist), not the tab position; it is 0
     * before any selection.
     */
    private int mCurrentFragmentIndex;
    /**
     * Cached child fragments, reassigned from the restored children after recreation so that
     * selection shows them instead of adding new copies.
     */
    private BaseFragment mShutUpFragment;
    private BaseFragment mBlackListFragment;
    private BaseFragment mManagerFragment;

    private CustomTabLayout mCustomTabLayout;

    private boolean mIsAnchor;

    private String mRoomNumber;

    /**
     * Opens for the current user's own room in anchor mode.
     */
    public static RoomManagementFragment newInstance() {
        return newInstance(UserManager.getInstance().getUserBean().getRoomNumber(), true);
    }

    public static RoomManagementFragment newInstance(String roomNumber, boolean isAnchor) {

        Bundle args = new Bundle();
        args.putString("roomNumber", roomNumber);
        args.putBoolean("isAnchor", isAnchor);
        RoomManagementFragment fragment = new RoomManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the room number stays null and mIsAnchor stays false, which gives the
        // two-tab layout.
        if (getArguments() != null) {
            mRoomNumber = getArguments().getString("roomNumber");
            mIsAnchor = getArguments().getBoolean("isAnchor");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mCustomTabLayout = view.findViewById(R.id.fragment_room_management_tab);
        // The tab count differs by role; mOnClickLeftMenuListener shifts positions so that keys
        // stay the same either way.
        if (mIsAnchor) {
            mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.manager),
                    GetResourceUtil.getString(R.string.shut_up_list),
                    GetResourceUtil.getString(R.string.black_list)});
        } else {
            mCustomTabLayout.setLeftMenu(new String[]{
                    GetResourceUtil.getString(R.string.shut_up_list),
                    GetResourceUtil.getString(R.string.black_list)});
        }
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        // A tap on the root view goes to onClick, which pops the parent back stack.
        view.setOnClickListener(this);
        mCustomTabLayout.setOnClickLeftMenuListener(mOnClickLeftMenuListener);
        mCustomTabLayout.setSelectLeftMenu(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments this returns before any restoring or tab reselection.
        if (getArguments() == null) {
            return;
        }
        if (savedInstanceState != null) {
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 0);
            FragmentManager fragmentManager = getChildFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Every restored child is hidden first; the reselection at the end shows the saved
                // one.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);

                        String tag = fragment.getTag();
                        if (TextUtils.isEmpty(tag)) {
                            continue;
                        }
                        switch (tag) {
                            case MANAGER: {
                                mManagerFragment = (BaseFragment) fragment;
                                break;
                            }
                            case SHUT_UP: {
                                mShutUpFragment = (BaseFragment) fragment;
                                break;
                            }
                            case BLACK_LIST: {
                                mBlackListFragment = (BaseFragment) fragment;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                fragmentTransaction.commit();
            }
        }
        // Converts the saved key back to a tab position. Example: a non-anchor on the blacklist
        // saved key 2, so tab 1 is selected, and the listener adds 1 to get tag "2". Math.max
        // keeps key 0 from becoming -1.
        mCustomTabLayout.setSelectLeftMenu(mIsAnchor ? mCurrentFragmentIndex : Math.max(mCurrentFragmentIndex - 1, 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_management;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closes this screen by popping one entry of the parent's back stack, and only when an
        // entry exists.
        if (requireFragmentManager().getBackStackEntryCount() > 0) {
            requireFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mCurrentFragmentIndex);
    }

    /**
     * Final fields with literal initializers are compile-time constants, so they can serve as case
     * labels without being static. They also serve as child fragment tags.
     */
    public final String MANAGER = "0";
    public final String SHUT_UP = "1";
    public final String BLACK_LIST = "2";
    private CustomTabLayout.OnClickLeftMenuListener mOnClickLeftMenuListener = (view, index) -> {
        // 非主播没有管理员页，下标后移一位
        if (!mIsAnchor) {
            index = index + 1;
        }
        String tag = String.valueOf(index);
        BaseFragment fragment = null;
        switch (tag) {
            case MANAGER: {
                if (mManagerFragment == null) {
                    mManagerFragment = AdministratorFragment.newInstance();
                }
                fragment = mManagerFragment;
                break;
            }
            case SHUT_UP: {
                if (mShutUpFragment == null) {
                    mShutUpFragment = ShutUpListFragment.newInstance(mRoomNumber);
                }
                fragment = mShutUpFragment;
                break;
            }
            case BLACK_LIST: {
                if (mBlackListFragment == null) {
                    mBlackListFragment = BlackListFragment.newInstance(mRoomNumber);
                }
                fragment = mBlackListFragment;
                break;
            }
            default:
                break;
        }

        if (fragment == null) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // The slide direction comes from comparing keys. Example: from key 1 to 2, the new list
        // enters from the right and the old one leaves to the left.
        if (mCurrentFragmentIndex < index) {
            fragmentTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }
        // The outgoing list is found by its numeric tag. On a non-anchor's first selection, key 0
        // matches no fragment, so nothing is hidden.
        Fragment hideFragment = childFragmentManager.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (hideFragment != null && hideFragment.isAdded()) {
            fragmentTransaction.hide(hideFragment);
        }
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            // Tagging with the key lets the hide lookup above and the restore loop in initData
            // find this fragment later.
            fragmentTransaction.add(R.id.fragment_room_management_fl, fragment, tag);
        }
        fragmentTransaction.commit();
        // Recorded only after a successful switch, so an unmatched key leaves the previous index
        // intact.
        mCurrentFragmentIndex = index;
    };
}
