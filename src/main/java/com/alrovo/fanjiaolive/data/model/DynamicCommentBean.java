package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment under a post: the commenting user's fields (UserBean) plus the text and the time,
 * which stays the server's display string.
 */
public class DynamicCommentBean extends UserBean {

    @SerializedName("cont")
    private String content;//评论内容
    @SerializedName("addtime")
    private String addTime;//评论时间

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }
}
