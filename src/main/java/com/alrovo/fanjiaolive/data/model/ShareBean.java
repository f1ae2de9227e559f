/*
 * Carries the title, description and web address used when sharing a page; Gson maps the "dec" and
 * "url" keys to the last two.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

public class ShareBean {
    private String title;//标题
    @SerializedName("dec")
    private String describe;//描述
    @SerializedName("url")
    private String htmlUrl;//网页地址

    public ShareBean(String title, String describe, String htmlUrl) {
        this.title = title;
        this.describe = describe;
        this.htmlUrl = htmlUrl;
    }

    /**
     * Used when only a link is known: fills the title and description with fixed default text.
     */
    public ShareBean(String htmlUrl) {
        this.htmlUrl = htmlUrl;
        title = "奇兔 - 开启一万种可能";
        describe = "奇兔 - 开启一万种可能 更多精彩等你发现";
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
