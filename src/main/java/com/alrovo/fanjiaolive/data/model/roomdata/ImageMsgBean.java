package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * Room message "r": type "1" shows the red packet icon with the image img; any other type hides
 * it.
 */
public class ImageMsgBean {

    @SerializedName("type")
    private String type;
    @SerializedName("img")
    private String img;

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }
}
