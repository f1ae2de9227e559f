/*
 * Thin pass-through for the red-packet edit screen. Sending forwards all ten string arguments
 * unchanged, and in the same order, to the shared LiveRepository, and the config request goes to
 * the shared CommonRepository with a true flag. Each method returns the repository's LiveData for
 * the caller to observe.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class EditRedPacketViewModel extends BaseViewModel {

    public LiveData<Resource<DataStatusBean>> sendRedPacket(String price, String redNumber, String
            checkTime, String checkFav, String checkLevel, String overTime, String type, String from, String roomUserId, String roomNumber) {
        return LiveRepository.getInstance().sendRedPacket(price, redNumber, checkTime,
                checkFav, checkLevel, overTime, type, from, roomUserId, roomNumber);
    }

    public LiveData<Resource<ConfigBean>> getConfigMsg() {
        return CommonRepository.getInstance().getConfigMsg(true);
    }
}
