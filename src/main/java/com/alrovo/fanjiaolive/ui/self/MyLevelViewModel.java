/*
 * Passes the next-level experience request straight through to UserRepository.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;

public class MyLevelViewModel extends BaseViewModel {
    /**
     * Returns the repository's LiveData directly, without caching it in the view model.
     */
    public LiveData<Resource<DataStringBean>> needExperience() {
        return UserRepository.getInstance().needExperience();
    }
}
