package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One way to pay offered by the server's pay list. The id goes back as the pay type of the order.
 * type names the channel ("2" and "6" are the app-to-app channels); payType "2" means the reply
 * is an object for the channel's SDK rather than a page address. quota is the largest amount the
 * channel takes, as decimal text; color is "#RRGGBB".
 */
public class PayWayBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("color")
    private String color;
    @SerializedName("quota")
    private String quota;
    @SerializedName("type")
    private String type;
    @SerializedName("paytype")
    private String payType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getQuota() {
        return quota;
    }

    public String getType() {
        return type;
    }

    public String getPayType() {
        return payType;
    }
}
