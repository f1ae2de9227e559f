/*
 * Wraps one T object that Gson reads from whichever of userinfo, achorinfo, data, config or list
 * appears.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

public class DataOneObjectBean<T> {

    @SerializedName(value = "userinfo", alternate = {"achorinfo", "data", "config", "list"})
    private T object;

    public T getObject() {
        return object;
    }

}
