/*
 * Keeps the hot tab's page counter and passes requests to the repositories: hot data by page, and
 * attentionUser for a given uid.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.HomeHotData;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataOneObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class HomeHotViewModel extends BaseViewModel {
    private int mPage;

    public void setLastPage() {
        mPage--;
    }

    public void setFirstPage() {
        mPage = 0;
    }

    protected LiveData<Resource<DataOneObjectBean<HomeHotData>>> getHotData() {
        // Incremented before the call, so after setFirstPage the first request asks for page 1.
        mPage++;
        return CommonRepository.getInstance().getHomeHot(mPage);
    }

    public LiveData<Resource<DataStatusBean>> attentionUser(String uid) {
        return UserRepository.getInstance().attentionUser(uid);
    }
}
