/*
 * Event carrying one user id in a public field, null until the sender assigns it.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusHomeAttentionUserBean {

    public String mUserId;
}
