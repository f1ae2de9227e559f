package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SMS code request; the client takes code - 100 as the code it expects the user to
 * type.
 */
public class DataCodeBean {

    @SerializedName(value = "code")
    private int code;

    public int getCode() {
        return code;
    }
}
