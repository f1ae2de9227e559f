/*
 * Turns two integer flags into booleans: each getter returns true only when its JSON value is
 * exactly 1.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

public class DataLiveStatus {

    @SerializedName(value = "istart")
    private int isLiving;

    public boolean isLiving() {
        return isLiving == 1;
    }

    @SerializedName(value = "ispass")
    private int isPsw;

    public boolean isHavePsw(){
        return isPsw == 1;
    }
}
