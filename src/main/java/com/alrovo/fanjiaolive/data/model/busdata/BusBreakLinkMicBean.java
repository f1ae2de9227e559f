package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusBreakLinkMicBean：断开连麦BUS
 */

public class BusBreakLinkMicBean {
}
