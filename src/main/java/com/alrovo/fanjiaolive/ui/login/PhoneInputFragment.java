package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.OtherUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.ImageVerificationDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * Phone-number screen used for registration, password recovery or phone binding. The mode comes
 * from the arguments and is handed to RegisterViewModel. An SMS code is requested only after a
 * graphic code is entered in ImageVerificationDialog. Then a 60-second countdown is shared through
 * the CodeCountDownTimerUtils singleton, so a later instance of this screen can reattach to a
 * countdown that is still running. Submitting binds the phone and code and, if the user is logged
 * in, opens the home screen. Text watchers keep the clear icon, the button opacity and the
 * code-button colour in line with what has been typed.
 */
public class PhoneInputFragment extends BaseFragment<RegisterViewModel> implements TextWatcher,
        CodeCountDownTimerUtils.OnDownTimeListener {
    /**
     * 注册.
     */
    protected static final int MODE_REGISTER = 1;
    /**
     * 找回密码.
     */
    protected static final int MODE_FIND_PSW = 3;
    /**
     * 输入手机号.
     */
    protected static final int MODE_PHONE_INPUT = 4;
    private EditText mEdPhone;
    private EditText mEdCode;
    private Button mButton;
    private TextView mTvCode;
    private CodeCountDownTimerUtils mCountDownTimerUtils;
    private ImageView mIvClearPhone;
    /**
     * Graphic code from the verification dialog; getCode needs it before it asks for an SMS code.
     */
    private String mImageCode;
    private TextView mTvTitle;

    public static PhoneInputFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        PhoneInputFragment fragment = new PhoneInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_input;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ToolBar bar = view.findViewById(R.id.fragment_phone_input_bar);
        mTvTitle = view.findViewById(R.id.fragment_phone_input_title);
        mEdPhone = view.findViewById(R.id.fragment_phone_input_ed_phone);
        mEdCode = view.findViewById(R.id.fragment_phone_input_ed_verification);
        mButton = view.findViewById(R.id.fragment_phone_input_btn_sure);
        mTvCode = view.findViewById(R.id.fragment_phone_input_tv_verification);
        mIvClearPhone = view.findViewById(R.id.fragment_phone_input_iv_clear_phone);

        // Back pops this fragment when it was pushed on the back stack and otherwise closes the
        // host activity.
        bar.setOnLeftClickListener(() -> {
            if (requireFragmentManager().getBackStackEntryCount() > 0) {
                requireFragmentManager().popBackStack();
            } else {
                mActivity.finish();
            }
        });
        mTvCode.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mEdPhone.addTextChangedListener(this);
        mEdCode.addTextChangedListener(this);
        mIvClearPhone.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        int mode;
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        } else {
            // Without arguments the screen acts as plain phone input.
            mode = MODE_PHONE_INPUT;
        }
        mViewModel.setMode(mode);
        // A running countdown from an earlier instance is reattached, so its ticks update this
        // screen's code button and its finish reaches this fragment. The phone field is restored
        // to the number the code was sent to.
        if (CodeCountDownTimerUtils.getInstance() != null) {
            mViewModel.setCountDown(true);
            mCountDownTimerUtils = CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            mEdPhone.setText(mCountDownTimerUtils.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_phone_input_tv_verification:
                getImageCode();
                break;
            case R.id.fragment_phone_input_btn_sure:
                phoneInput();
                break;
            case R.id.fragment_phone_input_iv_clear_phone:
                mEdPhone.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 获取图形验证码.</br>
     */
    private void getImageCode() {
        // The phone number is checked before the dialog opens so a graphic code is never requested
        // for an invalid number.
        String phoneNumber = mEdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        ImageVerificationDialog dialog = ImageVerificationDialog.newInstance(phoneNumber);
        // The image-code callback stores the code, starts the SMS request and closes the dialog.
        dialog.setOnImageVerificationListener(imageCode -> {
            mImageCode = imageCode;
            getCode();
            dialog.dismissDialog();
        });
        dialog.showDialog(mActivity);
    }

    /**
     * 获取验证码.</br>
     */
    private void getCode() {
        // An active countdown blocks resending; getCode returns before any checks or toasts.
        if (mViewModel.isCountDown()) {
            return;
        }
        String phoneNumber = mEdPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mImageCode)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_image_code));
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        showLoadingDialog();
        // LOADING updates are ignored. Only a final result hides the loading dialog. On success
        // the sent-to phone number is stored in the new countdown instance, so initData can later
        // restore it.
        mViewModel.getPhoneInputMsgCode(phoneNumber, mImageCode).observe(this, codeBeanResource -> {
            if (codeBeanResource != null && codeBeanResource.status != Resource.LOADING) {
                dismissLoadingDialog();
                if (codeBeanResource.status == Resource.SUCCESS) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.send_success));
                    mCountDownTimerUtils = CodeCountDownTimerUtils.createInstance(mTvCode, phoneNumber, 60 * 1000, 1000);
                    mCountDownTimerUtils.setOnDownTimeListener(this);
                    mCountDownTimerUtils.start();
                    mViewModel.setCountDown(true);
                } else {
                    ToastUtil.showToast(codeBeanResource.msg);
                }
            }
        });
    }

    /**
     * 输入手机号.</br>
     */
    private void phoneInput() {

        // Without the permission it is requested and the method returns; getPermissionSuccess
        // calls it again once permission is granted.
        if (!PermissionManger.hasPermission(mActivity, 5)) {
            PermissionManger.getPermission(this, 5);
            return;
        }

        // The return values of these three calls are discarded here.
        OtherUtil.getImei();
        OtherUtil.getPhoneName();
        OtherUtil.getPhoneSDK();

        String phoneNumber = mEdPhone.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phoneNumber)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_verification_code));
            return;
        }
        showLoadingDialog();
        mViewModel.bindPhone(phoneNumber, code).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            dismissLoadingDialog();
            // Success needs the request to succeed, a payload and a payload status of "1".
            // Otherwise the payload's message is shown when the request itself succeeded, else the
            // resource message.
            if (resource.status == Resource.SUCCESS && resource.data != null && "1".equals(resource.data.getStatus())) {
                startMainActivity();
                ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_input_success));
            } else {
                ToastUtil.showToast(resource.status == Resource.SUCCESS && resource.data != null ? resource.data.getMsg() : resource.msg);
            }
        });
    }

    /**
     * 开启主页面.</br>
     */
    private void startMainActivity() {
        // Navigation happens only for a logged-in user; otherwise the screen stays open after the
        // success toast.
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().setLoginFirst(true);
            HomeActivity.startActivity(mActivity);
            mActivity.finish();
        }
    }

    @Override
    protected void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        phoneInput();
    }

    @Override
    public void onFinish() {
        // The flag is cleared before setCanGetCode, which returns early while a countdown is
        // running.
        mViewModel.setCountDown(false);
        mCountDownTimerUtils = null;
        setCanGetCode();
    }

    /**
     * 设置获取验证码按钮的文字和颜色.</br>
     */
    private void setCanGetCode() {
        // While counting down, the timer owns the button text, so typing must not overwrite it.
        if (mViewModel.isCountDown()) {
            return;
        }
        String phoneNumber = mEdPhone.getText().toString().trim();
        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
        // Grey below 11 characters, blue at 11 or more; for example "1380013" stays grey.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
        } else {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One handler serves both fields. The confirm button becomes fully opaque only when the phone
     * has exactly 11 characters and the code is non-empty. For example, 11 digits with an empty
     * code keep 0.6.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNumber = mEdPhone.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        setCanGetCode();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mIvClearPhone.setVisibility(View.VISIBLE);
            if (phoneNumber.length() != 11) {
                mButton.setAlpha(0.6f);
            } else {
                if (!TextUtils.isEmpty(code)) {
                    mButton.setAlpha(1f);
                } else {
                    mButton.setAlpha(0.6f);
                }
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
        // The reference is null after onFinish, so only a countdown still running is destroyed
        // here.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.onDestroy();
        }
        super.onDestroy();
    }
}
