/*
 * Loads a payment page in a WebView and routes navigation out of it. startActivity passes a url
 * and a payWay, getIntentData reads them, and initData picks how to load the page from payWay.
 * shouldOverrideUrlLoading sends any URL containing "alipay" to the Alipay SDK's PayTask, whose
 * callback shows a result toast and finishes the activity. Any other URL goes to a VIEW intent,
 * and the activity then finishes. Back steps through web history first, and onDestroy blanks,
 * detaches and destroys the WebView.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.web.WebViewHolder;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWebActivity extends BaseActivity {

    private static final String TAG = "PayWebActivity";
    private WebView mWebView;
    private WebSettings mWebSettings;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ToolBar mToolBar;
    private PayTask mPayTask;
    private String mUrl;
    private String mPayWay;
    /**
     * An empty result code is ignored and the page stays open. Otherwise "9000" shows the success
     * toast, "8000" shows the in-process toast, any other code shows the failure toast, and the
     * activity finishes.
     */
    private H5PayCallback mH5PayCallback = h5PayResultModel -> {
        final String resultCode = h5PayResultModel.getResultCode();
        if (TextUtils.isEmpty(resultCode)) {
            return;
        }

        switch (resultCode) {
            case "9000":
                ToastUtil.showToast(GetResourceUtil.getString(R.string.pay_success));
                break;

            case "8000":
                ToastUtil.showToast(GetResourceUtil.getString(R.string.in_process));
                break;

            default:
                ToastUtil.showToast(GetResourceUtil.getString(R.string.pay_failed));
        }
        finish();
    };

    public static void startActivity(Activity activity, String url, String payWay) {
        final Intent intent = new Intent(activity, PayWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("payWay", payWay);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mPayWay = getIntent().getStringExtra("payWay");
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
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(WebViewHolder.class);
        initWebView();

        // payWay "1" loads an http URL directly and treats any other text as HTML markup, "2" adds
        // a Referer header, and "3" loads plainly. Any other value loads nothing.
        switch (mPayWay) {
            case "1":
                if (mUrl.startsWith("http")) {
                    mWebView.loadUrl(mUrl);
                } else {
                    mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "UTF-8", null);
                }
                break;
            case "2":
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://wap.paysite.example");
                mWebView.loadUrl(mUrl, extraHeaders);
                break;
            case "3":
                mWebView.loadUrl(mUrl);
                break;
        }
    }

    private void initWebView() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 支持js交互
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js弹出窗口
        mWebSettings.setLoadsImagesAutomatically(true);//支持自动加载图片资源
        mWebSettings.setUseWideViewPort(true);//支持viewport属性，并启用页面自适应
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebSettings.setSupportZoom(true);// 支持缩放
        mWebSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        mWebSettings.setDisplayZoomControls(false);//不显示缩放控件
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        mWebSettings.setAllowFileAccess(false);//启用或禁止WebView访问文件数据

        mWebSettings.setDefaultTextEncodingName("utf-8");
        // The mixed-content setting exists from Lollipop; NEVER_ALLOW blocks http resources on
        // https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置Mixed Content:适用于5.0+系统
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * Field initialisers run when the activity is constructed, so both clients exist before
     * initWebView installs them.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debugInfo(TAG, "shouldOverrideUrlLoading:" + url);
            // 支付宝链接交给支付宝SDK拦截，其余交给系统打开
            if (url.contains("alipay")) {
                // Created on the first intercepted link and reused for later ones.
                if (mPayTask == null) {
                    mPayTask = new PayTask(PayWebActivity.this);
                }
                // Because true is returned below, the WebView itself never loads any URL passed to
                // this method.
                mPayTask.payInterceptorWithUrl(url, true, mH5PayCallback);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // Clearing the component and selector leaves the system to resolve the URL by
                    // action and category alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);

                    finish();

                } catch (Exception e) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.you_not_install_wx));
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debugInfo(TAG, "onPageStarted:" + url);
            // mUrl tracks the most recently started page.
            mUrl = url;

            // The swipe layout is disabled in initView, so this branch and the one in
            // onProgressChanged run only if it is enabled again.
            if (mSwipeRefreshLayout.isEnabled()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.debugInfo(TAG, "onPageFinished:" + url);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.debugInfo(TAG, "onProgressChanged:" + newProgress);
            if (newProgress == 100) {
                if (mSwipeRefreshLayout.isEnabled() && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The toolbar follows the page title; setTitle skips empty titles.
            setTitle(title);
        }
    };

    /**
     * Returns true if any installed package has that exact package name; a null package list gives
     * false.
     */
    private boolean isAlipayAvilible() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals("com.eg.android.AlipayGphone"))
                    return true;
            }
        }

        return false;
    }

    protected void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mToolBar.setTitleContent(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops WebView history first and leaves the activity only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Blank content is loaded, then the view is removed from its parent before destroy is
        // called, and super runs last.
        mWebView.loadData("", "text/html", "UTF-8");
        final ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
