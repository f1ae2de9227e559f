/*
 * Event reporting only whether a payment succeeded, set through the constructor.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class BusPayResultBean {

    public BusPayResultBean(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess;


}
