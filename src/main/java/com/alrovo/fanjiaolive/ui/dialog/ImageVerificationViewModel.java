/*
 * Holds the phone number for the verification dialog and asks CommonRepository for a picture code
 * for it.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.Base64ImageBean;
import com.alrovo.fanjiaolive.data.model.Resource;

/**
 *  图形验证码弹框viewModel
 */
public class ImageVerificationViewModel extends BaseViewModel {
    private String mPhone;


    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }


    /**
     * Uses mPhone as it is at call time, so setPhone must come first.
     */
    public LiveData<Resource<Base64ImageBean>> getImageCode() {
        return CommonRepository.getInstance().getImgVerification(mPhone);
    }

}
