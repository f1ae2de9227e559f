/*
 * Top-level resource bundle parsed from JSON, which splits into system icons under "sys" and gift
 * resources under "gift".
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class TotalResourceBean {
    /**
     * 系统资源
     */
    @SerializedName(value = "sys")
    private SysResourceBean sysResourceBean;
    /**
     * 礼物资源
     */
    @SerializedName(value = "gift")
    private GiftResourceBean mGiftResourceBean;

    public GiftResourceBean getGiftResourceBean() {
        return mGiftResourceBean;
    }

    /**
     * Only the gift part can be replaced after parsing; the system part stays as Gson filled it.
     */
    public void setGiftResourceBean(GiftResourceBean mGiftResourceBean) {
        this.mGiftResourceBean = mGiftResourceBean;
    }

    public SysResourceBean getSysResourceBean() {
        return sysResourceBean;
    }

}
