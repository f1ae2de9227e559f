package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * The settings of the anchor's last live show, offered again before the next one starts.
 */
public class PrepareLiveBean {

    @SerializedName("showcover")
    private String showCover;//直播封面

    public String getShowCover() {
        return showCover;
    }
}
