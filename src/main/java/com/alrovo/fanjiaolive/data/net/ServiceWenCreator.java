/*
 * Builds a second shared Retrofit instance aimed at the payment host. It uses the same timeouts,
 * no retry and IPv4-only DNS as ServiceCreator, but has no signing interceptor and uses a
 * different Gson converter factory. getInstance creates it lazily under double-checked locking.
 */
package com.alrovo.fanjiaolive.data.net;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.net.factory.BaseGsonWenConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ServiceWenCreator {

    private static volatile ServiceWenCreator mInstance;
    private static Retrofit mRetrofit;

    /**
     * No interceptor is added, so requests go out exactly as the Retrofit interface builds them,
     * with no Authorization header or signature.
     */
    private ServiceWenCreator() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        OkHttpClient mClient = okHttpBuilder
                .retryOnConnectionFailure(false)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)  //链接超时
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)     //读取超时
                .dns(new Ipv4DnsSelector())    //强制使用ipv4地址
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(IpConfiguration.SERVICE_WEN_IP)
                .client(mClient)
                .addConverterFactory(BaseGsonWenConverterFactory.create())
                .build();
    }

    private static void logHttpMessage(String message) {
        LogUtil.debugLongInfo("http", message);
    }

    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * The volatile field and the second null check under the lock keep two threads from each
     * building an instance.
     */
    public static ServiceWenCreator getInstance() {
        if (mInstance == null) {
            synchronized (ServiceWenCreator.class) {
                if (mInstance == null) {
                    mInstance = new ServiceWenCreator();
                }
            }
        }
        return mInstance;
    }

}
