/*
 * Holds the state of a personal homepage screen and hands out the requests that fill it. The state
 * is the viewed user's id, a current mode, a page bean, mode tags, medal icons, a fans name and
 * five lazily built paging holders. The load and action methods forward to the CommonRepository or
 * UserRepository singletons and return their LiveData, passing mUserId and, for the paged lists,
 * the matching holder's next page. setUserId has to run before those calls, since nearly all of
 * them read mUserId. clear() resets every field so the same instance can show another user.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.FansBean;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.MedalBean;
import com.alrovo.fanjiaolive.data.model.ModeBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataFansGroupListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataObjectAndListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;

import java.util.List;

public class PersonalHomepageViewModel extends BaseViewModel {
    /**
     * Id of the user whose page is shown; null until setUserId runs and empty after clear.
     */
    private String mUserId;
    private int mMode;
    /**
     * Paging holders, each built on first use by its own getter with its own constructor argument
     * and kept until clear.
     */
    private ModeBean<HomeUserBean> mMyAttentionModeBean,mGuardModeBean,mAttentionHimModeBean;
    private ModeBean<FansBean> mFansModeBean;
    private ModeBean<DynamicBean> mDynamicModeBean;
    private PersonalHomePageBean mPersonalHomePageBean;
    /**
     * Tags read by position through getModeTag.
     */
    private int[] mModes;
    private List<MedalBean.IconBean> mIconBeans;
    private String mFansName;

    /**
     * Sets the ids to empty strings, the mode to 0 and every other field to null. The lazy getters
     * then build new holders and a new empty page bean on their next call, so no page state from
     * the previous user carries over.
     */
    public void clear() {
        mUserId = "";
        mMode = 0;
        mMyAttentionModeBean = null;
        mGuardModeBean = null;
        mAttentionHimModeBean = null;
        mFansModeBean = null;
        mDynamicModeBean = null;
        mPersonalHomePageBean = null;
        mModes = null;
        mIconBeans = null;
        mFansName="";
    }

    public String getFansName() {
        return mFansName;
    }

    public void setFansName(String fansName) {
        mFansName = fansName;
    }

    public List<MedalBean.IconBean> getIconBeans() {
        return mIconBeans;
    }

    public void setIconBeans(List<MedalBean.IconBean> iconBeans) {
        mIconBeans = iconBeans;
    }

    public void setModes(int[] modes) {
        mModes = modes;
    }

    /**
     * Returns -1 only when no tags were set. A non-null array is indexed directly, so the index
     * must be within the array passed to setModes or Java throws ArrayIndexOutOfBoundsException.
     */
    public int getModeTag(int index){
        if(mModes!=null){
            return mModes[index];
        }
        return -1;
    }

    /**
     * Never returns null: the first call, and the first call after clear, creates an empty bean.
     */
    public PersonalHomePageBean getPersonalHomePageBean() {
        if(mPersonalHomePageBean==null){
            mPersonalHomePageBean = new PersonalHomePageBean();
        }
        return mPersonalHomePageBean;
    }

    public void setPersonalHomePageBean(PersonalHomePageBean personalHomePageBean) {
        mPersonalHomePageBean = personalHomePageBean;
    }

    /**
     * Each holder getter below builds its holder once and then returns that same instance, so page
     * state stays in it across loads.
     */
    public ModeBean<HomeUserBean> getMyAttentionModeBean() {
        if(mMyAttentionModeBean==null){
            mMyAttentionModeBean = new ModeBean<>(1);
        }
        return mMyAttentionModeBean;
    }

    public ModeBean<HomeUserBean> getGuardModeBean() {
        if(mGuardModeBean==null){
            mGuardModeBean = new ModeBean<>(4);
        }
        return mGuardModeBean;
    }

    public ModeBean<HomeUserBean> getAttentionHimModeBean() {
        if(mAttentionHimModeBean==null){
            mAttentionHimModeBean = new ModeBean<>(2);
        }
        return mAttentionHimModeBean;
    }

    public ModeBean<FansBean> getFansModeBean() {
        if(mFansModeBean==null){
            mFansModeBean = new ModeBean<>(3);
        }
        return mFansModeBean;
    }

    public ModeBean<DynamicBean> getDynamicModeBean() {
        if(mDynamicModeBean==null){
            mDynamicModeBean = new ModeBean<>(0);
        }
        return mDynamicModeBean;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public String getUserId() {
        return mUserId;
    }

    public LiveData<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>> getUserMsg(){
        // One request returns both the homepage object and the fans medal list for mUserId.
        return CommonRepository.getInstance().getPersonalHomepageUserMsg(mUserId);
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getRichRankList(){
        return CommonRepository.getInstance().getRichRankList(mUserId, "1",3);
    }

    public LiveData<Resource<DataListBean<DynamicBean>>> getDynamicData(){
        // The page sent comes from the dynamic holder's getNextPage, so that holder's state
        // decides which page loads.
        return CommonRepository.getInstance().getDynamicList(mUserId, getDynamicModeBean().getNextPage());
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getAttentionData(){
        return CommonRepository.getInstance().getAttentionList(mUserId, getMyAttentionModeBean().getNextPage());
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getAttentionHimData(){
        // Fills the "attention him" list from the repository's fans list call, paged by the holder
        // built with 2.
        return CommonRepository.getInstance().getFansList(mUserId, getAttentionHimModeBean().getNextPage());
    }

    public LiveData<Resource<DataFansGroupListBean>>getFansData(){
        // Unlike the other loaders, the page number comes first here and the user id second.
        return CommonRepository.getInstance().getFansGroupListData(getFansModeBean().getNextPage(),mUserId);
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getGuardData(String type){
        // Uses only the given type and does not send mUserId.
        return UserRepository.getInstance().getOtherGuardData(type);
    }

    public LiveData<Resource<DataStatusBean>> pullBlackUser(){
        return UserRepository.getInstance().pullBlackUser(mUserId);
    }

    public LiveData<Resource<DataStatusBean>> reportUser(int index){
        return UserRepository.getInstance().reportUser(mUserId,index);
    }

    /**
     * 点赞动态
     */
    public LiveData<Resource<DataStatusBean>> praiseDynamic(String dynamicId){
        return CommonRepository.getInstance().praiseDynamic(dynamicId);
    }

    /**
     * 删除动态
     */
    public LiveData<Resource<DataStatusBean>> delDynamic(String dynamicId){
        return CommonRepository.getInstance().delDynamic(dynamicId);
    }

    /**
     * 举报动态
     */
    public LiveData<Resource<DataStatusBean>> reportDynamic(String targetId, int reason){
        return CommonRepository.getInstance().reportDynamic(targetId,reason);
    }




    /**
     * 关注或取消关注用户
     */
    public LiveData<Resource<DataStatusBean>> attentionOrCancelAttentionUser(){
        // Reads the page data through the lazy getter. Any flag other than exactly "1"
        // sends a follow request.
        if("1".equals(getPersonalHomePageBean().getIsAttention())){
            // Uses the same id for both branches, so the result follows the flag cached in the
            // page bean at the time of the call.
            return UserRepository.getInstance().cancelAttentionUser(mUserId);
        }
        return UserRepository.getInstance().attentionUser(mUserId);
    }

    /**
     * 获取h5地址
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl(){
        // The flag passed to the repository is always true here.
        return CommonRepository.getInstance().getH5Url(true);
    }

    /**
     * 提交称号名称检查
     */
    public LiveData<Resource<DataStringBean>> medalNameSubmitCheck(String iconId){
        return UserRepository.getInstance().medalNameSubmitCheck(iconId);
    }





}
