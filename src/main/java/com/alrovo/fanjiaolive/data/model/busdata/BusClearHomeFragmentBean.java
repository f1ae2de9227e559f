/*
 * Event with one public flag, false by default until a sender sets it.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusClearHomeFragmentBean {
    public boolean isAnchorPort;    //当前是否在主播端
}
