/*
 * Describes one special account number on offer: its id, the number, its price and whether it is
 * taken, all kept as the raw JSON strings.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/*
靓号信息
* */
public class BeautifulNumberBean {
    @SerializedName("id")
    private String id;

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public String getId() {
        return id;
    }

    @SerializedName("number")
    private String number;
    @SerializedName("price")
    private String price;
    /**
     * Stored unconverted; callers decide which string marks a taken number.
     */
    @SerializedName("isused")
    private String isUsed;//是否被使用

}
