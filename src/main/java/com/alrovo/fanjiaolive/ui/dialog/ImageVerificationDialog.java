/*
 * Full-screen dialog fragment for a picture verification code tied to a phone number. newInstance
 * puts the phone in the arguments, iniData copies it into the ViewModel and requests the first
 * picture, and each tap on the picture requests a new one. The returned Base64 picture is decoded
 * into the ImageView. Once the user has typed four characters, the text goes to
 * OnImageVerificationListener.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.Base64ImageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseDialogFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

/**
 * 图形验证码弹框
 */
public class ImageVerificationDialog extends BaseDialogFragment<ImageVerificationViewModel> {
    private ImageView mImageView;
    private EditText mEditText;
    private OnImageVerificationListener mOnImageVerificationListener;


    public static ImageVerificationDialog newInstance(String phone) {
        Bundle bundle = new Bundle();
        // This key is read back in iniData, and the two must match.
        bundle.putString("phone", phone);
        ImageVerificationDialog imageCodeDialog = new ImageVerificationDialog();
        imageCodeDialog.setArguments(bundle);
        return imageCodeDialog;
    }

    @Override
    protected void initView(View view) {
        mEditText = view.findViewById(R.id.dialog_image_verification_code_ed_image_code);
        mImageView = view.findViewById(R.id.dialog_image_verification_code_iv_code);
        mImageView.setOnClickListener(this);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        // The ViewModel must exist before getImageCode runs, since that reads the phone from it.
        mViewModel = ViewModelProviders.of(this).get(ImageVerificationViewModel.class);
        if (getArguments() != null) {
            mViewModel.setPhone(getArguments().getString("phone"));
        }

        getImageCode();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.dialog_image_verification_code_iv_code) {
            getImageCode();

        }
    }

    /**
     * Only forwards the typed code; it does not check it.
     */
    private void setImageCode(String imageCode) {
        if (mOnImageVerificationListener != null) {
            mOnImageVerificationListener.onImageCode(imageCode);
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode() {
        // A missing or badly formed phone shows a toast and makes no request; a null phone from
        // newInstance fails the first check.
        String phone = mViewModel.getPhone();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }

        if (!RegularExpressions.isPhone(phone)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        // Each call observes the LiveData returned for that request, bound to this fragment's
        // lifecycle, so observation stops when the fragment is destroyed.
        mViewModel.getImageCode().observe(this, base64ImageBeanResource -> {

            // status -26 is ignored silently; anything other than a 200 with data shows the message
            if (base64ImageBeanResource != null && base64ImageBeanResource.status != Resource.LOADING) {
                if (base64ImageBeanResource.status == Resource.SUCCESS && base64ImageBeanResource.data != null) {
                    // Picks the Base64ImageBean overload, which draws the picture, not the String
                    // overload that notifies the listener.
                    setImageCode(base64ImageBeanResource.data);
                    return;
                }
                ToastUtil.showToast(base64ImageBeanResource.msg);
            }
        });
    }

    /**
     * 在图片组件设置图形验证码
     */
    private void setImageCode(Base64ImageBean base64ImageBean) {
        if (base64ImageBean != null) {

            if (!TextUtils.isEmpty(base64ImageBean.getImg())) {
                // Flag 0 is Base64.DEFAULT, and the decoded bytes go to BitmapFactory as an
                // encoded image. An empty img string leaves the current picture in place.
                byte[] decode = Base64.decode(base64ImageBean.getImg(), 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                mImageView.setImageBitmap(bitmap);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_verification_code;
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }


    public void setOnImageVerificationListener(OnImageVerificationListener onImageVerificationListener) {
        this.mOnImageVerificationListener = onImageVerificationListener;
    }

    /**
     * 图形验证码输入完成回调
     */
    public interface OnImageVerificationListener {
        void onImageCode(String imageCode);
    }

    /**
     * 验证码输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on the keystroke that makes the text exactly four characters long. Typing
            // "ab12" fires on the "2", deleting back to three and retyping fires again, and a
            // paste that jumps to five fires nothing.
            if (!TextUtils.isEmpty(s) && s.length() == 4) {
                setImageCode(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
