/*
 * Shows the phone-and-password login screen and keeps the login button's opacity in step with the
 * two fields as the user types. It also sends clicks on its links to registration, password
 * recovery or the privacy agreement. initView binds the views and registers this fragment as the
 * click, toolbar and text listener, and initData sets mViewModel, which login and
 * goPrivacyAgreement cast to LoginViewModel. A login request returns LiveData that observeLogin
 * follows through its loading, success and error states. On success the returned user data is
 * stored through UserManager, and only if that leaves a logged-in user does startMainActivity
 * start messaging and replace this activity with the home screen.
 */
package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class PhoneLoginFragment extends BaseFragment<LoginViewModel> implements ToolBar.OnToolBarClickListener, TextWatcher {

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    private EditText ed_phone, ed_psw;
    private Button mButton;

    @Override
    protected void initView(View view) {
        super.initView(view);
        ed_phone = view.findViewById(R.id.fragment_phone_login_ed_phone);
        ed_psw = view.findViewById(R.id.fragment_phone_login_ed_psw);
        // Forgot-password, register, agreement and login clicks all arrive at onClick, which picks
        // the action by view id.
        view.findViewById(R.id.fragment_phone_login_tv_forget).setOnClickListener(this);
        view.findViewById(R.id.fragment_phone_login_tv_register).setOnClickListener(this);
        TextView tvAgreement = view.findViewById(R.id.fragment_phone_login_tv_agreement);
        // Builds one styled line from the consent prefix, the opening chevron, the terms title and
        // the closing chevron, in that order, and the whole TextView then opens the privacy
        // agreement when clicked.
        tvAgreement.setText(SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.login_is_to_consent))
                .append(GetResourceUtil.getString(R.string.opening_chevron))
                .setForegroundColor(GetResourceUtil.getColor(mActivity, R.color.color54A0FF))
                .append(GetResourceUtil.getString(R.string.alrovo_terms_of_service_and_privacy_policy))
                .setUnderline()
                .setForegroundColor(GetResourceUtil.getColor(mActivity, R.color.color54A0FF))
                .append(GetResourceUtil.getString(R.string.closing_chevron))
                .setForegroundColor(GetResourceUtil.getColor(mActivity, R.color.color54A0FF))
                .create());
        tvAgreement.setOnClickListener(this);
        mButton = view.findViewById(R.id.fragment_phone_login_btn_login);
        mButton.setOnClickListener(this);
        ToolBar bar = view.findViewById(R.id.fragment_phone_login_bar);
        bar.setOnToolBarClickListener(this);
        // Both fields share this watcher, so editing either one re-checks the button using the
        // values of both.
        ed_phone.addTextChangedListener(this);
        ed_psw.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // login and goPrivacyAgreement cast this field to LoginViewModel, so it has to be set
        // before either runs.
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }


    @Override
    public void onClickLeft() {
        // The toolbar's back action pops the fragment back stack instead of finishing the
        // activity.
        requireFragmentManager().popBackStack();
    }

    @Override
    public void onClickRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_phone_login_tv_register:
                // Register and forgot-password open the same fragment in the shared container.
                // addToBackStack lets that screen's back button return here.
                requireFragmentManager().beginTransaction()
                        .add(com.bravoto.lib_base.R.id.common_fl, RegisterFindPswFragment.newInstance(RegisterFindPswFragment.MODE_REGISTER))
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.fragment_phone_login_btn_login:
                login();
                break;
            case R.id.fragment_phone_login_tv_forget:
                requireFragmentManager().beginTransaction()
                        .add(com.bravoto.lib_base.R.id.common_fl, RegisterFindPswFragment.newInstance(RegisterFindPswFragment.MODE_FIND_PSW))
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.fragment_phone_login_tv_agreement:
                goPrivacyAgreement();
                break;
        }
    }

    /**
     * 跳转隐私协议
     */
    private void goPrivacyAgreement() {
        ((LoginViewModel) mViewModel).getWebUrl().observe(this, resource -> {
            // A null emission is ignored, and a LOADING emission shows the loading dialog and
            // waits for the next state.
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {
                showLoadingDialog();
                return;
            }
            // Any state other than loading closes the dialog. The web page opens only on SUCCESS
            // with data that holds a non-empty privacy URL; a success without that URL shows a
            // generic data-error toast, and every other state shows the server message.
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                WebUrlBean bean = resource.data;
                if (bean.getPrivacyAgreement() != null
                        && !TextUtils.isEmpty(bean.getPrivacyAgreement().getUrl())) {
                    WebActivity.startActivity(mActivity, bean.getPrivacyAgreement().getUrl());
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 手机号登录
     */
    private void login() {
        // Both inputs are trimmed, so whitespace-only entries count as empty. The phone is checked
        // first, so when both fields are empty only the phone prompt appears.
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_psw));
            return;
        }
        // Only emptiness is checked here: unlike the button opacity, no length rule applies before
        // the request is sent.
        observeLogin(((LoginViewModel) mViewModel).login(phone, psw));
    }

    private void observeLogin(LiveData<Resource<PersonalBean>> liveData) {
        liveData.observe(this, personalBeanResource -> {
            if (personalBeanResource == null) return;
            // Loading uses the showLoadingDialog(true) overload, while the agreement flow uses the
            // call without an argument.
            if (personalBeanResource.status == Resource.LOADING) {
                showLoadingDialog(true);
            } else if (personalBeanResource.status == Resource.SUCCESS) {
                dismissLoadingDialog();
                // On SUCCESS the data is passed on even if it is null, and startMainActivity
                // decides whether the result counts as a login.
                startMainActivity(personalBeanResource.data);
            } else {
                dismissLoadingDialog();
                ToastUtil.showToast(personalBeanResource.msg);
            }
        });
    }

    private void startMainActivity(PersonalBean data) {
        // The bean is stored first and isLogin is asked afterwards, so a result that does not
        // leave a logged-in user ends here with no toast or navigation.
        UserManager.getInstance().setLoginMeg(data);
        if (UserManager.getInstance().isLogin()) {
            // Message handling is initialised with the application context and told about the
            // login before the home screen opens. The login-first flag is set, then this activity
            // finishes so that back does not return to the login screen.
            MessageManager.getInstance().init(App.Context);
            MessageManager.getInstance().onLogin();
            ToastUtil.showToast(GetResourceUtil.getString(R.string.login_success));
            UserManager.getInstance().setLoginFirst(true);
            HomeActivity.startActivity(mActivity);
            mActivity.finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        // The button becomes fully opaque only when the trimmed phone has at least 11 characters
        // and the password is non-empty; "1380013800" (10 characters) keeps it at 0.6. Only the
        // opacity changes: the button stays clickable, and login() applies its own checks.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && !TextUtils.isEmpty(psw)) {
            mButton.setAlpha(1.0f);
        } else {
            mButton.setAlpha(0.6f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
