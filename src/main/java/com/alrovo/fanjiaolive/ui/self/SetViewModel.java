/*
 * Gives the settings screen its logout and web-URL streams by forwarding each call to a repository
 * singleton, holding no state of its own.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class SetViewModel extends BaseViewModel {

    public LiveData<Resource<DataStatusBean>> loginOut(){
        return UserRepository.getInstance().loginOut();
    }

    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        // Same call and argument as in SelfViewModel, so both screens get the same URL data.
        return CommonRepository.getInstance().getH5Url(true);
    }
}
