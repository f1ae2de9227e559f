package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusLinkMicSuccessBean：连麦成功的Bus
 */

public class BusLinkMicSuccessBean {
}
