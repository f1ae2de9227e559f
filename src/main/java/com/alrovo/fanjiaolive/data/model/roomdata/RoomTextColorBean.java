package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * A coloured stretch of a room message: length characters from start take color ("#RRGGBB").
 * start and length are numbers as text.
 */
public class RoomTextColorBean {

    @SerializedName("start")
    private String start;
    @SerializedName("length")
    private String length;
    @SerializedName("color")
    private String color;

    public String getStart() {
        return start;
    }

    public String getLength() {
        return length;
    }

    public String getColor() {
        return color;
    }
}
