/*
 * Read-only Gson holder for the "appid" and "sign" strings; PersonalBean nests it under its own
 * "sign" key.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class IMLoginBean {
    @SerializedName("appid")
    private String sdkId;
    @SerializedName("sign")
    private String sdkSign;

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkSign() {
        return sdkSign;
    }
}
