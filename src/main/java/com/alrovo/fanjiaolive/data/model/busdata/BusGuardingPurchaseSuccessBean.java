package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusGuardingPurchaseSuccessBean：购买守护成功
 */

public class BusGuardingPurchaseSuccessBean {
}
