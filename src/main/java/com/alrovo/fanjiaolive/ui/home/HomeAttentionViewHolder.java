/*
 * View model that keeps the followed-user list shared by HomeAttentionFragment and its adapter,
 * and passes on the repository's LiveData for the follow feed.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeAttentionViewHolder extends BaseViewModel {

    private List<HomeUserBean> mHomeUserBeans;

    public HomeAttentionViewHolder() {

    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getHomeAttention() {
        return CommonRepository.getInstance().getHomeAttentionData();
    }

    public List<HomeUserBean> getHomeUserBeans() {
        // Creating the list lazily means callers never get null, even after setHomeUserBeans has
        // been given null.
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        return mHomeUserBeans;
    }

    public void setHomeUserBeans(List<HomeUserBean> mHomeUserBeans) {
        this.mHomeUserBeans = mHomeUserBeans;
    }

}
