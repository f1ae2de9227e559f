/*
 * Generic holder for one list of T, read from JSON key list, coverlist or result.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataListBean<T> {

    @SerializedName(value = "list", alternate = {"coverlist", "result"})
    private List<T> list;

    public List<T> getList() {
        return list;
    }

}
