/*
 * Embeds a WebView that opens the store page from Constants.STORE_URL. initView turns on
 * scripting, viewport scaling, zoom and a cache-first mode, and attaches the logging
 * WebViewClient. initData then loads the URL, so the client is in place before the first page
 * starts.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.common.Constants;
import com.alrovo.fanjiaolive.adapter.HomeHallFragmentAdapter;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.livebroadcast.qitulive.R;

/**
 * 首页 《商城》  列表
 */
public class HomeStoreFragment extends BaseFragment<HomeAttentionViewHolder> {

    private static final String TAG = "HomeStoreFragment";

    private HomeHallFragmentAdapter mAdapter;
    private WebView mWebView;

    public static HomeStoreFragment newInstance() {
        return new HomeStoreFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mWebView = view.findViewById(R.id.home_store_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // A wide viewport with overview mode lets the page's viewport tag set its width, and zooms
        // out so the page fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(false);
        // The app cache path is set before the cache is enabled below.
        webSettings.setAppCachePath(FileUtil.createWebCacheFile().getAbsolutePath());
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached, so changes to the store may show up late.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists only from API 21; older versions keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(mWebViewClient);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mWebView.loadUrl(Constants.STORE_URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_store;
    }

    /**
     * Created during construction, so the field is already set when initView hands it to the
     * WebView.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        // Returning false lets the WebView load every navigation itself, so tapped links are
        // logged and then followed inside the page.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debugInfo(TAG,"shouldOverrideUrlLoading:"+url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debugInfo(TAG,"onPageStarted:"+url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.debugInfo(TAG,"onPageFinished:"+url);
        }
    };

}
