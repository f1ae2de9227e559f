/*
 * Holds the audience page counter and forwards list requests to the shared LiveRepository.
 * getOnlineList pre-increments mPage before each request, so after setPage(0) the first request
 * asks for page 1 and each further call asks for the next page.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UserListBean;

public class OnlineListViewModel extends BaseViewModel {

    private int mPage;

    public void setPage(int page) {
        this.mPage = page;
    }

    public int getPage() {
        return mPage;
    }

    public LiveData<Resource<UserListBean>> onlineVIPList(String anchorId) {

        return LiveRepository.getInstance().onlineVIPList(anchorId);
    }

    public LiveData<Resource<UserListBean>> getOnlineList(String anchorId, String roomNumber) {
        return LiveRepository.getInstance().getRoomAudienceList(anchorId, roomNumber, ++mPage);
    }

}
