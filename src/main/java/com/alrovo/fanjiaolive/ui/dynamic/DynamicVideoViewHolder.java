/*
 * Holds the dynamic item and its list index, shared by the video activity and its overlay
 * fragment, and forwards praise requests to CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class DynamicVideoViewHolder extends BaseViewModel {

    /**
     * Position of the item in the list that opened the video; it defaults to 0 and is sent back
     * with praise events.
     */
    private int mIndex;
    private DynamicBean mDynamicBean;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public DynamicBean getDynamicBean() {
        return mDynamicBean;
    }

    public void setDynamicBean(DynamicBean mDynamicBean) {
        this.mDynamicBean = mDynamicBean;
    }

    public LiveData<Resource<DataStatusBean>> praiseDynamic(String dynamicId) {
        return CommonRepository.getInstance().praiseDynamic(dynamicId);
    }
}
