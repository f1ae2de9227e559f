package com.alrovo.fanjiaolive.ui.web;

import com.bravoto.lib_base.viewmodel.BaseViewModel;

/**
 * State of an in-app web page that outlives a recreated screen: the page last started, so it is
 * reloaded instead of the first one.
 */
public class WebViewHolder extends BaseViewModel {
    private String mUrl;

    public WebViewHolder() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
