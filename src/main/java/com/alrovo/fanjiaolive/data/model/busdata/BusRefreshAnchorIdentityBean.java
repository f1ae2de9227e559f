package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusRefreshAnchorIdentityBean：刷新用户主播状态
 */

public class BusRefreshAnchorIdentityBean {
}
