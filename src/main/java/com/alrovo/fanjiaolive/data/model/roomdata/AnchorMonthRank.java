package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * The anchor's place in the monthly list. show "1" means the badge is shown at all; status "1"
 * means the anchor is on the list, at rank, with a short and a long text. uptime is the unix time
 * in seconds at which the server will have new numbers.
 */
public class AnchorMonthRank {

    @SerializedName("show")
    private String show;
    @SerializedName("status")
    private String status;
    @SerializedName("rank")
    private String rank;
    @SerializedName("short_msg")
    private String shortMsg;
    @SerializedName("rank_msg")
    private String rankMsg;
    @SerializedName("uptime")
    private String upTime;

    public String getShow() {
        return show;
    }

    public String getStatus() {
        return status;
    }

    public String getRank() {
        return rank;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public String getRankMsg() {
        return rankMsg;
    }

    public String getUpTime() {
        return upTime;
    }
}
