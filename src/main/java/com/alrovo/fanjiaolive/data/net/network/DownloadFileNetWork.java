package com.alrovo.fanjiaolive.data.net.network;

import com.alrovo.fanjiaolive.data.net.IpConfiguration;
import com.alrovo.fanjiaolive.data.net.Ipv4DnsSelector;
import com.alrovo.fanjiaolive.data.net.api.IDownloadApi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Streamed GETs of whole files (the resource packs). Unlike the API calls these are unsigned and
 * the body reaches the callback raw: the callback must read and close it.
 */
public class DownloadFileNetWork {

    private static IDownloadApi mDownloadApi;

    private static synchronized IDownloadApi getApi() {
        if (mDownloadApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .dns(new Ipv4DnsSelector())
                    .build();
            // Every call passes a full URL, so the base URL only satisfies Retrofit.
            mDownloadApi = new Retrofit.Builder()
                    .baseUrl(IpConfiguration.SERVICE_IP)
                    .client(client)
                    .build()
                    .create(IDownloadApi.class);
        }
        return mDownloadApi;
    }

    /**
     * Runs the request on the calling thread, which must not be the main thread, and hands the
     * response to the callback there once its headers arrived; a network failure goes to
     * onFailure.
     */
    public static void downloadResource(String url, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = getApi().downloadResource(url);
        Response<ResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        callback.onResponse(call, response);
    }
}
