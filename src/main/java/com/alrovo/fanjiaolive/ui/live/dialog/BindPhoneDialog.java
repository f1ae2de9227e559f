/*
 * Dialog that binds a phone number to the logged-in account. It reads a phone number and a
 * verification code, validates both, and calls BindPhoneViewModel.bindPhone. On a success status
 * it writes the phone into UserManager's user bean, pushes the updated user info and closes. A
 * single TextWatcher on both inputs dims or brightens the confirm button and recolours the
 * get-code text. If a CodeCountDownTimerUtils instance already exists when the data is
 * initialised, the dialog joins that running countdown and its phone number. The view model's
 * countdown flag then blocks code requests and recolouring until onFinish clears it.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseDialogFragment;
import com.alrovo.fanjiaolive.ui.self.BindPhoneViewModel;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * 绑定手机号的弹窗
 */
public class BindPhoneDialog extends BaseDialogFragment<BindPhoneViewModel> implements TextWatcher, CodeCountDownTimerUtils.OnDownTimeListener {

    //UI 界面
    private AppCompatEditText mEdPhone, mEdCode;
    private Button mButton;
    private TextView mTvCode;

    /**
     * Non-null only while a shared countdown is attached; dismissDialog destroys it, and onFinish
     * sets it to null.
     */
    private CodeCountDownTimerUtils mCountDownTimerUtils;

    public static BindPhoneDialog newInstance() {
        return new BindPhoneDialog();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.dialog_bind_phone_iv_close).setOnClickListener(this);
        mTvCode = view.findViewById(R.id.dialog_bind_phone_tv_verification);
        mTvCode.setOnClickListener(this);
        mEdPhone = view.findViewById(R.id.dialog_bind_phone_ed_phone);
        mEdCode = view.findViewById(R.id.dialog_bind_phone_ed_verification);
        mButton = view.findViewById(R.id.dialog_bind_phone_btn_sure);
        mButton.setOnClickListener(this);
        mEdPhone.addTextChangedListener(this);
        mEdCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_bind_phone_btn_sure:
                //确定
                bindPhone();
                break;
            case R.id.dialog_bind_phone_iv_close:
                //退出
                dismissDialog();
                break;
            case R.id.dialog_bind_phone_tv_verification:
                //获取验证码
                getCode();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_phone;
    }

    @Override
    protected void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(BindPhoneViewModel.class);
        // Attaches to a countdown that is still running so the code button keeps counting down
        // instead of resetting. setText on the phone field also fires afterTextChanged if the
        // watcher is already attached.
        if (CodeCountDownTimerUtils.getInstance() != null) {
            mViewModel.setCountDown(true);
            mCountDownTimerUtils = CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            mEdPhone.setText(mCountDownTimerUtils.getPhone());
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // While the countdown is running, taps on the code text are ignored.
        if (mViewModel.isCountDown()) {
            return;
        }
        String phone = mEdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        // An empty number and a malformed number each get their own toast.
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        String phone = mEdPhone.getText().toString().trim();
        String verification = mEdCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        // Checks run in a fixed order: empty phone, phone format, then empty code, with only the
        // first failure shown.
        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        if (TextUtils.isEmpty(verification)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_verification_code));
            return;
        }

        mViewModel.bindPhone(phone, verification).observe(this, r -> {
            if (r == null) {
                return;
            }

            switch (r.status) {
                case Resource.LOADING: {
                    //不提示
                    break;
                }
                case Resource.SUCCESS: {
                    // Only a SUCCESS whose data status equals "1" updates the user and closes the
                    // dialog. A SUCCESS with any other status shows nothing.
                    if (r.data != null && "1".equals(r.data.getStatus())) {
                        ToastUtil.showToast(r.data.getMsg());
                        // Updates the cached user bean before updateUserMsg so the refreshed info
                        // includes the new phone and the bound flag.
                        UserManager.getInstance().getUserBean().setBindPhone("1");
                        UserManager.getInstance().getUserBean().setPhone(phone);
                        //更新用户信息
                        UserManager.getInstance().updateUserMsg();
                        dismissDialog();
                    }
                    break;
                }
                // Covers every status other than LOADING and SUCCESS and shows the resource's
                // message.
                default: {
                    ToastUtil.showToast(r.msg);
                    break;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = mEdPhone.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();

        setCanGetCode();

        if (!TextUtils.isEmpty(phone)) {
            // The button is at full opacity only when the phone has exactly 11 characters and a
            // code is entered. A 10- or 12-character phone leaves it at 0.6. This is visual only,
            // because bindPhone validates again.
            if (phone.length() == 11) {
                if (!TextUtils.isEmpty(code)) {
                    mButton.setAlpha(1f);
                } else {
                    mButton.setAlpha(0.6f);
                }
            } else {
                mButton.setAlpha(0.6f);
            }
        } else {
            mButton.setAlpha(0.6f);
        }
    }

    /**
     * 设置是否能获取验证码，并设置颜色
     */
    private void setCanGetCode() {
        // Returns early during a countdown so the timer's own text and colour are not overwritten.
        if (mViewModel.isCountDown()) {
            return;
        }
        String phone = mEdPhone.getText().toString().trim();

        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
        // Under 11 characters uses colorC; 11 or more uses the highlight colour, so a 12-character
        // entry gets the highlight even though the confirm button stays dimmed.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
        } else {
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
        }
    }


    @Override
    public void onFinish() {
        mViewModel.setCountDown(false);
        // Drops the finished timer so dismissDialog does not call onDestroy on it.
        mCountDownTimerUtils = null;
        setCanGetCode();
    }

    @Override
    public void dismissDialog() {
        // mEdPhone is null if the view was never created, so hiding the keyboard is skipped.
        if (mEdPhone != null) {
            WindowSoftUtil.hideSoftInput(mEdPhone);
        }

        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.onDestroy();
        }
        super.dismissDialog();
    }
}
