/*
 * Holds the update data for AppUpdateActivity across configuration changes and fetches it through
 * CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.other;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.Resource;

public class AppUpdateViewModel extends BaseViewModel {

    private AppUpdateBean mAppUpdateBean;

    public AppUpdateBean getAppUpdateBean() {
        return mAppUpdateBean;
    }

    public void setAppUpdateBean(AppUpdateBean appUpdateBean) {
        mAppUpdateBean = appUpdateBean;
    }

    /**
     * Returns the repository's LiveData for the given version name; the caller observes it and
     * stores the result with setAppUpdateBean.
     */
    public LiveData<Resource<AppUpdateBean>> getAppUpdateMsg(String version) {
        return CommonRepository.getInstance().getAppUpdateMsg(version);
    }

}
