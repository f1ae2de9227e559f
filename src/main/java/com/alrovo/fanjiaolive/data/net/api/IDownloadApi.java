/*
 * Retrofit service that streams a file from an absolute URL, bypassing the base URL.
 */
package com.alrovo.fanjiaolive.data.net.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IDownloadApi {

    @Streaming
    @GET
    Call<ResponseBody> downloadResource(@Url String url);
}
