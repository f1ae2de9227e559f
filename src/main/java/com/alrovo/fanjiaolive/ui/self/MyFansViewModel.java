/*
 * Pages through a fans list. It uses CommonRepository.getFansList for another user's id and
 * UserRepository.getMyFansData for an empty, null or own id. It also pages an anchor's fans group
 * from CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataFansGroupListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.utils.UserManager;

public class MyFansViewModel extends BaseViewModel {

    /**
     * Holds the last page requested and is shared by getMyFans and getFansGroupList. Each call
     * pre-increments it, and setFirstPage and setLastPage act on both.
     */
    private int mPage;

    public MyFansViewModel() {

    }

    /**
     * Reverses one increment so that a failed page is asked for again.
     */
    public void setLastPage() {
        mPage--;
    }

    public void setFirstPage() {
        mPage = 0;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> getMyFans(String userId) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, UserManager.getInstance().getUserBean().getUserId())) {
            return CommonRepository.getInstance().getFansList(userId, ++mPage);
        }
        return UserRepository.getInstance().getMyFansData(++mPage);
    }

    /**
     * The members of an anchor's fans group, a page at a time.
     */
    public LiveData<Resource<DataFansGroupListBean>> getFansGroupList(String anchorId) {
        return CommonRepository.getInstance().getFansGroupListData(++mPage, anchorId);
    }

}
