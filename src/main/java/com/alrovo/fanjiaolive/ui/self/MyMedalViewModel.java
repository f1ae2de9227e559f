/*
 * Forwards each medal request to the UserRepository singleton and returns its LiveData of
 * Resource, which MyMedalActivity observes for loading, success and error.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataMyMedalBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;

public class MyMedalViewModel extends BaseViewModel {
    public LiveData<Resource<DataMyMedalBean>> haveMedal(String userId) {
        return UserRepository.getInstance().haveMedal(userId);
    }

    /**
     * The same call serves both wearing and removing; MyMedalActivity flips the local state itself
     * on success.
     */
    public LiveData<Resource<DataStringBean>> wearMedal(String medalId) {
        return UserRepository.getInstance().wearMedal(medalId);
    }

    public LiveData<Resource<DataStringBean>> medalNameSubmitCheck(String medalName) {
        return UserRepository.getInstance().medalNameSubmitCheck(medalName);
    }
}
