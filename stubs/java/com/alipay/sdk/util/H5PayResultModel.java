// Stand-in for Alipay's H5 payment result (com.alipay.sdk.util): the payment service is not rebuilt here.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String mResultCode;
    private final String mReturnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        mResultCode = resultCode;
        mReturnUrl = returnUrl;
    }

    /** "9000" paid, "8000" being processed, anything else not paid. */
    public String getResultCode() {
        return mResultCode;
    }
}
