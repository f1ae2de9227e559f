/*
 * Holds the room number for the muted-user screen and passes it to both UserRepository calls.
 * setRoomNumber must run before either request; otherwise the room number sent is null.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.BlackListBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class ShutUpListViewModel extends BaseViewModel {

    /**
     * Set once from the fragment arguments and shared by the list and cancel requests.
     */
    private String mRoomNumber;

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    public LiveData<Resource<DataListBean<BlackListBean>>> getShutUpList(){
        return UserRepository.getInstance().getShutUpList(mRoomNumber);
    }

    public LiveData<Resource<DataStatusBean>> cancelShutUp(String id){
        // The user id goes first and the room number second.
        return UserRepository.getInstance().cancelShutUp(id,mRoomNumber);
    }
}
