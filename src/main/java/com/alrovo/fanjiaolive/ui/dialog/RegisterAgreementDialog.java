/*
 * Shows the registration agreement in a WebView. The page address comes from a JSON config string
 * stored under "WebUrl" and parsed into WebUrlBean. Both buttons cancel the dialog and then report
 * whether the user agreed, false for the cancel button and true for the OK button. onDestory
 * detaches, blanks and destroys the WebView, and nothing in this class calls it, so its owner has
 * to.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.google.gson.Gson;
import com.livebroadcast.qitulive.R;

public class RegisterAgreementDialog extends BaseDialog {
    private WebView mWebView;
    private onListener mOnListener;

    public RegisterAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RegisterAgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initWindow(0.85f, 1.2f, Gravity.CENTER);
        // Touches outside cannot close the dialog, but the back key still cancels it; that path
        // does not go through onClick, so isAgreement is not reported from here.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.dialog_register_agreement_tv_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_register_agreement_tv_ok).setOnClickListener(this);

        mWebView = findViewById(R.id.dialog_register_agreement_web);

        // A missing or unparsable config is caught and leaves the bean null, so no page is loaded
        // and the dialog shows only its buttons around an empty WebView.
        WebUrlBean webUrlBean = null;
        try {
            Gson gson = new Gson();
            webUrlBean = gson.fromJson(SpUtil.getConfigString("WebUrl"), WebUrlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webUrlBean != null && webUrlBean.getRegisterAgreement() != null) {
            mWebView.loadUrl(webUrlBean.getRegisterAgreement().getUrl());
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            //设置自适应屏幕，两者合用
            webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            //缩放操作
            webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
            webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
            //其他细节操作
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            /**
             * 5.0以上开启混合模式加载
             **/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, the page may load http resources inside an https page.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_register_agreement_tv_cancel:
                cancel();
                if (mOnListener != null) {
                    mOnListener.isAgreement(false);
                }
                break;
            case R.id.dialog_register_agreement_tv_ok:
                // The dialog is cancelled before the listener hears the answer.
                cancel();
                if (mOnListener != null) {
                    mOnListener.isAgreement(true);
                }
                break;
        }
    }

    public void setOnListener(onListener onListener) {
        this.mOnListener = onListener;
    }

    public void onDestory() {
        if (mWebView != null) {
            // Removes the WebView from its parent, then clears its content, then destroys it.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_register_agreement;
    }

    public interface onListener {
        void isAgreement(boolean agreed);
    }
}
