/*
 * Thin view model that forwards each of the three vehicle requests to the UserRepository singleton
 * and returns its LiveData unchanged. It keeps no state of its own, so each call returns whatever
 * the repository gives for that call.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.MyVehicleBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class MyVehicleViewModel extends BaseViewModel {

    public LiveData<Resource<DataListBean<MyVehicleBean>>> getMyVehicle(){
        return UserRepository.getInstance().getMyVehicle();
    }

    /**
     * The car id is passed through untouched; the same id also goes to disabledVehicle.
     */
    public LiveData<Resource<DataStatusBean>> startUseVehicle(String carid){
        return UserRepository.getInstance().startUseVehicle(carid);
    }

    public LiveData<Resource<DataStatusBean>> disabledVehicle(String carid){
        return UserRepository.getInstance().disabledVehicle(carid);
    }
}
