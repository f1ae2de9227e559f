package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataCodeBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

/**
 * SMS code, registration and password reset. The mode is the screen's purpose (1 register,
 * 2 change password, 3 find password, 4 phone input) and is sent as the type of the SMS requests,
 * so the server words and checks the code for that purpose.
 */
public class RegisterViewModel extends BaseViewModel {

    private int mMode;

    /**
     * True while the resend countdown of an SMS code runs.
     */
    private boolean mIsCountDown;

    public RegisterViewModel() {
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean countDown) {
        mIsCountDown = countDown;
    }

    /**
     * The web page addresses (agreements), from the cache when there is one.
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        return CommonRepository.getInstance().getH5Url(true);
    }

    /**
     * Sends an SMS code to the phone, once the image code is given.
     */
    public LiveData<Resource<DataStatusBean>> getMsgCode(String phone, String imageCode) {
        return CommonRepository.getInstance().getMsgCode(phone, imageCode, mMode);
    }

    /**
     * Sends an SMS code for the phone input screen; bindPhone has the server check it.
     */
    public LiveData<Resource<DataCodeBean>> getPhoneInputMsgCode(String phone, String imageCode) {
        return CommonRepository.getInstance().getPhoneInputMsgCode(phone, imageCode, mMode);
    }

    public LiveData<Resource<DataStatusBean>> bindPhone(String phone, String code) {
        return CommonRepository.getInstance().bindPhone(phone, code);
    }

    public LiveData<Resource<PersonalBean>> phoneRegister(String phone, String code, String psw, String imei, String phoneName, String phoneSDK) {
        return CommonRepository.getInstance().phoneRegister(phone, code, psw, imei, phoneName, phoneSDK);
    }

    public LiveData<Resource<DataStatusBean>> findPsw(String phone, String code, String psw) {
        return CommonRepository.getInstance().findPsw(phone, code, psw);
    }
}
