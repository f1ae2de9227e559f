package com.alrovo.fanjiaolive.data.model.hui;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the pay host's H5 cashier request: the address of the cashier page to open.
 */
public class HuiH5PayBean {

    @SerializedName("payurl")
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
