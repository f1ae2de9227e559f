/*
 * Chooses which guard list to fetch from UserRepository: another user's list by id, or the
 * signed-in user's list by the selected mode.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.utils.UserManager;

public class MyGuardViewModel extends BaseViewModel {

    private String mode="1";//0我守护的 1守护我的

    public void setMode(String mode) {
        this.mode = mode;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getData(String uid){
        // A uid that is null, empty or equal to the signed-in user's id falls through to
        // getMyGuardData(mode). Any other uid calls getOtherGuardData(uid) and ignores mode.
        if(!TextUtils.isEmpty(uid)&&!TextUtils.equals(uid, UserManager.getInstance().getUserBean().getUserId())){
            return UserRepository.getInstance().getOtherGuardData(uid);
        }
        return UserRepository.getInstance().getMyGuardData(mode);
    }
}
