package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * 动态信息发生整理的Bus
 */

public class BusDynamicRefreshBean {
}
