/*
 * Generic pair of one T object, read from achorinfo or userinfo, and a list of K, read from
 * showlist or medallist; absent keys give null.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataObjectAndListBean<T, K> {

    @SerializedName(value = "achorinfo", alternate = "userinfo")
    private T object;
    @SerializedName(value = "showlist", alternate = "medallist")
    private List<K> list;

    public T getObject() {
        return object;
    }

    public List<K> getList() {
        return list;
    }

}
