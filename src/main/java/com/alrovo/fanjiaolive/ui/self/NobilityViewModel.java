/*
 * Forwards the nobility-list and current-user-profile requests to the UserRepository singleton and
 * returns its LiveData without keeping any state.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.NobilityBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class NobilityViewModel extends BaseViewModel {

    public LiveData<Resource<DataListBean<NobilityBean>>> getNobilityList(){
        return UserRepository.getInstance().getNobilityList();
    }

    public LiveData<Resource<PersonalBean>> getMyUserMsg(){
        return UserRepository.getInstance().getMyUserMsg();
    }
}
