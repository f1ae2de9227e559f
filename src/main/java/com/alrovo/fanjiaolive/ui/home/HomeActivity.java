/*
 * Hosts four bottom-tab pages (home, dynamic, a store page in the "message" slot, and self) in one
 * container, switching by hide and show so each page keeps its state. A user tap on the RadioGroup
 * calls showFragment with a tag, and mFragmentTag records which tag is visible so the next switch
 * can hide it. That tag is written in onSaveInstanceState and read in initData, where fragments
 * the FragmentManager brought back are bound to the fields by tag instead of being created again.
 * The centre button routes by the user's identity-authentication status, a consumption dialog
 * opens in initView and closes in onStop, and back must be pressed twice within two seconds to
 * exit.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.ConsumptionDialog;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicFragment;
import com.alrovo.fanjiaolive.ui.live.anchor.LiveActivity;
import com.alrovo.fanjiaolive.ui.self.AnchorAuthenticationActivity;
import com.alrovo.fanjiaolive.ui.self.SelfFragment;
import com.alrovo.fanjiaolive.ui.store.StoreAllFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * @Description 首页
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These strings are the FragmentManager tags used both when a page is added and when it is
     * found again after recreation, so each field must always be added under its own tag.
     */
    private static final String TAG_HOME_FRAGMENT = "home";
    private static final String TAG_DYNAMIC_FRAGMENT = "dynamic";
    private static final String TAG_MESSAGE_FRAGMENT = "message";
    private static final String TAG_SELF_FRAGMENT = "self";
    /**
     * 最底下导航栏
     */
    private RadioGroup mRadioGroup;
    /**
     * 首页
     */
    private BaseFragment mHomeFragment;
    /**
     * 动态
     */
    private BaseFragment mDynamicFragment;
    /**
     * 消息栏位，显示商城
     */
    private BaseFragment mStoreFragment;
    /**
     * 个人中心
     */
    private BaseFragment mSelfFragment;
    /**
     * 正在显示的
     */
    private String mFragmentTag;

    private ConsumptionDialog mTipDialog;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.setBlackStatusText(this);
        mRadioGroup = findViewById(R.id.activity_home_rg);
        mRadioGroup.setOnCheckedChangeListener(this);
        // The centre button reports to this activity's onClick, which picks a screen from the
        // user's authentication status.
        findViewById(R.id.activity_home_ib).setOnClickListener(this);

        // The dialog is built and shown each time initView runs; nothing here shows it again after
        // onStop has dismissed it.
        mTipDialog = new ConsumptionDialog(this);
        mTipDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop before initView has run, and isShowing avoids dismissing a
        // dialog that is already closed.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A non-null bundle means the activity is being recreated and the FragmentManager has
        // already re-added the old pages, so they are bound to fields here; adding new ones would
        // stack extra copies in the container.
        if (savedInstanceState != null) {
            //保存的tag
            mFragmentTag = savedInstanceState.getString("fragmentTag");
            FragmentManager fragmentManager = getSupportFragmentManager();
            //恢复保存的fragment
            List<Fragment> fragments = fragmentManager.getFragments();
            // With no restored fragments the fields stay null and nothing is shown, so the next
            // showFragment call creates pages from scratch.
            if (fragments.isEmpty()) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //隐藏所有的fragment，在把对应保存的显示出来
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    //隐藏
                    fragmentTransaction.hide(fragment);
                    //检索对应的tag
                    String findTag = fragment.getTag();
                    //set对应的值
                    if (!TextUtils.isEmpty(findTag)) {
                        // A fragment whose tag matches none of the four stays hidden and is not
                        // bound to any field.
                        switch (findTag) {
                            case TAG_HOME_FRAGMENT:
                                mHomeFragment = (BaseFragment) fragment;
                                break;
                            case TAG_DYNAMIC_FRAGMENT:
                                mDynamicFragment = (BaseFragment) fragment;
                                break;
                            case TAG_MESSAGE_FRAGMENT:
                                mStoreFragment = (BaseFragment) fragment;
                                break;
                            case TAG_SELF_FRAGMENT:
                                mSelfFragment = (BaseFragment) fragment;
                                break;
                        }
                    }
                }
            }
            //显示存储的
            Fragment findFragment = fragmentManager.findFragmentByTag(mFragmentTag);
            if (findFragment != null) {
                fragmentTransaction.show(findFragment);
            }
            fragmentTransaction.commit();
        } else {
            //显示首页
            showFragment(TAG_HOME_FRAGMENT);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(checkedId);
        //选中的并且被手动点击
        if (radioButton.isChecked() && radioButton.isPressed()) {
            switch (checkedId) {
                case R.id.activity_home_rb_one:
                    showFragment(TAG_HOME_FRAGMENT);
                    break;
                case R.id.activity_home_rb_two:
                    showFragment(TAG_DYNAMIC_FRAGMENT);
                    break;
                case R.id.activity_home_rb_three:
                    showFragment(TAG_MESSAGE_FRAGMENT);
                    break;
                case R.id.activity_home_rb_four:
                    showFragment(TAG_SELF_FRAGMENT);
                    break;
            }
        }
    }

    /**
     * 显示切换Fragment
     */
    private void showFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏之前显示的一个fragment
        if (!TextUtils.isEmpty(mFragmentTag)) {
            Fragment findFragment = fragmentManager.findFragmentByTag(mFragmentTag);
            if (findFragment != null && findFragment.isAdded()) {
                fragmentTransaction.hide(findFragment);
            }
        }

        // Each case follows one pattern: create and add the page on first use, show it if already
        // added, or add it again if the instance exists but is detached. An unknown tag matches no
        // case, so the previous page is hidden, nothing is shown, and mFragmentTag still takes the
        // new value.
        switch (tag) {
            case TAG_HOME_FRAGMENT:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.newInstance();
                    fragmentTransaction.add(R.id.activity_home_fl, mHomeFragment, TAG_HOME_FRAGMENT);
                } else {
                    if (mHomeFragment.isAdded()) {
                        fragmentTransaction.show(mHomeFragment);
                    } else {
                        fragmentTransaction.add(R.id.activity_home_fl, mHomeFragment, TAG_HOME_FRAGMENT);
                    }
                }
                break;
            case TAG_DYNAMIC_FRAGMENT:
                if (mDynamicFragment == null) {
                    mDynamicFragment = DynamicFragment.newInstance();
                    fragmentTransaction.add(R.id.activity_home_fl, mDynamicFragment, TAG_DYNAMIC_FRAGMENT);
                } else if (mDynamicFragment.isAdded()) {
                    fragmentTransaction.show(mDynamicFragment);
                } else {
                    fragmentTransaction.add(R.id.activity_home_fl, mDynamicFragment, TAG_DYNAMIC_FRAGMENT);
                }
                break;
            case TAG_MESSAGE_FRAGMENT:
                if (mStoreFragment == null) {
                    WebUrlBean webUrlBean = WebUrlBean.getWebUrlBean();
                    String url = "";
                    if (webUrlBean != null) {
                        if (webUrlBean.getMessage() != null) {
                            if (!TextUtils.isEmpty(webUrlBean.getMessage().getUrl())) {
                                url = webUrlBean.getMessage().getUrl();
                            }
                        }
                    }
                    // The message slot holds a StoreAllFragment, added under the message tag so
                    // restore and hiding find it by that name.
                    mStoreFragment = StoreAllFragment.newInstance();
                    fragmentTransaction.add(R.id.activity_home_fl, mStoreFragment, TAG_MESSAGE_FRAGMENT);
                } else if (mStoreFragment.isAdded()) {
                    fragmentTransaction.show(mStoreFragment);
                } else {
                    fragmentTransaction.add(R.id.activity_home_fl, mStoreFragment, TAG_MESSAGE_FRAGMENT);
                }
                break;
            case TAG_SELF_FRAGMENT:
                if (mSelfFragment == null) {
                    mSelfFragment = SelfFragment.newInstance();
                    fragmentTransaction.add(R.id.activity_home_fl, mSelfFragment, TAG_SELF_FRAGMENT);
                } else if (mSelfFragment.isAdded()) {
                    fragmentTransaction.show(mSelfFragment);
                } else {
                    fragmentTransaction.add(R.id.activity_home_fl, mSelfFragment, TAG_SELF_FRAGMENT);
                }
                break;
        }
        // The tag is set before commit so the next call to this method knows which page to hide.
        mFragmentTag = tag;
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An empty or null status returns at once, so the button does nothing for a user without
        // one.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserBean().getIdentityAuthentication())){
            return;
        }
        // Status "0" or "1" opens authentication, "3" opens the live screen and "2" shows a wait
        // message; any other value does nothing.
        switch (UserManager.getInstance().getUserBean().getIdentityAuthentication()) {
            case "0":
            case "1":
                AnchorAuthenticationActivity.startActivity(this);
                break;
            case "3":
                LiveActivity.startActivity(this);
                break;
            case "2":
                ToastUtil.showToast(GetResourceUtil.getString(R.string.check_identity_please_wait));
                break;
            default:
                break;
        }
    }

    /**
     * 退出点击时间
     */
    private long exitTime = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the key initData reads to find which restored page to show.
        outState.putString("fragmentTag", mFragmentTag);

    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
        // differs by 1500, so the app finishes; a press at 13000 instead differs by 3000 and
        // restarts the wait.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
