/*
 * Builds one shared Retrofit instance for the main API. Its OkHttp client has a signing
 * interceptor, 15-second connect and read timeouts, no connection retry and IPv4-only DNS, plus
 * the custom Gson converter. The private constructor fetches two keys from the native library and
 * stores them in static fields that SignInterceptor reads. GET and multipart calls get only an
 * Authorization header; every other request has its form body rebuilt with common parameters and a
 * signature.
 */
package com.alrovo.fanjiaolive.data.net;

import android.text.TextUtils;

import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.net.GsonConverterFactory.BaseGsonConverterFactory;
import com.alrovo.fanjiaolive.utils.MD5Util;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

public class ServiceCreator {

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile ServiceCreator mInstance;
    private static Retrofit mRetrofit;
    /**
     * Null until the constructor runs; the interceptor built afterwards reads both when it signs a
     * request.
     */
    public static String mSignKey;
    public static String mNetKey;

    private ServiceCreator() {
        mSignKey = signature();
        mNetKey = netkey();

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.addInterceptor(new SignInterceptor());


        OkHttpClient mClient = okHttpBuilder
                .retryOnConnectionFailure(false)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)  //链接超时
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)     //读取超时
                .dns(new Ipv4DnsSelector())    //强制使用ipv4地址
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(IpConfiguration.SERVICE_IP)
                .client(mClient)
                .addConverterFactory(BaseGsonConverterFactory.create())
                .build();
    }

    private static void logHttpMessage(String message) {
        LogUtil.debugLongInfo("http", message);
    }

    /**
     * Interface paths resolve against SERVICE_IP, the base URL set in the constructor.
     */
    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    public static ServiceCreator getInstance() {
        if (mInstance == null) {
            synchronized (ServiceCreator.class) {
                if (mInstance == null) {
                    mInstance = new ServiceCreator();
                }
            }
        }
        return mInstance;
    }

    /**
     * Implemented in the library loaded by the static block below, which class initialization runs
     * before either method can be called.
     */
    public native String signature();

    public native String netkey();

    static {
        System.loadLibrary("signature-lib");
    }

    public static class SignInterceptor implements Interceptor {
        /**
         * Both values are captured once when the interceptor is built, that is, once per client.
         */
        private String mPackageName = OtherUtil.getPackageName();
        private String mAppVersion = OtherUtil.getVersionName(App.Context);

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // GET and multipart requests are sent unsigned
            if (chain.request().method().equals("GET") || (originalRequest.body() != null && originalRequest.body() instanceof MultipartBody)) {
                // Connection: close turns off keep-alive for the call; header() replaces any
                // Authorization the caller set, unlike the addHeader in the signed branch below.
                return chain.proceed(originalRequest.newBuilder()
                        .addHeader("Connection", "close")
                        .header("Authorization", buildAuthorization())
                        .build());
            }

            Request request;
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            Map<String, String> map = new HashMap<>();
            RequestBody body = originalRequest.body();
            if (body != null) {
                FormBody formBody;
                // Only form bodies are copied; any other body type is dropped and replaced by the
                // form built here, which post() below sends as POST.
                if (originalRequest.body() instanceof FormBody) {
                    formBody = (FormBody) originalRequest.body();
                    String key;
                    String value;
                    for (int i = 0; i < formBody.size(); i++) {
                        // Fields with empty values are left out of both the new body and the
                        // signature.
                        if (TextUtils.isEmpty(formBody.encodedValue(i))) {
                            continue;
                        }
                        key = formBody.encodedName(i);
                        value = formBody.encodedValue(i);
                        formBodyBuilder.addEncoded(key, value);
                        // Values enter the map still URL-encoded and are decoded only when the
                        // signature source is built; a repeated name keeps its last value in the
                        // map but every copy in the body.
                        map.put(key, value);
                    }
                }
            }

            // The service query parameter stays in the URL but is signed as if it were a form
            // field.
            String service = originalRequest.url().queryParameter("service");
            if (!TextUtils.isEmpty(service)) {
                map.put("service", service);
            }

            if (UserManager.getInstance().isLogin()) {
                formBodyBuilder.addEncoded("token", UserManager.getInstance().getUserBean().getToken());
                map.put("token", UserManager.getInstance().getUserBean().getToken());
            }
            formBodyBuilder.addEncoded("version", IpConfiguration.IP_VERSION);
            map.put("version", IpConfiguration.IP_VERSION);
            formBodyBuilder.addEncoded("appversion", mAppVersion);
            map.put("appversion", mAppVersion);
            long time = System.currentTimeMillis() / 1000;
            formBodyBuilder.addEncoded("timestamp", String.valueOf(time));
            map.put("timestamp", String.valueOf(time));
            formBodyBuilder.addEncoded("device", "android");
            map.put("device", "android");
            // A caller-supplied x is kept; the default is added only when none was sent.
            if (!map.containsKey("x")) {
                formBodyBuilder.addEncoded("x", "xinxiu");
                map.put("x", "xinxiu");
            }
            formBodyBuilder.addEncoded("source", mPackageName);
            map.put("source", mPackageName);
            String macAddress = OtherUtil.getMacAddress(null);
            formBodyBuilder.addEncoded("mac", macAddress);
            map.put("mac", macAddress);
            StringBuffer requestNumber = new StringBuffer();
            char temp = 0;
            // Builds 16 random lowercase letters: Math.random()*26 lies in [0,26), so adding 97
            // gives codes 97 to 122, 'a' to 'z'.
            for (int i = 0; i < 16; i++) {
                temp = (char) (Math.random() * 26 + 97);
                requestNumber.append(temp);
            }
            formBodyBuilder.addEncoded("request_number", requestNumber.toString());
            map.put("request_number", requestNumber.toString());

            // signature: values sorted by key, joined, plus the sign key, md5 applied twice
            List<String> mapKey = new ArrayList<>(map.keySet());
            // Sorting fixes the order, e.g. keys device, timestamp and version with values
            // android, 100 and 1.0 give the source "android1001.0" followed by the sign key.
            Collections.sort(mapKey);
            StringBuffer signSource = new StringBuffer();
            for (String key : mapKey) {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(map.get(key))) {
                    continue;
                }
                // Only values go into the string, each URL-decoded and trimmed; keys set only the
                // order.
                signSource.append(URLDecoder.decode(map.get(key), "UTF-8").trim());
            }
            signSource.append(mSignKey);

            // Quotes of both kinds are stripped before hashing, and the signature field is not in
            // the map, so it is never part of its own source.
            formBodyBuilder.addEncoded("signature", MD5Util.md5(MD5Util.md5(signSource.toString().replaceAll("\"", "").replaceAll("'", ""))));

            request = originalRequest.newBuilder()
                    .addHeader("Connection", "close")
                    .addHeader("Authorization", buildAuthorization())
                    .post(formBodyBuilder.build())
                    .build();

            return chain.proceed(request);
        }

        private String buildAuthorization() {
            // Seconds since the epoch; for time 100 the header is "100&android&" plus md5 of
            // "100android" followed by the net key.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return time + "&android" + "&" + MD5Util.md5(time + "android" + mNetKey);
        }
    }
}
