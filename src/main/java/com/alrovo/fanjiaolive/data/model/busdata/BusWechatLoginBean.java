/*
 * Event carrying one public string code, null until the sender sets it.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusWechatLoginBean {

    public String code;


}
