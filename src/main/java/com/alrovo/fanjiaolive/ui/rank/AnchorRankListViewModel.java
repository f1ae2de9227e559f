/*
 * Holds the rank type and builds ranking requests from it through the common repository; setType
 * must come before either call, since each reads the type when called.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class AnchorRankListViewModel extends BaseViewModel {

    private String mType;

    public void setType(String type) {
        this.mType = type;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getAnchorRankList(){
        return CommonRepository.getInstance().getAnchorRickList(mType);
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getUserRankList(){
        // Sends an empty first argument and a fixed 30 along with the type.
        return CommonRepository.getInstance().getRichRankList("",mType,30);
    }
}
