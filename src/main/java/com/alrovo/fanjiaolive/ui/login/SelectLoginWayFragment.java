package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusWechatLoginBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.RegisterAgreementDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.livebroadcast.qitulive.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First login screen: phone login and registration open their screens on top of this one (back
 * returns here); WeChat login asks for the registration agreement, then runs the WeChat round
 * trip (wxapi.WXEntryActivity posts the code) and logs in with the WeChat profile.
 */
public class SelectLoginWayFragment extends BaseFragment<SelectLoginWayViewModel> {

    /**
     * RegisterFindPswFragment's and PhoneInputFragment's modes.
     */
    private static final int MODE_REGISTER = 1;
    private static final int MODE_PHONE_INPUT = 4;

    /**
     * True from the WeChat request until its result arrived, so a code meant for another screen
     * is not taken.
     */
    private boolean mIsWechatLogin;

    public static SelectLoginWayFragment newInstance() {
        return new SelectLoginWayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_login_way;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.fragment_select_login_way_btn_phone).setOnClickListener(this);
        view.findViewById(R.id.fragment_select_login_way_btn_wechat).setOnClickListener(this);
        view.findViewById(R.id.fragment_select_login_way_tv_register).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(SelectLoginWayViewModel.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_select_login_way_btn_phone:
                // Added over this screen with a back stack, so the phone login's back button
                // returns here.
                requireFragmentManager().beginTransaction()
                        .add(com.bravoto.lib_base.R.id.common_fl, PhoneLoginFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.fragment_select_login_way_tv_register:
                requireFragmentManager().beginTransaction()
                        .add(com.bravoto.lib_base.R.id.common_fl, RegisterFindPswFragment.newInstance(MODE_REGISTER))
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.fragment_select_login_way_btn_wechat:
                wechatLogin();
                break;
        }
    }

    /**
     * A WeChat login makes an account the first time, so the registration agreement is accepted
     * first.
     */
    private void wechatLogin() {
        IWXAPI iwxapi = WxUtil.getWxApi(mActivity);
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.you_not_install_wx));
            return;
        }
        RegisterAgreementDialog dialog = new RegisterAgreementDialog(mActivity);
        dialog.setOnListener(agreed -> {
            dialog.onDestory();
            if (agreed) {
                mIsWechatLogin = true;
                // The dialog stays up across the WeChat round trip, until wxLoginResult.
                showLoadingDialog();
                iwxapi.sendReq(WxUtil.wxLoginReq());
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from WeChat without an answer: nothing would ever close the dialog.
        if (mIsWechatLogin) {
            dismissLoadingDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginResult(BusWechatLoginBean bean) {
        if (!mIsWechatLogin) {
            return;
        }
        mIsWechatLogin = false;
        // No code: the user refused or cancelled in WeChat.
        if (TextUtils.isEmpty(bean.code)) {
            dismissLoadingDialog();
            return;
        }
        showLoadingDialog();
        mViewModel.getWxUserInfo(bean.code).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                login(resource.data);
            } else {
                dismissLoadingDialog();
                ToastUtil.showToast(GetResourceUtil.getString(R.string.wechat_login_failed));
            }
        });
    }

    private void login(WXUserInfo wxUserInfo) {
        mViewModel.wxLogin(wxUserInfo).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                startMainActivity(resource.data);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * Same as the phone login's: the profile is stored, then the home screen opens. An account
     * with no phone bound yet goes through the phone input screen first, which opens the home
     * screen itself.
     */
    private void startMainActivity(PersonalBean data) {
        UserManager.getInstance().setLoginMeg(data);
        if (UserManager.getInstance().isLogin()) {
            MessageManager.getInstance().init(App.Context);
            MessageManager.getInstance().onLogin();
            ToastUtil.showToast(GetResourceUtil.getString(R.string.login_success));
            if (!"1".equals(data.getBindPhone())) {
                requireFragmentManager().beginTransaction()
                        .add(com.bravoto.lib_base.R.id.common_fl, PhoneInputFragment.newInstance(MODE_PHONE_INPUT))
                        .addToBackStack(null)
                        .commit();
                return;
            }
            UserManager.getInstance().setLoginFirst(true);
            HomeActivity.startActivity(mActivity);
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
