/*
 * Empty marker event; its type alone tells receivers what happened.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusRefreshUserBean {
}
