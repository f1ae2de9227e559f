/*
 * Gson model of one nobility purchase option, read from the "giftid", "giftname" and "giftprice"
 * keys plus "first" and "isFirst". All values stay strings with plain getters and setters; nothing
 * here parses prices or interprets the first-open flag.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class NobilityBean {
    @SerializedName("giftid")
    private String nobilityId;
    @SerializedName("giftname")
    private String nobilityName;
    @SerializedName("giftprice")
    private String nobilityPrice;
    /**
     * A separate price string from "first", kept beside the regular price with no choice between
     * the two made in this class.
     */
    @SerializedName("first")
    private String firstPrice;
    @SerializedName("isFirst")
    private String isFirstOpen;

    public String getNobilityId() {
        return nobilityId;
    }

    public void setNobilityId(String nobilityId) {
        this.nobilityId = nobilityId;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public void setNobilityName(String nobilityName) {
        this.nobilityName = nobilityName;
    }

    public String getNobilityPrice() {
        return nobilityPrice;
    }

    public void setNobilityPrice(String nobilityPrice) {
        this.nobilityPrice = nobilityPrice;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    public String getIsFirstOpen() {
        return isFirstOpen;
    }

    public void setIsFirstOpen(String isFirstOpen) {
        this.isFirstOpen = isFirstOpen;
    }

}
