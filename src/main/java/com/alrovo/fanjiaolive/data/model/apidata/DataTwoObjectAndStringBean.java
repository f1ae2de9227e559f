/*
 * Generic holder for a T read from showinfo, an E read from danmu and a plain string read from
 * videoadress; all are set only by parsing.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

public class DataTwoObjectAndStringBean<T, E> {

    @SerializedName(value = "showinfo")
    private T objectOne;

    @SerializedName(value = "danmu")
    private E objectTwo;

    @SerializedName(value = "videoadress")
    private String string;

    public String getString() {
        return string;
    }

    public T getObjectOne() {
        return objectOne;
    }

    public E getObjectTwo() {
        return objectTwo;
    }

}
