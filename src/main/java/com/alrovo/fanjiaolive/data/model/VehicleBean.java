/*
 * Describes a vehicle item parsed from gift-style JSON keys, with its name, price, images and
 * bubble icon all kept as strings.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class VehicleBean {
    /**
     * Gson accepts either "giftid" or "carid" for the id; if both appear, the one later in the
     * JSON wins.
     */
    @SerializedName(alternate = {"carid"}, value = "giftid")
    private String vehicleId;
    @SerializedName("giftname")
    private String vehicleName;
    @SerializedName("giftprice")
    private String vehiclePrice;
    @SerializedName("giftimage")
    private String vehicleImage;
    @SerializedName("icon")
    private String vehicleIcon;//气泡图
    @SerializedName("images")
    private String vehicleImages;//礼物详情图

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehiclePrice() {
        return vehiclePrice;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public String getVehicleIcon() {
        return vehicleIcon;
    }

    public String getVehicleImages() {
        return vehicleImages;
    }
}
