/*
 * Sends HTTP requests to the live room web service through an IRoomApi that Retrofit builds. Each
 * public method formats the full request URL with its query parameters, builds a JSON body where
 * needed, and enqueues the call, so the result arrives asynchronously on the caller's Callback.
 * The IRoomApi is held in a static field that every constructor call rebuilds.
 */
package com.alrovo.fanjiaolive.data.net.network;

import android.text.TextUtils;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomCreateBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomResultBean;
import com.alrovo.fanjiaolive.data.net.GsonConverterFactory.BaseGsonConverterFactory;
import com.alrovo.fanjiaolive.data.net.api.IRoomApi;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class RoomNetWork {

    private static volatile RoomNetWork mInstance;

    /**
     * Double-checked locking on a volatile field, the same way as the chat socket class.
     */
    public static RoomNetWork getInstance() {
        if (mInstance == null) {
            synchronized (RoomNetWork.class) {
                if (mInstance == null) {
                    mInstance = new RoomNetWork();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so all instances share one API object. The most recent constructor call decides
     * which one is used.
     */
    private static IRoomApi iRoomApi;

    /**
     * The constructor is public, so new RoomNetWork() works without going through getInstance().
     * It still replaces the shared iRoomApi.
     */
    public RoomNetWork() {
        createRetrofit();
    }

    private static void createRetrofit() {

        // Retries on connection failure, with 15 s connect and read timeouts. The write timeout is
        // left at OkHttp's default.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();
        // Retrofit requires the base URL to end with '/'. The methods below pass full URLs, so the
        // base only has to be valid.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://room.qcloud.com/weapp/live_room/")
                .client(okHttpClient)
                .addConverterFactory(BaseGsonConverterFactory.create())
                .build();

        iRoomApi = retrofit.create(IRoomApi.class);
    }
    private static void logHttp(String info){
        LogUtil.debugLongInfo("http",info);
    }



    /**
     * Logs in to the live room service
     *
     * @param sdkAppId
     * @param accountType
     * @param userId
     * @param userSig
     */
    public void loginRoomService(String sdkAppId, String accountType, String userId, String userSig,
                                 Callback<RoomLoginBean> callback) {
        // Values go into the query without URL encoding, so callers must pass strings that are
        // already safe in a query, for example a userSig with no '&' or '+'.
        String urls = String.format("https://room.qcloud.com/weapp/live_room/login?sdkAppID=%s&accountType=%s&userID=%s&userSig=%s", sdkAppId, accountType, userId, userSig);


        // The whole URL, query included, is passed to the API method.
        Call<RoomLoginBean> call = iRoomApi.loginRoomService(urls);
        // The call runs asynchronously. With no callback executor set, Retrofit on Android
        // delivers the result to the main thread.
        call.enqueue(callback);
    }

    /**
     * Requests the push stream url
     *
     * @param token
     * @param userId
     * @param anchor_id
     * @param callback
     */
    public void createLinkRoom(String token, String userId, String anchor_id, Callback<RoomCreateBean> callback) {
        // userId fills both userID and roomID in the query, and anchor_id goes only into the body.
        // For example, with userId "u1" and anchor_id "a9", the query has roomID=u1 and the body
        // is {"userID": "u1", "roomID": "a9"}.
        String url = String.format("https://room.qcloud.com/weapp/live_room/get_push_url?userID=%s&roomID=%s&token=%s", userId, userId, token);
        // The body is built by String.format without escaping, so userId and anchor_id must not
        // contain '"' or '\' or the JSON breaks.
        String body = String.format("{\"userID\": \"%s\"}", userId);
        // A null or empty anchor_id sends a body with only userID.
        if (!TextUtils.isEmpty(anchor_id)) {
            body = String.format("{\"userID\": \"%s\", \"roomID\": \"%s\"}", userId, anchor_id);
        }


        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body
        );
        Call<RoomCreateBean> call = iRoomApi.createLinkRoom(url, requestBody);
        call.enqueue(callback);

    }


    /**
     * Merges streams
     *
     * @param token
     * @param userId
     * @param roomId
     * @param mergeParams
     * @param callback
     */
    public void mergeStream(String token, String userId, String roomId, JSONObject mergeParams,Callback<RoomResultBean> callback) {

        // roomId goes only into the body, not the query.
        String url = String.format("https://room.qcloud.com/weapp/live_room/merge_stream?userID=%s&token=%s",  userId, token);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", userId);
            jsonObject.put("roomID", roomId);
            // mergeParams is stored as its string form, so the body holds it as an escaped JSON
            // string rather than a nested object. A null mergeParams throws NullPointerException
            // to the caller, because only JSONException is caught.
            jsonObject.put("mergeParams", mergeParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body
        );
        Call<RoomResultBean> call = iRoomApi.mergeStream(url,requestBody);
        call.enqueue(callback);


    }

}
