package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusLinkMicExitBean：连麦中退出的Bus
 */

public class BusLinkMicExitBean {
}
