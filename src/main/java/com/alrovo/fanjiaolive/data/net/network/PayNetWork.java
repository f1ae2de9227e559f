/*
 * Wraps the IPayApi service, built by ServiceWenCreator rather than the ServiceCreator used by the
 * other network singletons, behind one lazily created shared instance whose single method enqueues
 * an H5 payment request and returns at once.
 */
package com.alrovo.fanjiaolive.data.net.network;

import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.hui.HuiH5PayBean;
import com.alrovo.fanjiaolive.data.net.ServiceWenCreator;
import com.alrovo.fanjiaolive.data.net.api.IPayApi;

import retrofit2.Callback;

public class PayNetWork {
    private static volatile PayNetWork mInstance = null;
    private final IPayApi mPayApi;

    private PayNetWork() {
        mPayApi = ServiceWenCreator.getInstance().create(IPayApi.class);
    }

    public static PayNetWork getInstance() {
        if (mInstance == null) {
            synchronized (PayNetWork.class) {
                if (mInstance == null) {
                    mInstance = new PayNetWork();
                }
            }
        }
        return mInstance;
    }

    /**
     * All three order values are forwarded as strings without any parsing.
     */
    public void huiPay(String orderId, String orderAmount, String validOrder, Callback<Resource<HuiH5PayBean>> callback) {
        mPayApi.huiPay(orderId, orderAmount, validOrder).enqueue(callback);
    }
}
