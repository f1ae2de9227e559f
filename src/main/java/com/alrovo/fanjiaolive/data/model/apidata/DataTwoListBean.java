/*
 * Generic holder for two lists of T, from JSON keys list and gglist; either is null when its key
 * is absent.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataTwoListBean<T> {

    @SerializedName(value = "list")
    private List<T> oneList;

    @SerializedName(value = "gglist")
    private List<T> twoList;

    public List<T> getOneList() {
        return oneList;
    }

    public List<T> getTwoList() {
        return twoList;
    }

}
