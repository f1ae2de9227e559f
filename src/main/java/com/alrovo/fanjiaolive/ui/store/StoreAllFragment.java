/*
 * Hosts the store screen: a header with the user's avatar and balance, two tabs, and a container
 * that shows one child store page at a time. Tab clicks reach onClickLeftMenu, which creates each
 * child page once, tags it with its tab position as a string, and swaps pages by hiding and
 * showing them rather than replacing them. The selected index is saved with the instance state,
 * and on restore initData finds the children again by those tags. The balance text is re-read from
 * UserManager whenever a BusRefreshBalanceBean arrives on the EventBus.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.view.BaseAppFragment;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshBalanceBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.ui.self.MyPropActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoreAllFragment extends BaseFragment implements CustomTabLayout.OnClickLeftMenuListener, ToolBar.OnLeftClickListener, View.OnClickListener
{
    //当前展示的的fragment索引
    private int mCurrentFragmentIndex;
    //自定义的tabLayout
    private CustomTabLayout mCustomTabLayout;
    //坐骑的Fragment
    private BaseFragment mVehicleFragment;
    //靓号的Fragment
    private BaseFragment mBeautifulNumberFragment;

    /**
     * 坐骑的类型
     */
    public static final String VEHICLE = "0";
    /**
     * 靓号的类型
     */
    public static final String BEAUTIFUL_NUMBER = "1";

    public static StoreAllFragment newInstance()
    {
        return new StoreAllFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_store;
    }

    @Override
    protected void initView(View root)
    {
        super.initView(root);
        ToolBar toolBar = root.findViewById(R.id.activity_store_bar);
        mCustomTabLayout = root.findViewById(R.id.activity_store_tab);
        //设置左侧菜单
        mCustomTabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.vehicle)
                , GlobalConfig.USERNUMBER_NAME});
        //设置下划线
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        //设置左侧菜单的点击事件监听
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        //设置默认
        mCustomTabLayout.setSelectLeftMenu(0);
        //设置标题栏左侧点击监听
        toolBar.setOnLeftClickListener(this);
        //添加用户信息到控件上
        ImageView imageView = root.findViewById(R.id.activity_store_iv);
        // Avatar and balance are read when the view is built; the balance is redrawn on
        // BusRefreshBalanceBean (a purchase in a child tab, or a recharge).
        ImageLoadUtil.loadImage(this, UserManager.getInstance().getUserBean().getHeadImg(), imageView);
        TextView textView = root.findViewById(R.id.activity_store_tv_balance);
        textView.setText(UserManager.getInstance().getUserBean().getBalance());
        //设置事件
        root.findViewById(R.id.activity_store_tv_my_prop).setOnClickListener(this);
        root.findViewById(R.id.activity_store_tv_pay).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; refreshBalance checks for that.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void refreshBalance(BusRefreshBalanceBean bean)
    {
        // The view may not exist yet, or any more.
        if (getView() != null)
        {
            // Nothing is read from the event itself; the balance is re-read from the cached user,
            // which the purchase code updates before it posts.
            TextView textView = getView().findViewById(R.id.activity_store_tv_balance);
            textView.setText(UserManager.getInstance().getUserBean().getBalance());
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        //当前展示的Fragment索引
        if (savedInstanceState != null)
        {
            // Restores the tab that was showing, or 0 (the vehicle tab) if no index was saved.
            mCurrentFragmentIndex = savedInstanceState.getInt("index", 0);
            // The child manager has already re-attached the pages added before. They are hidden
            // first so that no two show at once, and their references are taken back so
            // onClickLeftMenu reuses them instead of adding a second page under the same tag.
            FragmentManager fragmentManager = getChildFragmentManager();
            List<Fragment> list = fragmentManager.getFragments();
            if (!list.isEmpty())
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (int i = 0; i < list.size(); i++)
                {
                    Fragment fragment = list.get(i);
                    if (fragment != null)
                    {
                        transaction.hide(fragment);
                        String tag = fragment.getTag();
                        if (!TextUtils.isEmpty(tag))
                        {
                            // Only tags "0" and "1" are recognised, and these are the tags
                            // onClickLeftMenu gives when it adds a page; a child with any other
                            // tag is hidden but not kept.
                            switch (tag)
                            {
                                case VEHICLE:
                                    mVehicleFragment = (BaseFragment) fragment;
                                    break;
                                case BEAUTIFUL_NUMBER:
                                    mBeautifulNumberFragment = (BaseFragment) fragment;
                                    break;
                            }
                        }
                    }
                }
                transaction.commit();
            }
        }
        // Selects the restored tab in the tab layout; on a fresh start this is 0 again, as already
        // set in initView.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    /**
     * Toolbar left clicks are accepted but do nothing in this fragment.
     */
    @Override
    public void onClickLeft()
    {

    }

    @Override
    public void onClickLeftMenu(View v, int position)
    {
        BaseAppFragment baseAppFragment = null;
        // The int position becomes a string to match VEHICLE ("0") and BEAUTIFUL_NUMBER ("1"); any
        // other position leaves baseAppFragment null and returns before a transaction starts.
        switch (position + "")
        {
            case VEHICLE:
                if (mVehicleFragment == null)
                {
                    mVehicleFragment = StoreFragment.newInstance(VEHICLE);
                }
                baseAppFragment = mVehicleFragment;
                break;
            case BEAUTIFUL_NUMBER:
                if (mBeautifulNumberFragment == null)
                {
                    mBeautifulNumberFragment = StoreFragment.newInstance(BEAUTIFUL_NUMBER);
                }
                baseAppFragment = mBeautifulNumberFragment;
                break;
        }
        if (baseAppFragment == null)
        {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Moving to a higher tab, e.g. from 0 to 1, slides the new page in from the right; moving
        // lower, or reselecting the same tab, uses the left-in pair.
        if (mCurrentFragmentIndex < position)
        {
            transaction.setCustomAnimations(R.anim.translate_right_in, R.anim.translate_left_out);
        }
        else
        {
            transaction.setCustomAnimations(R.anim.translate_left_in, R.anim.translate_right_out);
        }
        // The page now showing is found by using the current index as its tag. On the first click
        // no page exists yet, so nothing is hidden.
        Fragment fragment = fragmentManager.findFragmentByTag(mCurrentFragmentIndex + "");
        if (fragment != null && fragment.isAdded())
        {
            transaction.hide(fragment);
        }
        if (baseAppFragment.isAdded())
        {
            transaction.show(baseAppFragment);
        }
        else
        {
            // The tag is the position string, the key that the lookup above and the restore in
            // initData depend on.
            transaction.add(R.id.activity_store_fl, baseAppFragment, position + "");
        }
        transaction.commit();
        // Updated after the commit so the next click compares its position against the page now
        // shown.
        mCurrentFragmentIndex = position;
    }

    @Override
    public void onClick(View v)
    {
        // Each header button opens its own activity from the host activity; other ids are ignored.
        switch (v.getId())
        {
            case R.id.activity_store_tv_my_prop:
                MyPropActivity.startActivity(mActivity);
                break;
            case R.id.activity_store_tv_pay:
                BalanceActivity.startActivity(mActivity);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in initData under the same "index" key.
        outState.putInt("index", mCurrentFragmentIndex);
    }
}
