package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of users in a room (audience, online VIPs). The list is null when the key is missing.
 */
public class UserListBean {

    @SerializedName("list")
    private List<UserBean> list;

    public List<UserBean> getList() {
        return list;
    }
}
