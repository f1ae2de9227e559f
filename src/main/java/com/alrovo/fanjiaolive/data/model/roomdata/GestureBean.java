package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * One gesture effect the anchor can use while live: its id, name, icon and the address of its
 * effect file.
 */
public class GestureBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String icon;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
