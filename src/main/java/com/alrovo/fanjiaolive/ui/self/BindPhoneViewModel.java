/*
 * Holds a countdown flag for callers to set and read, and forwards phone-binding requests to the
 * shared CommonRepository instance, returning its LiveData so the caller can observe each
 * request's Resource status.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class BindPhoneViewModel extends BaseViewModel {

    private boolean mIsCountDown;

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean countDown) {
        mIsCountDown = countDown;
    }

    /**
     * Always passes a fixed third argument of 1 alongside the phone number and area code.
     */
    public LiveData<Resource<DataStatusBean>> getMsgCode(String phone, String areaCode) {
        return CommonRepository.getInstance().getMsgCode(phone, areaCode, 1);
    }

    public LiveData<Resource<DataStatusBean>> bindPhone(String phone, String smsCode) {
        return CommonRepository.getInstance().bindPhone(phone, smsCode);
    }
}
