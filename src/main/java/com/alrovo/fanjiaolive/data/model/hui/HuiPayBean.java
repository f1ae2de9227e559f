package com.alrovo.fanjiaolive.data.model.hui;

import com.google.gson.annotations.SerializedName;

/**
 * Pay reply for the H5 channel as an object: the address of the cashier page of the order.
 */
public class HuiPayBean {

    @SerializedName("payurl")
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
