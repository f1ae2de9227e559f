/*
 * Event holding an unread-message count that starts at zero and changes only through its setter.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * 未读消息数量
 */

public class BusUnderReadMsgNumberBean {
    private int underReadMsgNumber;

    public int getUnderReadMsgNumber() {
        return underReadMsgNumber;
    }

    public void setUnderReadMsgNumber(int underReadMsgNumber) {
        this.underReadMsgNumber = underReadMsgNumber;
    }
}
