/*
 * Shows account safety: the phone and WeChat binding states and a link to change the password.
 * Binding WeChat runs in steps. bindWx checks the app is installed, shows the loading dialog and
 * sends a login request through the WeChat SDK. The login code returns as a BusWechatLoginBean on
 * EventBus, getWxData exchanges it for the WeChat profile, and bind sends that profile to the
 * server. onResume re-reads the phone binding each time, so a bind done in BindPhoneActivity shows
 * on return.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.busdata.BusWechatLoginBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.livebroadcast.qitulive.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSafetyActivity extends BaseActivity<AccountSafetyViewModel> {
    /**
     * Set by a WeChat login result and cleared when a new bind attempt starts. While set, onResume
     * leaves the loading dialog to the bind requests.
     */
    private boolean mIsWechatBind;
    private TextView mTvPhone;
    private TextView mTvWechat;


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AccountSafetyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept registered until onDestroy so wxReq can receive a login result that arrives while
        // this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safety;
    }

    @Override
    protected void initView() {
        super.initView();



        ToolBar toolBar = findViewById(R.id.activity_account_safety_bar);
        toolBar.setOnLeftClickListener(() -> finish());

        mTvPhone = findViewById(R.id.activity_account_safety_tv_bind_phone);
        mTvWechat = findViewById(R.id.activity_account_safety_tv_bind_wechat);

        findViewById(R.id.activity_account_safety_tv_update_psw).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AccountSafetyViewModel.class);

        // The WeChat row gets a listener only when bindWechat is empty or not "1". Otherwise it
        // shows the saved WeChat name and stays unclickable.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserBean().getBindWechat()) || !UserManager.getInstance().getUserBean().getBindWechat().equals("1")) {
            findViewById(R.id.activity_account_safety_rl_bind_wechat).setOnClickListener(this);
        } else {
            mTvWechat.setText(UserManager.getInstance().getUserBean().getWechatName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_account_safety_rl_bind_phone: {
                BindPhoneActivity.startActivity(AccountSafetyActivity.this);
                break;
            }
            case R.id.activity_account_safety_rl_bind_wechat: {
                bindWx();
                break;
            }
            case R.id.activity_account_safety_tv_update_psw: {
                UpdatePswActivity.startActivity(AccountSafetyActivity.this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user returns from WeChat and no login event has arrived, the flag is still false
        // and the dialog opened by bindWx is closed here.
        if (!mIsWechatBind) dismissLoadingDialog();
        // A bindPhone of "1" shows the masked number and removes the row listener, and any other
        // value re-attaches it.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserBean().getBindPhone()) && UserManager.getInstance().getUserBean().getBindPhone().equals("1")) {
            mTvPhone.setText(NumberFormatUtil.hidePhoneNumber(UserManager.getInstance().getUserBean().getPhone()));
            findViewById(R.id.activity_account_safety_rl_bind_phone).setOnClickListener(null);
        } else {
            findViewById(R.id.activity_account_safety_rl_bind_phone).setOnClickListener(this);
        }
    }

    private void bindWx() {
        IWXAPI iwxapi = WxUtil.getWxApi(this);
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.you_not_install_wx));
            return;
        }
        // Cleared before the request so an earlier attempt does not keep onResume from closing
        // this dialog.
        mIsWechatBind = false;
        showLoadingDialog();
        iwxapi.sendReq(WxUtil.wxLoginReq());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxReq(BusWechatLoginBean busWechatLoginBean) {
        // Set before the code is checked, so even an empty code marks the attempt; that branch
        // closes the dialog itself.
        mIsWechatBind = true;
        if (!TextUtils.isEmpty(busWechatLoginBean.code)) {
            getWxData(busWechatLoginBean.code);
        } else {
            dismissLoadingDialog();
        }
    }

    private void getWxData(String code) {
        // On failure the dialog closes here. On success it stays open and bind takes over, closing
        // it on a null profile or on the bind request's final state.
        mViewModel.getWxMsg(code).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            // -26: request still loading
            if (resource.status == Resource.LOADING) {
            } else {
                if (resource.status == Resource.SUCCESS) {
                    bind(resource.data);
                } else {
                    dismissLoadingDialog();
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    private void bind(WXUserInfo wxUserInfo) {
        if (wxUserInfo == null) {
            dismissLoadingDialog();
            return;
        }
        mViewModel.bindWechat(wxUserInfo).observe(this, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {
            } else {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    // When the status is "1", the payload's msg is used as the WeChat name for
                    // both the label and the user bean, bindWechat becomes "1", and updateUserMsg
                    // is called. Any other status shows msg as a toast instead.
                    if ("1".equals(resource.data.getStatus())) {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.bind_success));
                        mTvWechat.setText(resource.data.getMsg());
                        findViewById(R.id.activity_account_safety_rl_bind_wechat).setOnClickListener(null);
                        UserManager.getInstance().getUserBean().setWechatName(resource.data.getMsg());
                        UserManager.getInstance().getUserBean().setBindWechat("1");
                        UserManager.getInstance().updateUserMsg();
                    } else {
                        ToastUtil.showToast(resource.data.getMsg());
                    }
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
