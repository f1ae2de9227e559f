/*
 * Thin view model that forwards publish and configuration requests to the repositories and returns
 * their LiveData unchanged. The activity uses the file-list overload for images and the name
 * overload once a video is already uploaded. getConfigMsg provides the storage settings needed
 * before that upload.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

import java.io.File;
import java.util.List;

public class IssueDynamicViewModel extends BaseViewModel {

    /**
     * 发布动态。
     *
     * @param content     动态文字内容。
     * @param mediaUrlArr 媒体文件。
     * @return LiveData<Resource < DataStatusBean>> 结果。
     */
    public LiveData<Resource<DataStatusBean>> issueDynamic(String content, List<File> mediaUrlArr) {
        return UserRepository.getInstance().issueDynamic(content, mediaUrlArr);
    }

    /**
     * 发布一个媒体动态。
     *
     * @param content       动态文字内容。
     * @param mediaFilesArr 已上传的媒体文件名。
     * @return LiveData<Resource < DataStatusBean>> 结果。
     */
    public LiveData<Resource<DataStatusBean>> issueDynamic(String content, String mediaFilesArr) {
        return UserRepository.getInstance().issueDynamic(content, mediaFilesArr);
    }


    /**
     * 获取OSS配置信息。
     *
     * @return 配置信息。
     */
    public LiveData<Resource<ConfigBean>> getConfigMsg() {
        return CommonRepository.getInstance().getConfigMsg(true);
    }
}
