/*
 * Hosts a tabbed panel for an anchor, with a tab bar on top and one container below in which lists
 * for online users, VIP seats, contribution and rich rankings and a fans group are swapped. Each
 * child fragment is built lazily on its first selection and added under a tag equal to its tab
 * index. After that it is only hidden and shown, so its state survives tab switches.
 * mCurrentFragmentIndex records which tag is visible; it goes into the saved state, and after
 * recreation initData re-binds the restored children by tag before reselecting that tab. Tapping
 * the root view pops the parent back stack.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.rank.RichRankListFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class AnchorVipSeatsHomeFragment extends BaseFragment {

    private CustomTabLayout mCustomTabLayout;
    private AnchorMsgBean mAnchorMsgBean;
    /**
     * Cached child fragments, one per tab; each stays null until its tab is first chosen or until
     * initData re-binds it from a restored child with the matching tag.
     */
    private BaseFragment mOnlineListFragment;
    private BaseFragment mSeatsListFragment;
    private BaseFragment mFansListFragment;
    private BaseFragment mRichListFragment;
    private BaseFragment mFansGroupFragment;
    /**
     * Index of the visible tab, which is also the tag of its child fragment; it starts at 0.
     */
    private int mCurrentFragmentIndex;
    /**
     * Passed on to FansGroupFragment when that child is first created.
     */
    private boolean mIsJoinFansGroup;
    /**
     * Tab indices kept as strings, because child tags are strings and both the listener and
     * initData switch on string values.
     */
    public final String ONLINE = "0";
    public final String VIP_SEATS = "1";
    public final String FANS_RANK = "2";
    public final String RICH_RANK = "3";
    public final String FANS_GROUP = "4";
    /**
     * Swaps the container to the child for the chosen index; an index outside 0 to 4 leaves
     * baseAppFragment null, and the early return then changes nothing.
     */
    private CustomTabLayout.OnClickLeftMenuListener mOnClickLeftMenuListener = (v, index) -> {
        BaseAppFragment baseAppFragment = null;
        switch (String.valueOf(index)) {
            case ONLINE:
                if (null == mOnlineListFragment) mOnlineListFragment = OnlineListFragment.newInstance(mAnchorMsgBean.getRoomNumber(),mAnchorMsgBean.getUserId());
                baseAppFragment = mOnlineListFragment;
                break;
            case VIP_SEATS:
                if (null == mSeatsListFragment) mSeatsListFragment = VipSeatsListFragment.newInstance(mAnchorMsgBean.getRoomNumber(),mAnchorMsgBean.getUserId());
                baseAppFragment = mSeatsListFragment;
                break;
            case FANS_RANK:
                if (null == mFansListFragment) mFansListFragment = RichRankListFragment.newInstance("",mAnchorMsgBean.getUserId(),"1");
                baseAppFragment = mFansListFragment;
                break;
            case RICH_RANK:
                if (null == mRichListFragment) mRichListFragment = RichRankListFragment.newInstance("","","1");
                baseAppFragment = mRichListFragment;
                break;
            case FANS_GROUP:
                if (null == mFansGroupFragment) mFansGroupFragment = FansGroupFragment.newInstance(mAnchorMsgBean,mIsJoinFansGroup);
                baseAppFragment = mFansGroupFragment;
                break;
        }
        if (baseAppFragment == null) return;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Slide direction follows tab order: moving from 0 to 2 enters from the right, moving from
        // 2 to 0 enters from the left, and reselecting the current index takes the left branch.
        if (mCurrentFragmentIndex < index) {
            fragmentTransaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }
        // The outgoing child is looked up by tag rather than through the cached fields, so this
        // also finds children that the framework restored.
        Fragment hideFragment = manager.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (hideFragment != null && hideFragment.isAdded()) {
            fragmentTransaction.hide(hideFragment);
        }
        // A child that is already added is only shown again and keeps its state; a new child is
        // added with the index as its tag, so later lookups and restoration can find it.
        if (baseAppFragment.isAdded()) {
            fragmentTransaction.show(baseAppFragment);
        } else {
            fragmentTransaction.add(R.id.fragment_vip_seats_fl, baseAppFragment,String.valueOf(index));
        }
        fragmentTransaction.commit();
        // Updated after the commit, so the next selection hides this child and picks its animation
        // relative to this index.
        mCurrentFragmentIndex = index;
    };

    public static AnchorVipSeatsHomeFragment newInstance(AnchorMsgBean anchorMsgBean) {
        // Defaults isJoinFansGroup to true.
        return newInstance(anchorMsgBean,true);
    }

    public static AnchorVipSeatsHomeFragment newInstance(AnchorMsgBean anchorMsgBean, boolean isJoinFansGroup) {
        Bundle args = new Bundle();
        args.putParcelable("anchorMsgBean",anchorMsgBean);
        args.putBoolean("isJoinFansGroup",isJoinFansGroup);
        AnchorVipSeatsHomeFragment fragment = new AnchorVipSeatsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, null and false.
        if (null != getArguments()) {
            mAnchorMsgBean = getArguments().getParcelable("anchorMsgBean");
            mIsJoinFansGroup = getArguments().getBoolean("isJoinFansGroup");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_seats;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mCustomTabLayout = view.findViewById(R.id.fragment_vip_seats_tab);
        // Four labels are set here, matching indices 0 to 3.
        mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.online),
                GetResourceUtil.getString(R.string.vip_seats),
                GetResourceUtil.getString(R.string.contribution_rank),
                GetResourceUtil.getString(R.string.rich_list)
        });
        mCustomTabLayout.setLineView(com.faceunity.nama.R.color.colorWhite);
        // Root clicks go to onClick, which pops the parent back stack.
        view.setOnClickListener(this);
        mCustomTabLayout.setOnClickLeftMenuListener(mOnClickLeftMenuListener);
        mCustomTabLayout.setSelectLeftMenu(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On recreation the child manager already holds the old children; hiding them all and
        // re-binding the cached fields by tag lets the listener show them again instead of adding
        // second copies.
        if (null != savedInstanceState) {
            mCurrentFragmentIndex = savedInstanceState.getInt("index",0);
            FragmentManager manager = getChildFragmentManager();
            List<Fragment> list = manager.getFragments();
            if (!list.isEmpty()) {
                FragmentTransaction transaction = manager.beginTransaction();
                for (int i = 0;i<list.size();i++) {
                    Fragment fragment = list.get(i);
                    if (fragment != null) {
                        transaction.hide(fragment);
                        String tag = fragment.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            switch (tag) {
                                case ONLINE:
                                    mOnlineListFragment = (BaseFragment) fragment;
                                    break;
                                case VIP_SEATS:
                                    mSeatsListFragment = (BaseFragment) fragment;
                                    break;
                                case FANS_RANK:
                                    mFansListFragment = (BaseFragment) fragment;
                                    break;
                                case RICH_RANK:
                                    mRichListFragment = (BaseFragment) fragment;
                                    break;
                                case FANS_GROUP:
                                    mFansGroupFragment = (BaseFragment) fragment;
                                    break;
                            }
                        }
                    }
                }
                transaction.commit();
            }
        }
        // Reselects the saved tab, which is 0 on a fresh start, after the children are set up.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Pops only when the parent back stack has an entry, so a tap on an empty stack does
        // nothing here.
        int stackCount = requireFragmentManager().getBackStackEntryCount();
        if (stackCount > 0) requireFragmentManager().popBackStack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData under the same key.
        outState.putInt("index",mCurrentFragmentIndex);
    }
}
