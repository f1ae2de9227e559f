/*
 * Holds the SMS countdown flag for the authentication screen and forwards SMS-code and
 * authentication requests to the repository singletons. It returns their LiveData for the activity
 * to observe.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

import java.io.File;
import java.util.List;

public class AnchorAuthenticationViewModel extends BaseViewModel {

    /**
     * True while an SMS countdown is running. The activity sets it on entry and on success and
     * clears it in onFinish.
     */
    private boolean mIsCountDown;

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean countDown) {
        mIsCountDown = countDown;
    }

    public LiveData<Resource<DataStatusBean>> getMsgCode(String phone, String verifyCode){
        // Passes a fixed 0 as the third argument of CommonRepository.getMsgCode.
        return CommonRepository.getInstance().getMsgCode(phone,verifyCode,0);
    }

    /**
     * alipayAccount receives the Alipay account entered on the authentication screen.
     */
    public LiveData<Resource<DataStatusBean>> anchorAuthentication(String identityName, String idNumber, String alipayAccount, String phone, String code, List<File> files) {
        return UserRepository.getInstance().anchorAuthentication(identityName, idNumber, alipayAccount, phone, code, files);
    }
}
