/*
 * Carries the price of sending a barrage message and its description, read from "danmu_price" and
 * "danmu_msg". Both stay strings.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class BarragePriceBean {
    @SerializedName("danmu_price")
    private String barragePrice;//发送弹幕所需的价格
    @SerializedName("danmu_msg")
    private String barragePriceMsg;//价格描述


    public String getBarragePrice() {
        return barragePrice;
    }

    public String getBarragePriceMsg() {
        return barragePriceMsg;
    }
}
