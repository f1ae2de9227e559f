package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.roomdata.VipSeatListBean;

/**
 * VIP seats of a room (guards and nobles) and the H5 addresses the list links to.
 */
public class VipSeatListViewModel extends BaseViewModel {

    public LiveData<Resource<VipSeatListBean>> vipSeatList(String anchorId) {
        return LiveRepository.getInstance().vipSeatList(anchorId);
    }

    /**
     * Served from the cache once loaded.
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl() {
        return CommonRepository.getInstance().getH5Url(true);
    }
}
