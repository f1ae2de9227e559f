/*
 * Generic pair of a T parsed from "level" and an E parsed from "goods", exposed through getters
 * only.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

public class DataTwoObjectBean<T, E> {

    @SerializedName(value = "level")
    private T objectOne;

    @SerializedName(value = "goods")
    private E objectTwo;

    public T getObjectOne() {
        return objectOne;
    }

    public E getObjectTwo() {
        return objectTwo;
    }

}
