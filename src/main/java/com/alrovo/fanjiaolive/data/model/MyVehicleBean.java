/*
 * Owned vehicle entry: extends VehicleBean with the raw "vailddate" string and the "active" flag,
 * which alone has a setter for changing it after parsing.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class MyVehicleBean extends VehicleBean {
    @SerializedName("vailddate")
    private String time;
    @SerializedName("active")
    private String isUsed;

    public String getTime() {
        return time;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }
}
