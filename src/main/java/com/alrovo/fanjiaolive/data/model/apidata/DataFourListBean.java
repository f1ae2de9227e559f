/*
 * Generic Gson holder for four lists of the same element type T, taken from the JSON keys list,
 * knapsack, exclusive and fan; any absent key leaves its list null.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataFourListBean<T> {

    @SerializedName(value = "list")
    private List<T> oneList;

    @SerializedName(value = "knapsack")
    private List<T> twoList;

    @SerializedName(value = "exclusive")
    private List<T> threeList;

    @SerializedName(value = "fan")
    private List<T> fourList;

    public List<T> getOneList() {
        return oneList;
    }

    public List<T> getTwoList() {
        return twoList;
    }

    public List<T> getThreeList() {
        return threeList;
    }

    public List<T> getFourList() {
        return fourList;
    }

}
