// Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask): the served SDK needs the Alipay app and
// Alipay's own servers, and the payment service is not rebuilt here. Every payment answers unpaid, as when
// the user cancels in Alipay: result status "6001" (never "9000" paid or "8000" processing).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String USER_CANCELLED = "6001";
    private static final String USER_CANCELLED_MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /** Pays an order string; answers with resultStatus, memo and result as Alipay does. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", USER_CANCELLED);
        result.put("memo", USER_CANCELLED_MEMO);
        result.put("result", "");
        return result;
    }

    /**
     * Takes over an Alipay payment URL met in a WebView: returns true and answers the callback on the
     * main looper; other URLs are not taken (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        if (url == null || !url.contains("alipay")) {
            return false;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onPayResult(new H5PayResultModel(USER_CANCELLED, "")));
        }
        return true;
    }
}
