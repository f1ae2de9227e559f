/*
 * Passes each profile-editing request straight to the UserRepository singleton and returns the
 * LiveData it gives back, so the screen observes a Resource for every call. The calls are a head
 * image upload, an update of one key/value field, an upload of a list of show images, and deletion
 * of one show image by id. The view model keeps no state of its own between calls.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UploadHeadImgStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

import java.io.File;
import java.util.List;

public class EditPersonalMsgViewModel extends BaseViewModel {

    public EditPersonalMsgViewModel() {

    }

    public LiveData<Resource<UploadHeadImgStatusBean>> uploadHeadImg(File headImg) {
        return UserRepository.getInstance().uploadHeadImg(headImg);
    }

    public LiveData<Resource<DataStatusBean>> updateMyMsg(String key, String value) {
        return UserRepository.getInstance().updateMyMsg(key, value);
    }

    public LiveData<Resource<DataListBean<PersonalHomePageBean.showListBean>>> uploadShowImg(List<File> fileList) {
        return UserRepository.getInstance().uploadShowImg(fileList);
    }

    public LiveData<Resource<DataStatusBean>> delShowImgId(String id) {
        return UserRepository.getInstance().delShowImg(id);
    }

}
