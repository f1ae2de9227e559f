package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A province or a city of the location picker. A province's id is the parentid of its cities.
 */
public class LocationBean {

    @SerializedName("id")
    private String locationId;
    @SerializedName("name")
    private String nameChs;

    public String getLocationId() {
        return locationId;
    }

    public String getNameChs() {
        return nameChs;
    }
}
