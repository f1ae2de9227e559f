/*
 * Runs one screen that either registers a phone account or resets a password, chosen by the "mode"
 * argument and kept in the view model so that clicks can branch on it. Getting an SMS code first
 * goes through an image-verification dialog, and after a successful send a countdown timer is
 * created through CodeCountDownTimerUtils for the code button. initData adopts any existing timer
 * instance, so a screen opened during a countdown rebinds that timer and restores its phone
 * number. The text watcher keeps the clear icon, the code-button colour and the submit opacity in
 * step with the three fields. Registration needs a permission and the agreement checkbox before it
 * validates input, and on success it stores the user and opens the home screen; a password reset
 * leaves the screen only when the server status is "1".
 */
package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.OtherUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.ImageVerificationDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * 注册/找回密码
 */
public class RegisterFindPswFragment extends BaseFragment<RegisterViewModel> implements TextWatcher, CodeCountDownTimerUtils.OnDownTimeListener {

    /**
     * 注册
     */
    protected static final int MODE_REGISTER = 1;
    /**
     * 找回密码
     */
    protected static final int MODE_FIND_PSW = 3;

    private EditText mEdPhone, mEdCode, mEdPsw;
    private TextView mTvCode, mTvTitle;
    private ImageView mIvClearPhone;
    private Button mButton;
    private CheckBox mCheckBox;
    private TextView mTvAgreement;

    /**
     * Holds the running code timer, either one created after a successful send or the instance
     * adopted in initData. onFinish clears it, and onDestroy releases it.
     */
    private CodeCountDownTimerUtils mCountDownTimerUtils;

    /**
     * Holds the image code from the last confirmed verification dialog; getCode refuses to send
     * while it is empty.
     */
    private String mImageCode;

