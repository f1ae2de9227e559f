// Stand-in for Alipay's H5 payment callback (com.alipay.sdk.app): the payment service is not rebuilt here.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
