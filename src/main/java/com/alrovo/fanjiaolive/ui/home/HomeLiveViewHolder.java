/*
 * Holds the live tab's page counter and user list for HomeLiveFragment, and requests pages of live
 * data from CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveViewHolder extends BaseViewModel {

    private int mPage;
    private List<HomeUserBean> mHomeUserBeans;

    /**
     * Called after a failed request to undo the increment made in getData.
     */
    public void setLastPage(){
        mPage--;
    }
    public void setFirstPage(){
        mPage = 0;
    }

    public List<HomeUserBean>getHomeUserBeans(){
        // Created lazily, so the fragment and the adapter share one list instance.
        if(mHomeUserBeans == null) mHomeUserBeans = new ArrayList<>();
        return mHomeUserBeans;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getData(){
        mPage++;
        return CommonRepository.getInstance().getHomeLiveData(mPage);
    }

}
