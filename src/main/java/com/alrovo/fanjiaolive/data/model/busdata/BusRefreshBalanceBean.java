/*
 * Empty marker event with no fields; posting it is the whole signal.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusRefreshBalanceBean {
}
