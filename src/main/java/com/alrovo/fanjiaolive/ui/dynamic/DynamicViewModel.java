/*
 * Supplies the dynamic feed and its actions to the UI as repository LiveData, with a separate page
 * counter for each of two feed modes. setMode must be called first, because every paging method
 * compares mMode with "0" and a null mode throws. setFirstPage resets the active counter,
 * getHomeDynamic advances it, and setLastPage steps it back.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class DynamicViewModel extends BaseViewModel {

    /**
     * Last page requested for mode "0". It starts at 0, so the first getHomeDynamic asks for page
     * 1.
     */
    private int mAllPage;
    private int mAttentionPage;
    private String mMode;

    /**
     * Undoes one advance of the active counter, so the next getHomeDynamic asks for the same page
     * again: a counter of 3 drops to 2, and the next request is page 3.
     */
    public void setLastPage() {
        if (mMode.equals("0")) {
            --mAllPage;
        } else {
            --mAttentionPage;
        }
    }

    public void setFirstPage() {
        if (mMode.equals("0")) {
            mAllPage = 0;
        } else {
            mAttentionPage = 0;
        }
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    /**
     * 首页的动态数据。
     *
     * @return HomeDynamic数据。
     */
    public LiveData<Resource<DataListBean<DynamicBean>>> getHomeDynamic() {
        if (mMode.equals("0")) {
            return CommonRepository.getInstance().getHomeDynamicList(++mAllPage);
        } else {
            return CommonRepository.getInstance().getHomeAttentionDynamicList(++mAttentionPage);
        }
    }

    /**
     * 给单个动态点赞。
     *
     * @param dynamicId 动态ID
     * @return 结果。
     */
    public LiveData<Resource<DataStatusBean>> praiseDynamic(String dynamicId) {
        return CommonRepository.getInstance().praiseDynamic(dynamicId);
    }

    /**
     * 删除一条动态。
     *
     * @param dynamicId 要删除的动态ID。
     * @return 结果。
     */
    public LiveData<Resource<DataStatusBean>> delDynamic(String dynamicId) {
        return CommonRepository.getInstance().delDynamic(dynamicId);
    }

    /**
     * 举报一条动态。
     *
     * @param dynamicId 要举报的动态ID。
     * @param type      举报原因。
     * @return 结果。
     */
    public LiveData<Resource<DataStatusBean>> reportDynamic(String dynamicId, int type) {
        return CommonRepository.getInstance().reportDynamic(dynamicId, type);
    }
}
