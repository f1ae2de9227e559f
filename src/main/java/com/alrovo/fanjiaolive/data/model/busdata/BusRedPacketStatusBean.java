package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * EventBus event: the state of a red packet changed (it was opened), so screens that list it can
 * update that packet.
 */
public class BusRedPacketStatusBean {

    private boolean isOpenRedPacket;
    private String redPacketId;

    public boolean isOpenRedPacket() {
        return isOpenRedPacket;
    }

    public void setOpenRedPacket(boolean openRedPacket) {
        isOpenRedPacket = openRedPacket;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
