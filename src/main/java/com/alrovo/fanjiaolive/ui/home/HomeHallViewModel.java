/*
 * Holds the hall tab's page counter and user list for HomeHallFragment, and forwards page and
 * banner requests to CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataTwoListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeHallViewModel extends BaseViewModel {
    /**
     * Page of the latest request: 0 after setFirstPage, incremented by getData before each
     * request, and decremented by setLastPage after a failure.
     */
    private int mPage;
    private List<HomeUserBean> mHomeUserBeans;

    public void setLastPage(){
        mPage--;
    }
    public void setFirstPage(){
        mPage = 0;
    }

    public List<HomeUserBean>getHomeUserBeans(){
        // Created lazily, so every caller shares the same list instance.
        if(mHomeUserBeans == null) mHomeUserBeans = new ArrayList<>();
        return mHomeUserBeans;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getData(){
        mPage++;
        return CommonRepository.getInstance().getHomeHallData(mPage);
    }
    protected LiveData<Resource<DataTwoListBean<BannerBean>>> getHomeHotBanner() {
        return CommonRepository.getInstance().getHomeHotBanner();
    }
}
