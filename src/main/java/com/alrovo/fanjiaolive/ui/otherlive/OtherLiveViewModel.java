/*
 * Keeps a page counter and a lazily made list of hall users for a paged screen. Each getData call
 * moves the counter forward before asking the repository for that page. setLastPage steps the
 * counter back by one, and setFirstPage resets it to 0.
 */
package com.alrovo.fanjiaolive.ui.otherlive;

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

public class OtherLiveViewModel extends BaseViewModel {
    
    private List<HomeUserBean> mHomeUserBeans;
    private int mPage;
    
    public void setLastPage() {
        mPage--;
    }
    
    public void setFirstPage() {
        mPage = 0;
    }
    
    public List<HomeUserBean> getHomeUserBeans() {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        return mHomeUserBeans;
    }
    
    /**
     * Increments before the request, so the first call after a reset asks for page 1, not page 0.
     */
    public LiveData<Resource<DataListBean<HomeUserBean>>> getData() {
        mPage++;
        return CommonRepository.getInstance().getHomeHallData(mPage);
    }
    
    protected LiveData<Resource<DataTwoListBean<BannerBean>>> getHomeHotBanner() {
        return CommonRepository.getInstance().getHomeHotBanner();
    }
}