    /**
     * @param mode    1为注册，3为找回密码
     */
    public static RegisterFindPswFragment newInstance(int mode) {
        // The mode is stored in the arguments bundle under "mode", where it survives fragment
        // recreation, and initData reads it back.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        RegisterFindPswFragment fragment = new RegisterFindPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ToolBar bar = view.findViewById(R.id.fragment_register_bar);
        mTvTitle = view.findViewById(R.id.fragment_register_title);
        mEdPhone = view.findViewById(R.id.fragment_register_ed_phone);
        mEdCode = view.findViewById(R.id.fragment_register_ed_verification);
        mEdPsw = view.findViewById(R.id.fragment_register_ed_psw);
        mButton = view.findViewById(R.id.fragment_register_btn_sure);
        mTvCode = view.findViewById(R.id.fragment_register_tv_verification);
        mIvClearPhone = view.findViewById(R.id.fragment_register_iv_clear_phone);
        mCheckBox = view.findViewById(R.id.fragment_register_cb);
        mTvAgreement = view.findViewById(R.id.fragment_register_tv_agreement);

        // Back pops the stack when this fragment is on one, as when the login screen adds it, and
        // otherwise finishes the activity.
        bar.setOnLeftClickListener(() -> {
            if (requireFragmentManager().getBackStackEntryCount() > 0) {
                requireFragmentManager().popBackStack();
            } else {
                mActivity.finish();
            }
        });
        // Code, submit and clear-phone clicks go to onClick; the agreement listener is attached
        // only in register mode, in initData.
        mTvCode.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // All three fields share this watcher, so any edit re-evaluates the clear icon, the code
        // button and the submit opacity together.
        mEdPhone.addTextChangedListener(this);
        mEdPsw.addTextChangedListener(this);
        mEdCode.addTextChangedListener(this);
        mIvClearPhone.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        // Without arguments the screen defaults to register. If arguments exist but lack the key,
        // getInt returns 0, which is neither constant, so both this method and onClick take the
        // password-reset branch.
        int mode = MODE_REGISTER;
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        }
        mViewModel.setMode(mode);
        if (mode == MODE_REGISTER) {
            mTvTitle.setText(GetResourceUtil.getString(R.string.phone_register));
            mButton.setText(GetResourceUtil.getString(R.string.register));
            mTvAgreement.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.VISIBLE);
            // In register mode the box starts unchecked, so the user must tick it before
            // register() continues; register() is the only code that reads it.
            mCheckBox.setChecked(false);
            // Assembles the read-and-agree prefix, literal book-title brackets and the
            // register-agreement title into one clickable line.
            mTvAgreement.setText(SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.i_have_read_and_agree))
                    .append("《").setForegroundColor(getResources().getColor(R.color.color54A0FF))
                    .append(GetResourceUtil.getString(R.string.alrovo_user_register_agreement))
                    .setUnderline().setForegroundColor(getResources().getColor(R.color.color54A0FF))
                    .append("》").setForegroundColor(getResources().getColor(R.color.color54A0FF)).create());
            mTvAgreement.setOnClickListener(this);
        } else {
            mTvTitle.setText(GetResourceUtil.getString(R.string.find_psw));
            mButton.setText(GetResourceUtil.getString(R.string.confirm));
            mCheckBox.setVisibility(View.GONE);
            mTvAgreement.setVisibility(View.GONE);
            mCheckBox.setChecked(true);
        }
        // A non-null shared instance is treated as a countdown in progress. The view model is
        // flagged as counting, the timer is rebound to this screen's code TextView and listener,
        // and its stored phone is written back into the field.
        if (CodeCountDownTimerUtils.getInstance() != null) {
            mViewModel.setCountDown(true);
            mCountDownTimerUtils = CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            // Setting the text fires onTextChanged, and because the countdown flag is already set,
            // setCanGetCode leaves the code button to the timer.
            mEdPhone.setText(mCountDownTimerUtils.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_register_btn_sure:
                // The mode held in the view model, not the arguments, decides which submit path
                // runs.
                if (mViewModel.getMode() == MODE_REGISTER) {
                    register();
                } else {
                    findPsw();
                }
                break;
            case R.id.fragment_register_tv_verification:
                getImageCode();
                break;
            case R.id.fragment_register_iv_clear_phone:
                // Clearing the field fires the text watcher, which hides this icon again and dims
                // the button.
                mEdPhone.setText("");
                break;
            case R.id.fragment_register_tv_agreement:
                goPrivacyAgreement();
                break;
        }
    }

    /**
     * 跳转注册协议
     */
    private void goPrivacyAgreement() {
        ((RegisterViewModel) mViewModel).getWebUrl().observe(this, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {
                showLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                WebUrlBean bean = resource.data;
                if (bean.getRegisterAgreement() != null
                        && !TextUtils.isEmpty(bean.getRegisterAgreement().getUrl())) {
                    WebActivity.startActivity(mActivity, bean.getRegisterAgreement().getUrl());
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getImageCode() {
        String phone = mEdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        // When the dialog reports an image code, the code is stored, the SMS request is made
        // through getCode, and only then is the dialog dismissed.
        ImageVerificationDialog dialog = ImageVerificationDialog.newInstance(phone);
        dialog.setOnImageVerificationListener(imageCode -> {
            mImageCode = imageCode;
            getCode();
            dialog.dismissDialog();
        });
        dialog.showDialog(mActivity);

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // While a countdown is flagged, a confirmed image code sends nothing and shows no message.
        if (mViewModel.isCountDown()) return;
        String phone = mEdPhone.getText().toString().trim();
        // Repeats getImageCode's phone checks after first making sure an image code is present.
        if (TextUtils.isEmpty(mImageCode)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_image_code));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        // The dialog is shown before observing, so LOADING emissions are skipped and any final
        // state closes it.
        showLoadingDialog();
        ((RegisterViewModel) mViewModel).getMsgCode(phone, mImageCode).observe(this, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.send_success));
                // The timer runs 60 * 1000 ms in 1000 ms steps, which is 60 ticks, and keeps the
                // phone so that a later screen can restore it. The countdown flag set just after
                // makes getCode and setCanGetCode return early until onFinish clears it.
                mCountDownTimerUtils = CodeCountDownTimerUtils.createInstance(mTvCode,
                        phone, 60 * 1000L, 1000L);
                mCountDownTimerUtils.setOnDownTimeListener(this);
                mCountDownTimerUtils.start();
                ((RegisterViewModel) mViewModel).setCountDown(true);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 找回密码
     */
    private void findPsw() {
        // Checks run in the order phone present, phone format, code, password present, password
        // format, and the first failure shows its toast and stops.
        String phone = mEdPhone.getText().toString().trim();
        String psw = mEdPsw.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_verification_code));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_psw));
            return;
        }
        if (!RegularExpressions.Password(psw)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.psw_format_not_true));
            return;
        }
        showLoadingDialog();
        ((RegisterViewModel) mViewModel).findPsw(phone, code, psw).observe(this, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS) {
                // Within SUCCESS, the screen is left only when the body's status equals the string
                // "1": its message is toasted, then the stack is popped or the activity finishes.
                // Any other status leaves the screen as it is.
                if (resource.data != null
                        && "1".equals(resource.data.getStatus())) {
                    ToastUtil.showToast(resource.data.getMsg());
                    if (requireFragmentManager().getBackStackEntryCount() > 0) {
                        requireFragmentManager().popBackStack();
                    } else {
                        mActivity.finish();
                    }
                }
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });

    }

    /**
     * 注册
     */
    private void register() {
        // The permission check comes before everything else, with code 5. If the permission is
        // missing, a request is made and this call ends, and getPermissionSuccess calls register
        // again once it is granted.
        if (!PermissionManger.hasPermission(mActivity, 5)) {
            PermissionManger.getPermission(this, 5);
            return;
        }
        // The agreement must be ticked before any field is checked.
        if (!mCheckBox.isChecked()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_agree_agreement));
            return;
        }
        // Device details are read before the field checks and sent with the registration request.
        String imei = OtherUtil.getImei();
        String phoneName = OtherUtil.getPhoneName();
        String phoneSDK = OtherUtil.getPhoneSDK();
        String phone = mEdPhone.getText().toString().trim();
        String psw = mEdPsw.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_verification_code));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_psw));
            return;
        }
        if (!RegularExpressions.Password(psw)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.psw_format_not_true));
            return;
        }
        showLoadingDialog();
        ((RegisterViewModel) mViewModel).phoneRegister(phone, code, psw, imei, phoneName, phoneSDK).observe(this, personalBeanResource -> {
            if (personalBeanResource == null) return;
            if (personalBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (personalBeanResource.status == Resource.SUCCESS) {
                startMainActivity(personalBeanResource.data);
                // The success toast is posted after startMainActivity, which may already have
                // finished the activity.
                ToastUtil.showToast(GetResourceUtil.getString(R.string.register_success));
            } else {
                ToastUtil.showToast(personalBeanResource.msg);
            }
        });
    }

    /**
     * Unlike the login screen's version, this stores the data and opens home without starting
     * message handling.
     */
    private void startMainActivity(PersonalBean data) {
        UserManager.getInstance().setLoginMeg(data);
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().setLoginFirst(true);
            HomeActivity.startActivity(mActivity);
            mActivity.finish();
        }
    }


    @Override
    protected void getPermissionSuccess(int permissionCode) {
        super.getPermissionSuccess(permissionCode);
        // Any granted permission code leads back into register, which checks permission 5 again
        // before it continues.
        register();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFinish() {
        // The flag is cleared before setCanGetCode, which returns early while the flag is set.
        // Dropping the reference keeps onDestroy from releasing a finished timer.
        mViewModel.setCountDown(false);
        mCountDownTimerUtils = null;
        setCanGetCode();
    }

    private void setCanGetCode() {
        if (mViewModel.isCountDown()) return;
        String phone = mEdPhone.getText().toString().trim();
        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
        // The code button's text colour is color54A0FF once the phone has at least 11 characters
        // and colorC otherwise. Only the colour changes: clicks are still checked in getImageCode.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
        } else {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = mEdPhone.getText().toString().trim();
        String psw = mEdPsw.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        // setCanGetCode runs on every edit, so the code button follows the phone length whenever
        // no countdown is active.
        setCanGetCode();
        if (!TextUtils.isEmpty(phone)) {
            mIvClearPhone.setVisibility(View.VISIBLE);
            // Unlike the login screen, the phone must be exactly 11 characters; 12 characters keep
            // the button at 0.6 even with the code and password filled in.
            if (phone.length() != 11) {
                mButton.setAlpha(0.6f);
            } else if (!TextUtils.isEmpty(code)
                    && !TextUtils.isEmpty(psw)) {
                mButton.setAlpha(1.0f);
            } else {
                mButton.setAlpha(0.6f);
            }
        } else {
            mIvClearPhone.setVisibility(View.INVISIBLE);
            mButton.setAlpha(0.6f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {
        // The timer is released only if this screen still holds one.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.onDestroy();
        }
        super.onDestroy();
    }
}
