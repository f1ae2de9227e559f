/*
 * Thin ViewModel that forwards two store calls to the CommonRepository singleton: listing
 * beautiful numbers and buying one. Each returns repository LiveData carrying a Resource status
 * wrapper.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.BeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class BeautifulNumberViewModel extends BaseViewModel {
    /**
     * Each call goes to the repository with no caching here.
     */
    public LiveData<Resource<DataListBean<BeautifulNumberBean>>> getData() {
        return CommonRepository.getInstance().getStoreBeautifulNumberList();
    }

    /**
     * type, numberId and receiver are forwarded unchanged.
     */
    public LiveData<Resource<DataStatusBean>> buyBeautifulNumber(int type, String numberId, String receiver) {
        return CommonRepository.getInstance().buyBeautifulNumber(type, numberId, receiver);
    }
}
