/*
 * Parses a contribution change for one user: the cost key becomes contribution, kept as text,
 * together with the user's id and avatar.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * 用户贡献值变化
 */
public class UserContributionChangeBean {
    @SerializedName("cost")
    private String contribution;
    @SerializedName("userid")
    private String userId;
    @SerializedName("avatar")
    private String avatar;

    public String getContribution() {
        return contribution;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }
}
