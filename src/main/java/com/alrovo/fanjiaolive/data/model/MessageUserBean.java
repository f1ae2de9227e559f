package com.alrovo.fanjiaolive.data.model;

/**
 * The other side of a private conversation, as the chat rows show it.
 */
public class MessageUserBean {

    /* 对方头像 */
    private String headImage;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
