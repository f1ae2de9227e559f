/*
 * Holds the user id and period type for the rich ranking and asks the repository for it with those
 * fields and a fixed 30; the setters must run before getRichRankList, which reads the fields on
 * every call.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class RichRankListViewModel extends BaseViewModel {
    private String mUserId;
    private String mType;

    public void setUserId(String userId){
        mUserId = userId;
    }

    public void setType(String type) {
        mType = type;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getRichRankList() {
        return CommonRepository.getInstance().getRichRankList(mUserId, mType, 30);
    }
}
