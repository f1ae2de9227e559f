package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Room message "upguardnum": the anchor's new number of guards.
 */
public class GuardChangeBean {

    @SerializedName("guardnum")
    private String guardnum;

    public String getGuardnum() {
        return guardnum;
    }
}
