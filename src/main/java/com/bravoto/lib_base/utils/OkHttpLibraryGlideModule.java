/*
 * Glide calls registerComponents once at start-up, which puts UrlLoaderFactory in place of the
 * stock GlideUrl loader. The factory hands each UrlLoader one shared static client. Each load gets
 * a new StreamFetcher, whose loadData enqueues an asynchronous call. OkHttp's dispatcher thread
 * then reports to Glide's DataCallback through onResponse or onFailure. Glide then calls cleanup
 * to close the stream and body and drop the callback. cancel may run at any time to abort the
 * call.
 */
package com.bravoto.lib_base.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes Glide fetch http(s) images (GlideUrl, which String and Uri models become) with an OkHttp
 * client instead of HttpURLConnection. Not annotated: BaseAppGlideModule calls it, so it is
 * registered exactly once.
 */
public final class OkHttpLibraryGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, unlike append, drops the loaders already registered for GlideUrl to
        // InputStream, so the default HttpURLConnection loader is no longer tried.
        registry.replace(GlideUrl.class, InputStream.class, new UrlLoaderFactory());
    }

    /**
     * One client for every image request, built on first use.
     */
    private static class UrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile so the double-checked locking in getClient publishes a fully built client to
         * every thread.
         */
        private static volatile OkHttpClient sClient;

        private static OkHttpClient getClient() {
            if (sClient == null) {
                synchronized (UrlLoaderFactory.class) {
                    if (sClient == null) {
                        sClient = new OkHttpClient();
                    }
                }
            }
            return sClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Every loader shares the one client, so all image requests use the same connection
            // pool and dispatcher.
            return new UrlLoader(getClient());
        }

        @Override
        public void teardown() {
            // The client is shared and kept.
        }
    }

    private static class UrlLoader implements ModelLoader<GlideUrl, InputStream> {
        private final Call.Factory mClient;

        UrlLoader(Call.Factory client) {
            mClient = client;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            // The GlideUrl itself is the source key Glide uses for its caches.
            return new LoadData<>(model, new StreamFetcher(mClient, model));
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            // Every GlideUrl is accepted; the scheme is not checked here.
            return true;
        }
    }

    /**
     * Runs one GET for the url with its headers and hands the body stream to Glide. A reply
     * other than 2xx fails the load with the status code.
     */
    private static class StreamFetcher implements DataFetcher<InputStream>, Callback {
        private final Call.Factory mClient;
        private final GlideUrl mUrl;
        private InputStream mStream;
        private ResponseBody mBody;
        private DataCallback<? super InputStream> mCallback;
        /**
         * volatile because cancel can be called from a different thread than loadData.
         */
        private volatile Call mCall;

        StreamFetcher(Call.Factory client, GlideUrl url) {
            mClient = client;
            mUrl = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
            // addHeader appends, so a header name listed twice is sent twice rather than
            // overwritten.
            for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // Stored before enqueue, because the response may arrive on another thread at once; if
            // it found a null callback it would close the body and the load would never finish.
            mCallback = callback;
            mCall = mClient.newCall(builder.build());
            mCall.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // Read into a local once, since cleanup may set the field to null while this runs.
            DataCallback<? super InputStream> callback = mCallback;
            if (callback != null) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Kept in every branch, including failures, so cleanup can close it and release the
            // connection.
            mBody = response.body();
            DataCallback<? super InputStream> callback = mCallback;
            if (callback == null) {
                // Cleaned up (cancelled) while the request ran: nobody waits for the body.
                response.close();
            } else if (response.isSuccessful() && mBody != null) {
                // The declared length goes with the stream, so a body that ends before that length
                // fails the read instead of giving a truncated image; an unknown length (-1) is
                // not checked.
                mStream = ContentLengthInputStream.obtain(mBody.byteStream(), mBody.contentLength());
                callback.onDataReady(mStream);
            } else {
                // For example, a 404 reply fails the load with an HttpException carrying the
                // message and code 404.
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            try {
                if (mStream != null) {
                    mStream.close();
                }
            } catch (IOException ignored) {
                // Closing a finished stream may fail; nothing is left to release then.
            }
            if (mBody != null) {
                mBody.close();
            }
            // With the callback cleared, a response that arrives late is closed in onResponse
            // instead of being delivered.
            mCallback = null;
        }

        @Override
        public void cancel() {
            // The volatile field is read once, so the null check and the cancel act on the same
            // call.
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which its disk cache strategy
            // uses to decide whether to cache the source data.
            return DataSource.REMOTE;
        }
    }
}
