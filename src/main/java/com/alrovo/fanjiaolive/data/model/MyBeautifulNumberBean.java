/*
 * Owned special-number entry: extends BeautifulNumberBean with the raw "is_choose" flag and
 * "vailddate" string, and only the flag has a setter so it can be changed after parsing.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class MyBeautifulNumberBean extends BeautifulNumberBean {
    @SerializedName("is_choose")
    private String isChoose;
    @SerializedName("vailddate")
    private String time;

    public String getTime() {
        return time;
    }

    public String getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }

}
