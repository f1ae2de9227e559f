/*
 * Opens a url in a WebView, with the page kind passed in the "url" and "isAppPage" intent extras.
 * getIntentData reads them, and initData closes the screen on an empty url. Otherwise it sets up
 * the WebView and loads either the page WebViewHolder remembered or the start url, with the token
 * added for app pages. The WebViewClient records each started page in that holder, keeps web links
 * in place and hands other schemes to the system, while the chrome client copies page titles into
 * the toolbar.
 */
package com.alrovo.fanjiaolive.ui.web;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.busdata.BusGuardingPurchaseSuccessBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;

/**
 * In-app browser. The app's own pages (agreements, help, guard purchase...) are opened with the
 * signed-in user's token added as the "token" query parameter and may call the app through the
 * JavaScript object "android"; outside pages (banners, ads) get neither.
 */
public class WebActivity extends BaseActivity<WebViewHolder> implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "WebActivity";

    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ToolBar mToolBar;
    private String mUrl;
    private boolean mIsAppPage;

    /**
     * Opens one of the app's own pages.
     */
    public static void startActivity(Activity activity, String url) {
        startActivity(activity, true, url);
    }

    /**
     * @param isAppPage true for the app's own pages, false for outside ones
     */
    public static void startActivity(Activity activity, boolean isAppPage, String url) {
        // A null activity or an empty url starts nothing, and nothing is shown to the user.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isAppPage", isAppPage);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            // Missing extras leave mUrl null, which makes initData finish the screen, and count
            // the page as an outside one.
            mIsAppPage = getIntent().getBooleanExtra("isAppPage", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolBar = findViewById(R.id.activity_web_bar);
        mWebView = findViewById(R.id.activity_web_web);
        mSwipeRefreshLayout = findViewById(R.id.activity_web_swp);

        mToolBar.setOnLeftClickListener(this::onBackPressed);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The holder is scoped to this activity, so the url stored in it survives a configuration
        // change.
        mViewModel = ViewModelProviders.of(this).get(WebViewHolder.class);
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        initWebView();
        // After recreation the page the user had reached is shown again.
        String url = mViewModel.getUrl();
        if (TextUtils.isEmpty(url)) {
            // The token is added only when nothing was remembered; a remembered url is one the
            // WebView itself started, so it is loaded as it is.
            url = mIsAppPage ? addToken(mUrl) : mUrl;
        }
        mWebView.loadUrl(url);
    }

    /**
     * The url with the signed-in user's token as the "token" parameter; unchanged when nobody is
     * signed in.
     */
    private String addToken(String url) {
        if (!UserManager.getInstance().isLogin()) {
            return url;
        }
        // appendQueryParameter encodes the token and keeps existing parameters: a url ending in
        // ?a=1, with token t, ends in ?a=1&token=t.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("token", UserManager.getInstance().getUserBean().getToken())
                .build().toString();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Mixed-content modes exist only from Lollipop on; compatibility mode lets an https page
        // load some http resources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The bridge is added only for app pages, and before the first loadUrl, which initData
        // calls after this method returns.
        if (mIsAppPage) {
            mWebView.addJavascriptInterface(new AppJsInterface(), "android");
        }
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }

    @Override
    public void onRefresh() {
        mWebView.reload();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        /**
         * Web links stay in the page; any other scheme (weixin://, alipays://, tel:...) goes to the
         * app that handles it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debugInfo(TAG, "shouldOverrideUrlLoading:" + url);
            // Returning false lets the WebView load http and https links itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // BROWSABLE limits the intent to activities that accept links from a browser. When
                // no app handles the scheme, startActivity throws and a data-exception toast is
                // shown instead. Returning true stops the WebView from trying to load the scheme
                // itself.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debugInfo(TAG, "onPageStarted:" + url);
            // Every page start, including redirects and links followed in the page, replaces the
            // remembered url that initData reloads after recreation.
            mViewModel.setUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.debugInfo(TAG, "onPageFinished:" + url);
            // Ends a pull-to-refresh once the reloaded page has finished.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                mToolBar.setTitleContent(title);
            }
        }
    };

    /**
     * What the app's own pages can call, as window.android.&lt;method&gt;().
     */
    private class AppJsInterface {

        /**
         * The guard purchase page reports a completed purchase, so the screens showing guards
         * refresh.
         */
        @JavascriptInterface
        public void buyGuardSuccess() {
            // Posted on the default EventBus; JavascriptInterface methods run on a WebView
            // background thread, not on the UI thread.
            EventBus.getDefault().post(new BusGuardingPurchaseSuccessBean());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and closes the screen only from its first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is emptied and the WebView detached from its parent before destroy(), so it
            // holds no content or parent when it is destroyed.
            mWebView.loadData("", "text/html", "UTF-8");
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
