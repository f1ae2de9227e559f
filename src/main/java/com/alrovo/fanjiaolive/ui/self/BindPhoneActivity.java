/*
 * Changes the user's bound phone number: the user enters a phone, passes ImageVerificationDialog
 * to request an SMS code, types that code and submits it through BindPhoneViewModel. A shared
 * CodeCountDownTimerUtils and the view model's countdown flag control the code label, and an
 * instance that already exists on entry is reattached with its phone restored. One TextWatcher
 * serves both inputs and recomputes the clear icon, the button alpha and the code label on every
 * edit. On success with status "1", the stored user gets the new phone and bind flag, and the
 * screen closes.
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
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * 修改绑定的手机号
 */
public class BindPhoneActivity extends BaseActivity<BindPhoneViewModel> implements TextWatcher, CodeCountDownTimerUtils.OnDownTimeListener {

    private EditText mEdPhone;
    private EditText mEdCode;
    private TextView mTvCode;
    private ImageView mIvClearPhone;
    private Button mButton;

    /**
     * Set while a countdown started or reattached by this screen is held, and cleared in onFinish.
     */
    private CodeCountDownTimerUtils mCountDownTimerUtils;

    private String mImageCode;

    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity,BindPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar=findViewById(R.id.activity_bind_phone_bar);
        toolBar.setOnLeftClickListener(this::finish);

        mEdPhone=findViewById(R.id.activity_bind_phone_ed_phone);
        mEdCode=findViewById(R.id.activity_bind_phone_ed_verification);
        mTvCode=findViewById(R.id.activity_bind_phone_tv_verification);
        mIvClearPhone=findViewById(R.id.activity_bind_phone_iv_clear_phone);
        mButton=findViewById(R.id.activity_bind_phone_btn_sure);

        mIvClearPhone.setOnClickListener(this);
        mEdCode.addTextChangedListener(this);
        mEdPhone.addTextChangedListener(this);
        mButton.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel= ViewModelProviders.of(this).get(BindPhoneViewModel.class);

        // The flag is set before setText because setText fires onTextChanged, which calls
        // setCanGetCode. With the flag already true, setCanGetCode returns early and the countdown
        // text survives.
        if (CodeCountDownTimerUtils.getInstance()!=null){
            mViewModel.setCountDown(true);
            mCountDownTimerUtils= CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            mEdPhone.setText(mCountDownTimerUtils.getPhone());
        }
    }

    // 设置能否点击获取验证码
    private void setCanGetCode(){
        // The label is grey when the phone is empty or shorter than 11 characters, and blue
        // otherwise.
        if (mViewModel.isCountDown())return;
        String phone=mEdPhone.getText().toString().trim();

        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
        if (TextUtils.isEmpty(phone) || phone.length()<11){
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
        }else mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.activity_bind_phone_iv_clear_phone:
                // Clearing the field fires onTextChanged, which hides this icon and dims the
                // button.
                mEdPhone.setText("");
                break;
            case R.id.activity_bind_phone_tv_verification:
                getImageCode();
                break;
            case R.id.activity_bind_phone_btn_sure:
                bindPhone();
                break;
            default:break;
        }
    }

    // 获取验证码
    private void getImageCode() {
        String phone=mEdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        ImageVerificationDialog dialog=ImageVerificationDialog.newInstance(phone);
        dialog.setOnImageVerificationListener(imageCode -> {
            this.mImageCode=imageCode;
            getCode();
            dialog.dismissDialog();
        });
        dialog.showDialog(this);
    }

    // 获取验证码
    private void getCode() {
        // While a countdown is running, no new SMS code is requested.
        if (mViewModel.isCountDown()){return;}

        String phone=mEdPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mImageCode)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_image_code));
            return;
        }

        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        showLoadingDialog();
        // Null and LOADING emissions are skipped, so the loading dialog only closes on a final
        // result.
        mViewModel.getMsgCode(phone,mImageCode).observe(this, resource -> {
            if (resource==null)return;
            if (resource.status==Resource.LOADING)return;
            dismissLoadingDialog();
            if (resource.status==Resource.SUCCESS){
                ToastUtil.showToast(GetResourceUtil.getString(R.string.send_success));

                // Started with 60*1000 and 1000 for this phone. The stored phone is what initData
                // restores if the screen is reopened.
                mCountDownTimerUtils=CodeCountDownTimerUtils.createInstance(mTvCode,phone,60*1000,1000);
                mCountDownTimerUtils.setOnDownTimeListener(this);
                mCountDownTimerUtils.start();

                mViewModel.setCountDown(true);
            }else ToastUtil.showToast(resource.msg);
        });
    }

    // 检验并绑定电话号码
    private void bindPhone() {
        // Validation runs on every tap whatever the button's alpha, in this order: phone empty,
        // phone format, code empty.
        String phone=mEdPhone.getText().toString().trim();
        String code=mEdCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_verification_code));
            return;
        }

        showLoadingDialog();
        mViewModel.bindPhone(phone,code).observe(this, resource -> {
            if (resource==null)return;
            if (resource.status==Resource.LOADING)return;
            dismissLoadingDialog();
            if (resource.status==Resource.SUCCESS){
                // A successful response with missing data or a status other than "1" shows no
                // toast and keeps the screen open.
                if (resource.data!=null){
                    if ("1".equals(resource.data.getStatus())){
                        ToastUtil.showToast(resource.data.getMsg());
                        // The stored user gets the bind flag "1" and the new phone before it is
                        // saved and the screen finishes.
                        UserManager.getInstance().getUserBean().setBindPhone("1");
                        UserManager.getInstance().getUserBean().setPhone(phone);
                        UserManager.getInstance().updateUserMsg();
                        finish();
                    }
                }
            }else ToastUtil.showToast(resource.msg);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both fields are read instead of charSequence because this watcher is attached to both
        // inputs. Full alpha 1 needs a phone of exactly 11 characters and a non-empty code; for
        // example, 11 characters with an empty code gives 0.6.
        String phone=mEdPhone.getText().toString().trim();
        String code=mEdCode.getText().toString().trim();
        setCanGetCode();
        if (!TextUtils.isEmpty(phone)){
            mIvClearPhone.setVisibility(View.VISIBLE);
            if (phone.length()!=11){
                mButton.setAlpha(0.6f);
            }else if (!TextUtils.isEmpty(code)){
                mButton.setAlpha(1);
            }else mButton.setAlpha(0.6f);
        }else {
            mIvClearPhone.setVisibility(View.INVISIBLE);
            mButton.setAlpha(0.6f);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onFinish() {
        // Called by the timer when it ends. It clears the flag and the reference, then restores
        // the label for the current phone.
        mViewModel.setCountDown(false);
        mCountDownTimerUtils=null;

        setCanGetCode();
    }

    @Override
    protected void onDestroy() {
        // Only a timer still held, not yet cleared by onFinish, receives onDestroy.
        if (mCountDownTimerUtils!=null)mCountDownTimerUtils.onDestroy();
        super.onDestroy();
    }
}
