/*
 * Holds the red packet id for RedPacketMsgFragment and sends three LiveRepository requests keyed
 * by it: detail, grab list and open. setRedPacketId must come first, or each request is built with
 * a null id.
 */
package com.alrovo.fanjiaolive.ui.message;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.RobRedPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOpenRadPacketBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataRadPacketMsgBean;

public class RedPacketMsgViewModel extends BaseViewModel {

    private String mRedPacketId;

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        mRedPacketId = redPacketId;
    }

    public LiveData<Resource<DataOpenRadPacketBean>> openRedPacket() {
        // The open request always passes a fixed "0" as its first argument, alongside the stored
        // id.
        return LiveRepository.getInstance().openRedPacket("0", mRedPacketId);
    }

    public LiveData< Resource< RobRedPacketMsgBean > > getRedPacketReceiveMsg() {
        return LiveRepository.getInstance().getRedPacketReceiveMsg(mRedPacketId);
    }

    public LiveData< Resource<DataRadPacketMsgBean> >getRedPacketMsg() {
        return LiveRepository.getInstance().getRedPacketMsg(mRedPacketId);
    }
}
