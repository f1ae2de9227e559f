/*
 * Gives the profile screen four LiveData streams: web URLs, the user's own profile, a rich ranking
 * and ad banners. Each getter forwards to a repository singleton and returns its LiveData
 * unchanged. The view model holds no state, so every call goes to the repository again.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class SelfViewModel extends BaseViewModel {

    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        return CommonRepository.getInstance().getH5Url(true);
    }

    public LiveData<Resource<PersonalBean>> getMyUserMsg(){
        return UserRepository.getInstance().getMyUserMsg();
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getRichRankList(String rankType){
        // Only rankType comes from the caller; the other two arguments are always "1" and 3.
        return CommonRepository.getInstance().getRichRankList(rankType,"1",3);
    }

    public LiveData<Resource<DataListBean<BannerBean>>> getSelfAdData(){
        return CommonRepository.getInstance().getSelfAdData();
    }
}
