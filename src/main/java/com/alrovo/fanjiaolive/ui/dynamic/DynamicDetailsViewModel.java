/*
 * Holds the post shown by DynamicDetailsActivity, its index in the caller's list and the comment
 * page counter, and forwards each action to CommonRepository or UserRepository as LiveData built
 * from the post's ids.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.DynamicCommentBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class DynamicDetailsViewModel extends BaseViewModel {

    private DynamicBean mDynamicBean;
    /**
     * The last requested comment page. It starts at 0, so the first getDynamicComment call
     * requests page 1.
     */
    private int mPage;
    private int mListIndex;

    public DynamicBean getDynamicBean() {
        return mDynamicBean;
    }

    /**
     * 加载失败则需要将当前页数减1
     */
    public void setLastPage(){
        --mPage;
    }

    public void setFirstPage(){
        mPage = 0;
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        mDynamicBean = dynamicBean;
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int listIndex) {
        this.mListIndex = listIndex;
    }

    public LiveData<Resource<DataListBean<DynamicCommentBean>>> getDynamicComment(){
        // The page advances before the request; setLastPage undoes this after a failure.
        return CommonRepository.getInstance().getDynamicComment(mDynamicBean.getDynamicId(), ++mPage);
    }

    public LiveData<Resource<DataStatusBean>> commentDynamic(String receiverId, String content) {
        // A null or empty receiver becomes "0", which marks a comment on the post itself rather
        // than a reply.
        if(TextUtils.isEmpty(receiverId)){
            receiverId = "0";
        }
        // Sends the post id and its author's id together with the receiver and the text.
        return CommonRepository.getInstance().commentDynamic(mDynamicBean.getDynamicId(), mDynamicBean.getUserId(), receiverId, content);
    }

    public LiveData<Resource<DataStatusBean>> praiseDynamic(String dynamicId){
        return CommonRepository.getInstance().praiseDynamic(dynamicId);
    }

    public LiveData<Resource<DataStatusBean>> delDynamic(String dynamicId){
        return CommonRepository.getInstance().delDynamic(dynamicId);
    }

    public LiveData<Resource<DataStatusBean>> reportDynamic(String dynamicId, int reportType){
        return CommonRepository.getInstance().reportDynamic(dynamicId, reportType);
    }

    public LiveData<Resource<DataStatusBean>> attentionUser(){
        // Always follows the current post's author; no other user id is accepted.
        return UserRepository.getInstance().attentionUser(mDynamicBean.getUserId());
    }
}
