/*
 * Keeps the room number set by the fragment and sends it with every black-list query and every
 * cancel request to the shared UserRepository instance, returning the repository's LiveData for
 * observation.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.BlackListBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class BlackListViewModel extends BaseViewModel {

    /**
     * Must be set before either request method is called; until then null is passed to the
     * repository.
     */
    private String mRoomNumber;

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    public LiveData<Resource<DataListBean<BlackListBean>>> getBlackList() {
        return UserRepository.getInstance().getBlackList(mRoomNumber);
    }

    public LiveData<Resource<DataStatusBean>> cancelPullBlack(String id) {
        return UserRepository.getInstance().cancelPullBlack(id, mRoomNumber);
    }
}
