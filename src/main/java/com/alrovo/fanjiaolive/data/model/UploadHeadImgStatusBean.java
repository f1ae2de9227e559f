/*
 * Reply to an avatar upload, giving the image address from "imgurl" and an integer status read
 * from "status".
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class UploadHeadImgStatusBean {
    @SerializedName("imgurl")
    private String imgUrl;
    @SerializedName("status")
    private int status;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStatus() {
        return status;
    }
}
