/*
 * Holds the finished-live screen's state for the activity and builds its server requests. The
 * profile request uses the stored user id, and the follow request picks follow or unfollow from
 * the bean's flag. The list request uses only a page counter. getData advances that counter before
 * each request and setLastPage steps it back after a failure, so the caller must pair the two.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataObjectAndListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户直播间 finish ViewModel
 */
public class UserLiveFinishViewModel extends BaseViewModel {

    private String mUserId;
    private PersonalHomePageBean mPersonalHomePageBean;
    private List<HomeUserBean> mHomeUserBeans;
    /**
     * Starts at 0 and is pre-incremented by getData, so the first request asks for page 1.
     */
    private int mPage;


    public void setLastPage() {
        mPage--;
    }

    /**
     * Resets the counter so the next getData asks for page 1 again.
     */
    public void setFirstPage() {
        mPage = 0;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getData() {
        // The list request carries only the page, not mUserId.
        return CommonRepository.getInstance().getHomeLiveData(++mPage);
    }


    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public PersonalHomePageBean getPersonalHomePageBean() {
        // Created empty on first access so callers never get null; the fragment replaces it with
        // the loaded bean.
        if (mPersonalHomePageBean == null) {
            mPersonalHomePageBean = new PersonalHomePageBean();
        }
        return mPersonalHomePageBean;
    }

    public void setPersonalHomePageBean(PersonalHomePageBean personalHomePageBean) {
        mPersonalHomePageBean = personalHomePageBean;
    }

    /**
     * 获取用户信息
     */
    public LiveData<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>> getUserMsg() {
        return CommonRepository.getInstance().getPersonalHomepageUserMsg(mUserId);
    }

    /**
     * 关注/取消关注
     */
    public LiveData<Resource<DataStatusBean>> attentionOrCancelAttentionUser() {
        // Reads the field directly, so the bean must already exist; a null attention flag counts as
        // not followed. "1" selects unfollow.
        if ("1".equals(mPersonalHomePageBean.getIsAttention())) {
            return UserRepository.getInstance().cancelAttentionUser(mUserId);
        }
        return UserRepository.getInstance().attentionUser(mUserId);
    }


    public List<HomeUserBean> getHomeUserBeans() {
        // Created lazily once and then returned as the same instance, which the adapter also
        // holds, so it must be changed in place rather than replaced.
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        return mHomeUserBeans;
    }
}
