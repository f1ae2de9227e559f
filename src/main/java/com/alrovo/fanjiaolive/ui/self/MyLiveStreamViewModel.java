/*
 * Thin view model that forwards the live-time totals and paged history requests to UserRepository.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.LiveListBean;
import com.alrovo.fanjiaolive.data.model.LiveTimeBean;
import com.alrovo.fanjiaolive.data.model.Resource;

public class MyLiveStreamViewModel extends BaseViewModel {

    public LiveData<Resource<LiveTimeBean>> liveTime() {
        return UserRepository.getInstance().liveTime();
    }

    /**
     * The page number is passed on unchanged; MyLiveStreamActivity starts it at 1.
     */
    public LiveData<Resource<LiveListBean>> liveList(int page) {
        return UserRepository.getInstance().liveList(page);
    }
}
