/*
 * Declares JSON calls to the room service for anchor login, link-room creation and exit, and
 * stream merging. Every call takes its full address through @Url and sends the JSON headers. Each
 * returns its bean directly, without the Resource wrapper.
 */
package com.alrovo.fanjiaolive.data.net.api;

import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomCreateBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomResultBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IRoomApi {
    //主播初始化
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<RoomLoginBean> loginRoomService(@Url String url);

    //创建房间
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<RoomCreateBean> createLinkRoom(@Url String url, @Body RequestBody body);

    //退出连麦房间
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<RoomCreateBean> exitLinkRoom(@Url String url, @Body RequestBody body);


    /**
     * The caller builds the JSON RequestBody; the reply is parsed as RoomResultBean.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<RoomResultBean> mergeStream(@Url String url, @Body RequestBody body);

    /**
     * Uses the same headers and body form as mergeStream, with the reply in RoomResultBean.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<RoomResultBean> cacelMergeStream(@Url String url, @Body RequestBody body);
}
