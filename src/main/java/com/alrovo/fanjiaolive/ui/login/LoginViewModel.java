/*
 * Exposes login and the H5 page address to the UI by passing each request straight to the
 * CommonRepository singleton and returning its LiveData of Resource results for the caller to
 * observe.
 */
package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;

public class LoginViewModel extends BaseViewModel {
    public LoginViewModel() {

    }

    public LiveData<Resource<PersonalBean>> login(String account, String password) {
        return CommonRepository.getInstance().login(account, password);
    }

    /**
     * 获取h5网页地址.</br>
     *
     * @return {webUrlBean}.</br>
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        return CommonRepository.getInstance().getH5Url(true);
    }
}
