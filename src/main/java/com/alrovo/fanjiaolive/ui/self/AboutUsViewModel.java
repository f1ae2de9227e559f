/*
 * Thin view model for the About Us screen: getWebUrl passes straight through to
 * CommonRepository.getH5Url with true and returns the link bundle as observable Resource states.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;

public class AboutUsViewModel extends BaseViewModel {
    public AboutUsViewModel() {
    }



    public LiveData<Resource<WebUrlBean>> getWebUrl(){
        return CommonRepository.getInstance().getH5Url(true);
    }



}
