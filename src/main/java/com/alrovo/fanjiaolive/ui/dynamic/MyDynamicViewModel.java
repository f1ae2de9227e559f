/*
 * Keeps the page counter for the user's dynamic list and passes praise, delete and report calls to
 * the CommonRepository singleton. setFirstPage sets the counter to 0, and getMyDynamic
 * pre-increments it before each request, so the first call after a reset asks for page 1.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.utils.UserManager;

public class MyDynamicViewModel extends BaseViewModel {

    private int mPage;

    public void setLastPage(){
        // Called after a failed load so the next getMyDynamic requests the same page again.
        mPage --;
    }

    public void setFirstPage(){
        mPage = 0;
    }

    public LiveData<Resource<DataListBean<DynamicBean>>> getMyDynamic(){
        // The page advances as soon as the request is built, whether or not it succeeds.
        return CommonRepository.getInstance().getDynamicList(
                UserManager.getInstance().getUserBean().getUserId(), ++mPage);
    }

    public LiveData<Resource<DataStatusBean>> praiseDynamic(String dynamicId){
        return CommonRepository.getInstance().praiseDynamic(dynamicId);
    }

    public LiveData<Resource<DataStatusBean>> delDynamic(String dynamicId){
        return CommonRepository.getInstance().delDynamic(dynamicId);
    }

    public LiveData<Resource<DataStatusBean>> reportDynamic(String dynamicId, int reportType){
        return CommonRepository.getInstance().reportDynamic(dynamicId, reportType);
    }

}
