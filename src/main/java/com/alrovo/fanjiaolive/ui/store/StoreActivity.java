/*
 * Store screen with two tabs, vehicles and special numbers, each backed by a StoreFragment that is
 * created on first use and then kept. Fragments are tagged with their tab index as a string ("0"
 * or "1"), and the same strings serve as the fragment type, the tag lookup key and the saved-state
 * match, so tab order and these constants must stay aligned. onClickLeftMenu swaps fragments by
 * hiding the current one and showing or adding the chosen one, and the chosen index is saved so a
 * recreated activity returns to the same tab. The header shows the stored user's avatar and
 * balance, and StoreFragment can ask for the balance to be read again.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.app.Activity;
import android.content.Intent;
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
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.ui.self.MyPropActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class StoreActivity extends BaseActivity
        implements CustomTabLayout.OnClickLeftMenuListener,
        ToolBar.OnLeftClickListener,StoreFragment.OnRefreshBalanceListener{

    /**
     * Tag and type for the vehicle fragment; equals the string form of tab index 0.
     */
    public static final String VEHICLE="0";

    public static final String BEAUTIFUL_NUMBER="1";

    /**
     * 当前界面的 fragment 角标
     */
    private int mCurrentFragmentIndex;

    private CustomTabLayout mCustomTabLayout;

    /**
     * Held so each tab's fragment is created once; after recreation they are restored from the
     * fragment manager.
     */
    private BaseFragment mVehicleFragment,mBeautifulNumberFragment;

    public static void startActivity(Activity mActivity) {
        Intent mIntent = new Intent(mActivity, StoreActivity.class);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar mBar=findViewById(R.id.activity_store_bar);
        mCustomTabLayout=findViewById(R.id.activity_store_tab);
        mCustomTabLayout.setLeftMenu(new String[]{
                GetResourceUtil.getString(R.string.vehicle),
                GlobalConfig.USERNUMBER_NAME});
        mCustomTabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        mCustomTabLayout.setSelectLeftMenu(0);
        mBar.setOnLeftClickListener(this);
        ImageView mHead=findViewById(R.id.activity_store_iv);
        ImageLoadUtil.loadImage(this,UserManager.getInstance().getUserBean().getHeadImg(),mHead);
        TextView mTvBalance=findViewById(R.id.activity_store_tv_balance);
        mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
        findViewById(R.id.activity_store_tv_my_prop).setOnClickListener(this);
        findViewById(R.id.activity_store_tv_pay).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState!=null){
            // After recreation the fragment manager already holds the old fragments, so they are
            // hidden and matched back to the fields by tag. Creating them again would add a second
            // fragment under the same tag while the old one stays in the container.
            mCurrentFragmentIndex=savedInstanceState.getInt("index",0);
            FragmentManager mFragmentManager=getSupportFragmentManager();
            List<Fragment> mFragments=mFragmentManager.getFragments();
            if (!mFragments.isEmpty()){
                FragmentTransaction mTransaction=mFragmentManager.beginTransaction();
                for (int i = 0; i < mFragments.size(); i++) {
                    Fragment mFragment=mFragments.get(i);
                    if (mFragment!=null){
                        mTransaction.hide(mFragment);
                        String className=mFragment.getTag();
                        if (!TextUtils.isEmpty(className)){
                            switch (className){
                                case VEHICLE:
                                    mVehicleFragment=(BaseFragment)mFragment;
                                    break;
                                case BEAUTIFUL_NUMBER:
                                    mBeautifulNumberFragment=(BaseFragment)mFragment;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                mTransaction.commit();
            }
        }
        // Selects the saved tab, or tab 0 on a fresh start.
        mCustomTabLayout.setSelectLeftMenu(mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeftMenu(View v, int index) {
        BaseAppFragment mBaseFragment = null;
        // The index is turned into a string so it can be matched against the tag constants. Any
        // index other than 0 or 1 leaves mBaseFragment null and does nothing.
        switch (String.valueOf(index)) {
            case VEHICLE:
                if (mVehicleFragment==null){
                    mVehicleFragment=StoreFragment.newInstance(VEHICLE);
                }
                mBaseFragment = mVehicleFragment;
                break;
            case BEAUTIFUL_NUMBER:
                if (mBeautifulNumberFragment==null){
                    mBeautifulNumberFragment=StoreFragment.newInstance(BEAUTIFUL_NUMBER);
                }
                mBaseFragment = mBeautifulNumberFragment;
                break;
            default:
                break;
        }
        if (mBaseFragment == null) {
            return;
        }
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction =manager.beginTransaction();
        // Moving to a higher tab slides in from the right, otherwise from the left; the first
        // selection (0 from 0) takes the left-in animation.
        if (mCurrentFragmentIndex<index) {
            transaction.setCustomAnimations(
                    R.anim.translate_right_in,
                    R.anim.translate_left_out);
        } else {
            transaction.setCustomAnimations(
                    R.anim.translate_left_in,
                    R.anim.translate_right_out);
        }
        // The current fragment is found by its index tag. On the first selection none has been
        // added yet, so nothing is hidden.
        Fragment currentFragment=manager.findFragmentByTag(String.valueOf(mCurrentFragmentIndex));
        if (currentFragment!=null&&currentFragment.isAdded()){
            transaction.hide(currentFragment);
        }
        if (mBaseFragment.isAdded()){
            transaction.show(mBaseFragment);
        }else {
            // Added with the tab index as its tag so later lookups by mCurrentFragmentIndex find
            // it.
            transaction.add(R.id.activity_store_fl,mBaseFragment,String.valueOf(index));
        }
        transaction.commit();
        mCurrentFragmentIndex=index;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_store_tv_my_prop:
                //点击我的道具
                MyPropActivity.startActivity(this);
                break;
            case R.id.activity_store_tv_pay:
                //点击充值
                BalanceActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshBalance() {
        TextView mTvBalance=findViewById(R.id.activity_store_tv_balance);
        mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in initData.
        outState.putInt("index",mCurrentFragmentIndex);
    }

    @Override
    public void onClickLeft() {
        finish();
    }
}
