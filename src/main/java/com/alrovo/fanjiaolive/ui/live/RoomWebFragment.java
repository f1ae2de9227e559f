package com.alrovo.fanjiaolive.ui.live;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

/**
 * H5 panel over the live room (store window, turntable game), anchored to the bottom of the
 * screen. A tap outside the page closes it. Gifts the page puts into the backpack show once it
 * closes: the host is then asked to refresh the backpack through OnRoomWebListener.
 */
public class RoomWebFragment extends BaseFragment {

    private String mUrl;
    private int mWidth;
    private int mHeight;
    private WebView mWebView;
    private OnRoomWebListener mOnRoomWebListener;

    /**
     * Full width, two thirds of the screen high.
     */
    public static RoomWebFragment newInstance(String url) {
        return newInstance(url, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * @param width  pixels, or a ViewGroup.LayoutParams constant such as MATCH_PARENT (-1)
     * @param height pixels, or a LayoutParams constant; 0 for two thirds of the screen
     */
    public static RoomWebFragment newInstance(String url, int width, int height) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("width", width);
        args.putInt("height", height);
        RoomWebFragment fragment = new RoomWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener just gets no refresh.
        try {
            mOnRoomWebListener = (OnRoomWebListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
            mWidth = getArguments().getInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
            mHeight = getArguments().getInt("height");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_web;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mWebView = view.findViewById(R.id.fragment_room_web_view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight != 0 ? mHeight : SizeUtil.getScreenHeight(mActivity) * 2 / 3;
        mWebView.setLayoutParams(params);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Links open inside the panel.
        mWebView.setWebViewClient(new WebViewClient());
        // Taps on the page are consumed by the WebView; the rest of the screen closes the panel.
        view.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (requireFragmentManager().getBackStackEntryCount() > 0) {
            requireFragmentManager().popBackStack();
        } else {
            requireFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        // Only when the panel itself closes, not when the whole screen goes away.
        if (isRemoving() && mOnRoomWebListener != null) {
            mOnRoomWebListener.onRefreshPackGifts();
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the room screen that hosts the panel.
     */
    public interface OnRoomWebListener {
        /**
         * 刷新背包礼物
         */
        void onRefreshPackGifts();
    }
}
