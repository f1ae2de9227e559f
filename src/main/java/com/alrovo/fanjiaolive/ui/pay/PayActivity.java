/*
 * Runs a payment for either a top-up (TYPE_PAY) or a nobility purchase (TYPE_BUY_NOBILITY). It
 * loads the available pay ways, lets the user pick one in a dialog, submits the matching kind of
 * order and then pays it. PayViewModel carries the type, amount, pay-way list and order id between
 * these steps. Each step observes a LiveData Resource and goes on only on SUCCESS with body status
 * "200"; otherwise it finishes. Based on the chosen pay way's type and payType, the order is paid
 * through WxUtil, the Alipay SDK on a background thread, or a page in a WebView inflated from a
 * ViewStub.
 */
package com.alrovo.fanjiaolive.ui.pay;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.PayWayBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.SelectPayWayDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.alrovo.fanjiaolive.widget.LoadingView;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity<PayViewModel> {
    
    // Type 1->充值，2->购买爵位
    public static final int TYPE_PAY         = 1;
    public static final int TYPE_BUY_NOBILITY = 2;
    
    private static final String TAG = "PayActivity";
    
    private ToolBar mToolBar;
    private ViewStub mViewStub;
    private LoadingView mLoadingView;
    private WebView mWebView;
    private boolean mIsWechatPay;
    /**
     * True while the pay-way dialog is open and no way has been chosen. The dismiss listener
     * finishes the activity only in that case, so closing the dialog without a choice leaves the
     * screen.
     */
    private boolean mIsNeedBack;
    
    /**
     * Created on the first intercepted Alipay URL and reused for later ones.
     */
    private PayTask mPayTask;
    private int mType;
    private String mTypeString;
    private String mMoney;
    private String mTypeId;
    
    /**
     * Handles the outcome of the Alipay URL interceptor. "9000" opens the result check, "8000"
     * shows an in-process toast and closes, and any other non-empty code shows a failure toast and
     * closes.
     */
    private H5PayCallback mH5PayCallback = new H5PayCallback() {
        @Override
        public void onPayResult(final H5PayResultModel result) {
            final String resultCode = result.getResultCode();
            // A null or empty code does nothing and leaves the page open.
            if (TextUtils.isEmpty(resultCode)) {
                return;
            }
            switch (resultCode) {
                case "9000":
                    paySuccess();
                    break;
                case "8000":
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.in_process));
                    finish();
                    break;
                default:
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.pay_failed));
                    finish();
                    break;
            }
        }
    };
    
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debugInfo(TAG, "shouldOverrideUrlLoading:" + url);
            // After WeChat has been launched, returning true here stops all further loads until
            // onResume clears the flag.
            if (mIsWechatPay) {
                return true;
            }
            // Any URL that contains "alipay" anywhere is given to the SDK interceptor instead of
            // being loaded, and mH5PayCallback receives the result.
            if (url.contains("alipay")) {
                if (mPayTask == null) {
                    mPayTask = new PayTask(PayActivity.this);
                }
                mPayTask.payInterceptorWithUrl(url, true, mH5PayCallback);
            } else if (url.startsWith("weixin://")) {
                // startActivity throws when no app handles the weixin scheme. In that case the
                // toast is shown and mIsWechatPay stays false.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(
                            url);
                    intent.setData(uri);
                    startActivity(intent);
                    mIsWechatPay = true;
                } catch (Exception e) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.you_not_install_wx));
                    e.printStackTrace();
                }
            } else {
                // Other URLs are loaded here by hand so that the fixed Referer header goes with
                // them. Returning true below stops the WebView's own load of the same URL.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://hykjh5.heemoney.com/");
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.debugInfo(TAG, "onPageStarted:" + url);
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
        }
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles become the toolbar title through setTitle(String), which ignores empty
            // titles.
            setTitle(title);
        }
    };
    
    /**
     * This overload sends no "typeId" extra, so getIntentData later reads it as null.
     */
    public static void startActivity(Activity activity, int type, String typeString, String money) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typeString", typeString);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }
    
    public static void startActivity(Activity activity, int type, String typeId, String typeString, String money) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typeString", typeString);
        intent.putExtra("typeId", typeId);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }
    
    @Override
    protected void setPortraitScreen() {}
    
    @Override
    protected void initView() {
        super.initView();
        mViewStub = findViewById(R.id.activity_pay_stub);
        mLoadingView = findViewById(R.id.activity_pay_load);
        // The loading animation starts at once and is stopped in onDestroy.
        mLoadingView.onStart();
    }
    
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // A missing "type" extra gives 0, which matches neither TYPE constant, so
            // selectedPayWay submits no order for it.
            mType = getIntent().getIntExtra("type", 0);
            mTypeString = getIntent().getStringExtra("typeString");
            mMoney = getIntent().getStringExtra("money");
            mTypeId = getIntent().getStringExtra("typeId");
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
            mTypeString = intent.getStringExtra("typeString");
            mMoney = intent.getStringExtra("money");
            mTypeId = intent.getStringExtra("typeId");
        }
        mViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        mViewModel.setType(mType);
        mViewModel.setTypeString(mTypeString);
        mViewModel.setMoney(mMoney);
        mViewModel.setTypeId(mTypeId);
        
        getPayWay();
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The extras are copied into the view model because selectedPayWay and the order steps
        // read the type and amount from there.
        mViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        mViewModel.setType(mType);
        mViewModel.setTypeString(mTypeString);
        mViewModel.setMoney(mMoney);
        mViewModel.setTypeId(mTypeId);
        
        getPayWay();
    }
    
    private void getPayWay() {
        // A list already held by the view model, for example after a configuration change, skips
        // the network request and opens the dialog directly.
        if (mViewModel.getList() != null && !mViewModel.getList().isEmpty()) {
            selectPayWay();
            return;
        }
        mViewModel.getPayWay().observe(this, dataStatusListBeanResource -> {
            // -26: request still in progress
            if (dataStatusListBeanResource == null || dataStatusListBeanResource.status == Resource.LOADING) {
                return;
            }
            if (dataStatusListBeanResource.status == Resource.SUCCESS && dataStatusListBeanResource.data != null) {
                // Only body status "200" stores the list and opens the dialog; any other status
                // finishes. In both cases the server message is shown as a toast afterwards.
                if (!TextUtils.isEmpty(dataStatusListBeanResource.data.getStatus()) && dataStatusListBeanResource.data.getStatus().equals("200")) {
                    mViewModel.setList(dataStatusListBeanResource.data.getData());
                    selectPayWay();
                } else {
                    finish();
                }
                ToastUtil.showToast(dataStatusListBeanResource.data.getMsg());
            } else {
                ToastUtil.showToast(dataStatusListBeanResource.msg);
                finish();
            }
        });
    }
    
    private void selectPayWay() {
        // A null or empty list tells the user that no pay way is available and closes the screen.
        if (mViewModel.getList() == null || mViewModel.getList().isEmpty()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.not_have_pay_way_now));
            finish();
            return;
        }
        // Set before the dialog appears, so dismissing it by back or an outside touch finishes the
        // activity. Choosing a way clears the flag before the dialog is dismissed.
        mIsNeedBack = true;
        SelectPayWayDialog dialog = new SelectPayWayDialog(this, (ArrayList<PayWayBean>) mViewModel.getList());
        dialog.show();
        dialog.setOnPayWayListener(bean -> {
            // A null bean from the dialog counts as a cancel: the dialog closes and so does the
            // activity.
            if (bean != null) {
                mIsNeedBack = false;
                // The dialog stays open when selectedPayWay returns false, so the user can pick
                // another way.
                if (selectedPayWay(bean)) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            if (mIsNeedBack) {
                finish();
            }
        });
    }
    
    /**
     * Returns true once an order has been sent, which requires the pay way's quota to be at least
     * the amount, both parsed as doubles. Example: quota "500" and money "98.5" gives 500 >= 98.5,
     * so the order is submitted. Quota "50" shows a quota toast and returns false. A null or
     * non-numeric quota or amount throws, is caught, and also returns false.
     */
    private boolean selectedPayWay(PayWayBean bean) {
        
        try {
            double quota = Double.parseDouble(bean.getQuota());
            double myMoney;
    
            myMoney = Double.parseDouble(mViewModel.getMoney());
            
            if (quota >= myMoney) {
                switch (mViewModel.getType()) {
                    case TYPE_PAY:
                        submitPayOrder(bean);
                        break;
                    case TYPE_BUY_NOBILITY:
                        submitBuyNobilityOrder(bean);
                        break;
                    default:
                        break;
                }
                return true;
            } else {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.how_much_money_quota_please_select_other, bean.getQuota()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * On body status "200", the body's data string is the new order id, which is passed to pay
     * together with the chosen way.
     */
    private void submitBuyNobilityOrder(PayWayBean bean) {
        mViewModel.submitBuyNobilityOrder().observe(this, dataStringBeanResource -> {
            if (dataStringBeanResource == null || dataStringBeanResource.status == Resource.LOADING) {
                return;
            }
            if (dataStringBeanResource.status == Resource.SUCCESS && dataStringBeanResource.data != null) {
                if (!TextUtils.isEmpty(dataStringBeanResource.data.getStatus()) && dataStringBeanResource.data.getStatus().equals("200")) {
                    pay(dataStringBeanResource.data.getData(), bean);
                } else {
                    finish();
                    ToastUtil.showToast(dataStringBeanResource.data.getMsg());
                }
            } else {
                finish();
                ToastUtil.showToast(dataStringBeanResource.msg);
            }
        });
    }
    
    
    /**
     * Same flow as submitBuyNobilityOrder, but for a top-up order. The returned data string
     * becomes the order id.
     */
    private void submitPayOrder(PayWayBean bean) {
        mViewModel.submitPayOrder().observe(this, dataStringBeanResource -> {
            if (dataStringBeanResource == null || dataStringBeanResource.status == Resource.LOADING) {
                return;
            }
            if (dataStringBeanResource.status == Resource.SUCCESS && dataStringBeanResource.data != null) {
                if (!TextUtils.isEmpty(dataStringBeanResource.data.getStatus()) && dataStringBeanResource.data.getStatus().equals("200")) {
                    pay(dataStringBeanResource.data.getData(), bean);
                } else {
                    finish();
                    ToastUtil.showToast(dataStringBeanResource.data.getMsg());
                }
            } else {
                finish();
                ToastUtil.showToast(dataStringBeanResource.msg);
            }
        });
    }
    
    private void pay(String orderId, PayWayBean bean) {
        // The order id is stored first because wechatPay, paySuccess and onResume read it back
        // from the view model.
        mViewModel.setOrderId(orderId);
        // Type "2" or "6" together with payType "2" goes to objectPay, whose data is a WxPayBean
        // for the WeChat helper. Every other combination gets a string from pay that toPay
        // interprets.
        if ((bean.getType().equals("2") && bean.getPayType().equals("2")) || (bean.getType().equals("6") && bean.getPayType().equals("2"))) {
            mViewModel.objectPay(orderId, bean.getId()).observe(this, dataStatusObjectBeanResource -> {
                if (dataStatusObjectBeanResource == null || dataStatusObjectBeanResource.status == Resource.LOADING) {
                    return;
                }
                if (dataStatusObjectBeanResource.status == Resource.SUCCESS && dataStatusObjectBeanResource.data != null) {
                    if (!TextUtils.isEmpty(dataStatusObjectBeanResource.data.getStatus()) && dataStatusObjectBeanResource.data.getStatus().equals("200")) {
                        wechatPay(bean, dataStatusObjectBeanResource.data.getData());
                    } else {
                        finish();
                        ToastUtil.showToast(dataStatusObjectBeanResource.data.getMsg());
                    }
                } else {
                    finish();
                    ToastUtil.showToast(dataStatusObjectBeanResource.msg);
                }
            });
        } else {
            mViewModel.pay(orderId, bean.getId()).observe(this, dataStringBeanResource -> {
                if (dataStringBeanResource == null || dataStringBeanResource.status == Resource.LOADING) {
                    return;
                }
                if (dataStringBeanResource.status == Resource.SUCCESS && dataStringBeanResource.data != null) {
                    if (!TextUtils.isEmpty(dataStringBeanResource.data.getStatus()) && dataStringBeanResource.data.getStatus().equals("200")) {
                        toPay(bean, dataStringBeanResource.data.getData());
                    } else {
                        finish();
                        ToastUtil.showToast(dataStringBeanResource.data.getMsg());
                    }
                } else {
                    finish();
                    ToastUtil.showToast(dataStringBeanResource.msg);
                }
            });
        }
    }
    
    /**
     * The activity closes right after WxUtil.wxPay is called and does not open
     * CheckPayResultActivity itself.
     */
    private void wechatPay(PayWayBean bean, WxPayBean data) {
        WxUtil.wxPay(this, data, mViewModel.getOrderId());
        finish();
    }
    
    /**
     * Maps payType to a route: "1" or "4" goes to the WebView, and "2" goes to the Alipay SDK only
     * when the way's type is "1". Example: type "1" with payType "2" calls alipay(data), while
     * type "3" with payType "2" shows a data-error toast and finishes. Any other payType also
     * gives the data error.
     */
    private void toPay(PayWayBean bean, String data) {
        int type = -1;
        switch (bean.getPayType()) {
            case "2":
                type = 2;     //表示使用第三方sdk支付宝支付
                break;
            case "1":
            case "4":
                type = 0;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
            case 1:
                initWebView(bean, data);
                break;
            case 2:
                int i = -1;
                switch (bean.getType()) {
                    case "1":
                        i = 0;
                        break;
                    default:
                        break;
                }
                switch (i) {
                    case 0:
                        alipay(data);
                        break;
                    default:
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                        finish();
                        break;
                }
                break;
            default:
                ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                finish();
                break;
        }
    }
    
    
    private void alipay(String orderInfo) {
        // Empty order info returns without finishing, so the activity stays open.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        AlipayRunnable runnable = new AlipayRunnable(this, orderInfo);
        // payV2 waits while the user completes the Alipay flow, so it runs on the networkIO
        // executor instead of the main thread.
        ExecutorsUtil.networkIO.execute(runnable);
    }
    
    /**
     * Keeps only a weak reference to the activity while the SDK call runs. Any exception from the
     * call or from the follow-up is caught and only printed.
     */
    private static class AlipayRunnable implements Runnable {
        
        private WeakReference<PayActivity> mWeakReference;
        private String mOrderInfo;
        
        public AlipayRunnable(PayActivity activity, String orderInfo) {
            this.mWeakReference = new WeakReference<>(activity);
            this.mOrderInfo = orderInfo;
        }
        
        @Override
        public void run() {
            try {
                PayTask payTask = new PayTask(mWeakReference.get());
                Map<String, String> result = payTask.payV2(mOrderInfo, true);
                ToastUtil.showToast(result.get("memo"));
                String resultStatus = result.get("resultStatus");
                // Status "9000" goes to paySuccess after a 100 ms pause. Every other status,
                // including a missing one that throws here, leads to payFailed or to the catch
                // block.
                if (resultStatus.equals("9000")) {
                    Thread.sleep(100);
                    mWeakReference.get().paySuccess();
                } else {
                    mWeakReference.get().payFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reached from the H5 callback and from the SDK result. It opens the result check with the
     * stored order id and closes this screen.
     */
    private void paySuccess() {
        CheckPayResultActivity.startActivity(this, mViewModel.getOrderId());
        finish();
    }
    
    private void payFailed() {
        finish();
    }
    
    private void initWebView(PayWayBean bean, String data) {
        // A ViewStub loses its parent once inflated, so the layout and WebView settings are set up
        // only on the first call and reused after that.
        if (mViewStub != null && mViewStub.getParent() != null) {
            View view = mViewStub.inflate();
            mToolBar = view.findViewById(R.id.activity_web_bar);
            mWebView = view.findViewById(R.id.activity_web_web);
            SwipeRefreshLayout refreshLayout = view.findViewById(R.id.activity_web_swp);
            // The toolbar's back button goes through onBackPressed, so WebView history is stepped
            // back first.
            mToolBar.setOnLeftClickListener(this::onBackPressed);
            refreshLayout.setEnabled(false);
            setWebView();
        }
        int type = -1;
        // The pay way's type picks how data is loaded. "1" loads a URL or raw HTML, while "2" and
        // "3" load a URL with different Referer headers. Any other type loads nothing.
        switch (bean.getType()) {
            case "1":
                type = 0;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 2;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                // Data that does not start with "http" is treated as an HTML document and loaded
                // with a null base URL.
                if (data.startsWith("http")) {
                    mWebView.loadUrl(data);
                } else {
                    mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
                break;
            case 1:
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://wap.paysite.example");
                mWebView.loadUrl(data, extraHeaders);
                break;
            case 2:
                Map<String, String> extraHeaders2 = new HashMap<>();
                extraHeaders2.put("Referer", "https://hykjh5.heemoney.com/");
                mWebView.loadUrl(data, extraHeaders2);
                break;
            default:
                break;
        }
    }
    
    private void setWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and automatic window opening are on for the payment pages, while file access
        // and, from Lollipop on, mixed content are off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The clients are attached before initWebView loads anything, so the first page already
        // goes through the URL handling above.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }
    
    /**
     * Called from onReceivedTitle after the stub has been inflated, so mToolBar is set. An empty
     * title leaves the current one in place.
     */
    protected void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mToolBar.setTitleContent(title);
        }
    }
    
    private void disDialogAndFinish() {
        dismissLoadingDialog();
        finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsWechatPay) {
            mIsWechatPay = false;
            CheckPayResultActivity.startActivity(this, mViewModel.getOrderId());
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back goes through WebView history first and leaves the activity only when there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads a blank page, removes the WebView from its parent, and only then calls
            // destroy, because a WebView should be out of the view tree before it is destroyed.
            mWebView.loadData("", "text/html", "UTF-8");
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        if (mLoadingView != null) {
            mLoadingView.onStop();
        }
        super.onDestroy();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }
    
}
