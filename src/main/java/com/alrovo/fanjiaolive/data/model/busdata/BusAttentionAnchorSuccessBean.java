package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusAttentionAnchorSuccessBean：关注主播成功的BUS
 */

public class BusAttentionAnchorSuccessBean {
}
