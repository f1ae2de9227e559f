/*
 * Resets the signed-in user's password with an SMS code. Every check and request reads the phone
 * number from UserManager's stored user; the phone field only shows a masked copy. Tapping the
 * code label opens an image-verification dialog, whose result feeds getCode, which requests the
 * SMS and starts a 60-second countdown. The RegisterViewModel countdown flag blocks repeat
 * requests: initData sets it when a CodeCountDownTimerUtils instance already exists, and onFinish
 * clears it. updatePsw validates the input, calls findPsw, and closes the screen when the reply
 * status is "1".
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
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
import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.ImageVerificationDialog;
import com.alrovo.fanjiaolive.ui.login.RegisterViewModel;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class UpdatePswActivity extends BaseActivity<RegisterViewModel> implements TextWatcher, CodeCountDownTimerUtils.OnDownTimeListener {
    private EditText mEdPhone, mEdCode, mEdPsw;
    private Button mButton;
    private TextView mTvCode;
    private ImageView mIvClearPhone;
    /**
     * Holds the image code from the verification dialog callback; getCode refuses to request an
     * SMS while it is empty.
     */
    private String mImageCode;

    /**
     * Null when this screen holds no countdown. It is set in initData when an instance already
     * exists, or in getCode after a successful send, and it is cleared in onFinish.
     */
    private CodeCountDownTimerUtils mCountDownTimerUtils;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UpdatePswActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.activity_update_psw_bar);
        mEdPhone = findViewById(R.id.activity_update_psw_ed_phone);
        mEdCode = findViewById(R.id.activity_update_psw_ed_verification);
        mEdPsw = findViewById(R.id.activity_update_psw_ed_psw);
        mButton = findViewById(R.id.activity_update_psw_btn_sure);
        mTvCode = findViewById(R.id.activity_update_psw_tv_verification);
        mIvClearPhone = findViewById(R.id.activity_update_psw_iv_clear_phone);
        toolBar.setOnLeftClickListener(this::finish);
        mTvCode.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // Only the code and password fields are watched, so editing or clearing the phone field
        // does not re-run onTextChanged.
        mEdPsw.addTextChangedListener(this);
        mEdCode.addTextChangedListener(this);
        mIvClearPhone.setOnClickListener(this);
        // Shows the masked stored phone; initData may replace it with the phone held by a running
        // countdown.
        mEdPhone.setText(NumberFormatUtil.hidePhoneNumber(UserManager.getInstance().getUserBean().getPhone()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        mViewModel.setMode(2);
        // A countdown that is still running is reattached to this screen's label and listener. The
        // flag is set so getCode will not send another SMS before it ends.
        if (null != CodeCountDownTimerUtils.getInstance()) {
            mViewModel.setCountDown(true);
            mCountDownTimerUtils = CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            mEdPhone.setText(NumberFormatUtil.hidePhoneNumber(mCountDownTimerUtils.getPhone()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_update_psw_tv_verification:
                getImageCode();
                break;
            case R.id.activity_update_psw_iv_clear_phone:
                mEdPhone.setText("");
                break;
            case R.id.activity_update_psw_btn_sure:
                updatePsw();
                break;
            default:
                break;
        }
    }

    private void getImageCode() {
        String phone = UserManager.getInstance().getUserBean().getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        ImageVerificationDialog dialog = ImageVerificationDialog.newInstance(phone);
        // Stores the image code and requests the SMS at once, then closes the dialog.
        dialog.setOnImageVerificationListener(imageCode -> {//用于监听返回的图片验证码
            this.mImageCode = imageCode;
            getCode();
            dialog.dismissDialog();

        });
        dialog.showDialog(this);
    }

    private void getCode() {
        // Returns silently while a countdown is active, so the label cannot trigger a second SMS
        // within the 60 seconds.
        if (mViewModel.isCountDown()) {
            return;
        }
        if (TextUtils.isEmpty(mImageCode)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_image_code));
            return;
        }
        showLoadingDialog();
        mViewModel.getMsgCode(UserManager.getInstance().getUserBean().getPhone(), mImageCode).observe(this, dataListBeanResource -> {
            // Null and LOADING emissions are skipped, so the loading dialog stays up until a
            // success or error arrives.
            if (dataListBeanResource == null || dataListBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (dataListBeanResource.status == Resource.SUCCESS) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.send_success));
                // A total of 60000 ms with 1000 ms ticks gives 60 updates of mTvCode before
                // onFinish fires.
                mCountDownTimerUtils = CodeCountDownTimerUtils.createInstance(mTvCode, UserManager.getInstance().getUserBean().getPhone(), 60000, 1000);
                mCountDownTimerUtils.setOnDownTimeListener(this);
                mCountDownTimerUtils.start();
                mViewModel.setCountDown(true);
            } else {
                ToastUtil.showToast(dataListBeanResource.msg);
            }
        });
    }

    private void updatePsw() {
        String phone = UserManager.getInstance().getUserBean().getPhone();
        String psw = mEdPsw.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        // Checks run in order (phone present, phone format, code present, password present,
        // password format), and the first failure shows its toast and stops.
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
        mViewModel.findPsw(phone, code, psw).observe(this, dataListBeanResource -> {
            if (dataListBeanResource == null || dataListBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (dataListBeanResource.status == Resource.SUCCESS) {
                // If the request succeeds but data is null or its status is not "1", the loading
                // dialog closes with no message and the screen stays open.
                if (dataListBeanResource.data != null && "1".equals(dataListBeanResource.data.getStatus())) {//找回密码成功
                    ToastUtil.showToast(dataListBeanResource.data.getMsg());
                    finish();
                }
            } else {
                ToastUtil.showToast(dataListBeanResource.msg);
            }
        });
    }

    /**
     * Skips work during a countdown so the timer's text on the label is not overwritten. Otherwise
     * it restores the label text and colours it blue when the stored phone has at least 11
     * characters, or grey when it does not.
     */
    private void setCanGetCode() {
        if (mViewModel.isCountDown()) {
            return;
        }
        String phone = UserManager.getInstance().getUserBean().getPhone();
        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
        } else {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_psw;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the clear-icon visibility and the button alpha on each code or password edit.
     * Example: an 11-digit stored phone, code "1234" and an empty password give alpha 0.6. Only
     * the alpha changes; the button stays clickable, and updatePsw runs its own checks.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = UserManager.getInstance().getUserBean().getPhone();
        String psw = mEdPsw.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();

        setCanGetCode();
        if (!TextUtils.isEmpty(phone)) {
            mIvClearPhone.setVisibility(View.VISIBLE);
            if (phone.length() != 11) {
                mButton.setAlpha(0.6f);
            } else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(psw)) {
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
    public void onFinish() {
        // The flag must be cleared before setCanGetCode runs, or that method would return early
        // and leave the timer's last text on the label.
        mViewModel.setCountDown(false);
        mCountDownTimerUtils = null;
        setCanGetCode();
    }

    @Override
    public void onDestroy() {
        // Releases the countdown only when this screen holds one.
        if (null != mCountDownTimerUtils) {
            mCountDownTimerUtils.onDestroy();
        }
        super.onDestroy();
    }
}
