/*
 * Gson model of a gold top-up list: two payment-type strings, a price scale string and a list of
 * GoldsBean entries, each an id and a balance. Every value is kept as the raw string from the
 * JSON, so any numeric use must parse it.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldListBean {
    @SerializedName("androidwxtype")
    private String wxPayType;
    @SerializedName("androidalitype")
    private String aliPayType;
    /**
     * Stays the raw string from "pay_RMB_XNB"; no parsing or validation happens in this class.
     */
    @SerializedName("pay_RMB_XNB")
    private String payScale;
    /**
     * Null, not an empty list, when the response has no "data" key, because Gson leaves absent
     * fields untouched.
     */
    @SerializedName("data")
    private List<GoldsBean> golds;

    public String getWxPayType() {
        return wxPayType;
    }

    public void setWxPayType(String wxPayType) {
        this.wxPayType = wxPayType;
    }

    public String getAliPayType() {
        return aliPayType;
    }

    public void setAliPayType(String aliPayType) {
        this.aliPayType = aliPayType;
    }

    public String getPayScale() {
        return payScale;
    }

    public void setPayScale(String payScale) {
        this.payScale = payScale;
    }

    public List<GoldsBean> getGolds() {
        return golds;
    }

    public void setGolds(List<GoldsBean> golds) {
        this.golds = golds;
    }

    public static class GoldsBean {
        @SerializedName("id")
        private String id;
        @SerializedName("balance")
        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}
