/*
 * Holds the anchor id and the chosen red packet for RedPacketFragment, and turns them into
 * LiveRepository requests. The fragment sets the anchor id before requesting the list, and sets
 * the packet before opening it or fetching its details. openRedPacket and getRedPacketReceiveMsg
 * call mRedPackBean.getId(), so they throw NullPointerException when no packet is set.
 * getRedPacketMsg takes its id as an argument and uses no stored state.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.RedPackBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.RobRedPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOpenRadPacketBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataRadPacketMsgBean;

public class RedPacketViewModel extends BaseViewModel {

    //当前主播ID
    private String mAnchorId;

    // 当前抢的红包
    private RedPackBean mRedPackBean;

    public RedPackBean getRedPackBean() {
        return mRedPackBean;
    }

    public void setRedPackBean(RedPackBean redPackBean) {
        mRedPackBean = redPackBean;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
    }


    /**
     * 获取当前红包列表信息
     */
    public LiveData<Resource<DataListBean<RedPackBean>>> getRedPacketList(){
        return LiveRepository.getInstance().getRedPacketList(mAnchorId);
    }

    /**
     * 抢红包
     */
    public LiveData<Resource<DataOpenRadPacketBean>> openRedPacket(){
        // Sends both the anchor id and the chosen packet's id.
        return LiveRepository.getInstance().openRedPacket(mAnchorId, mRedPackBean.getId());
    }

    /**
     * 获取当前红包已领取详情
     */
    public LiveData<Resource<RobRedPacketMsgBean>> getRedPacketReceiveMsg(){
        // Only the packet id is sent; the anchor id is not used here.
        return LiveRepository.getInstance().getRedPacketReceiveMsg(mRedPackBean.getId());
    }

    /**
     * 获取红包信息
     */
    public LiveData<Resource<DataRadPacketMsgBean>> getRedPacketMsg(String hongbaoId){
        return LiveRepository.getInstance().getRedPacketMsg(hongbaoId);
    }

}
