/*
 * Keeps one WebSocket connection to the chat room server, turns each incoming JSON message into a
 * ChatRoomResource chosen by its "type" field, and hands it to the one registered
 * WebSocketMsgListener. connect() stores the listener and opens the socket. The OkHttp callbacks
 * record the time of each frame, echo the server's JSON ping back, and pass every other frame to
 * operateMsg, which parses it and dispatches it through receiveMsg. The listener and socket fields
 * are written by the caller's thread and read from OkHttp's callback thread. disConnect() clears
 * the listener, the socket and the singleton, so the next getInstance() returns a new object that
 * needs connect() again.
 */
package com.alrovo.fanjiaolive.data.net.network;

import android.text.TextUtils;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.model.GuardChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.AnchorCharmChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.CancelLinkMicBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.ConsumeMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.FlyScreenMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.HeatChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ImageMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LinkMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PkValueBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAppUpdateBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomChatMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomSysMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendGiftMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserContributionChangeBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserExitRoomMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.UserMsgChangeBean;
import com.alrovo.fanjiaolive.data.net.IpConfiguration;
import com.alrovo.fanjiaolive.data.net.utils.WebSocketMsgListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class RoomChatNetWork {
    /**
     * volatile makes sure that a thread reading a non-null value also sees the fully built object.
     * disConnect() sets it back to null.
     */
    private static volatile RoomChatNetWork mInstance;

    private WebSocket mWebSocket;
    private WebSocketMsgListener mWebSocketMsgListener;//callback listener
    /**
     * Milliseconds since the epoch at the last received frame, whether text or binary, including
     * server pings.
     */
    private long mLastPingTime;
    /**
     * Set to true by disConnect() to mark a disconnect the client asked for.
     */
    private boolean mIsAccordBreak;

    private RoomChatNetWork() {
    }

    /**
     * Returns the singleton instance
     */
    public static RoomChatNetWork getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (RoomChatNetWork.class) {
                if (mInstance == null) {
                    mInstance = new RoomChatNetWork();
                }
            }
        }
        return mInstance;
    }

    /**
     * The listener is stored before the socket opens. mWebSocket is set as soon as the socket is
     * created, so sendMsg() calls made before onOpen are queued by OkHttp.
     */
    public void connect(final WebSocketMsgListener webSocketMsgListener) {

        this.mWebSocketMsgListener = webSocketMsgListener;
        // A new client is built on each connect, with 10 s connect, write and read timeouts.
        // pingInterval makes OkHttp send its own WebSocket ping frame every 600000 ms (10
        // minutes), separately from the JSON ping the server sends.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .pingInterval(600000, TimeUnit.MILLISECONDS)
                .build();
        // trim() strips any surrounding whitespace from the configured address before it is used
        // as the URL.
        Request request = new Request.Builder().url(IpConfiguration.CHAT_ROOM_IP.trim()).build();
        if (mWebSocket != null) {
            // cancel() drops the earlier connection at once, without a close handshake, so only
            // one socket feeds the listener.
            mWebSocket.cancel();
        }
        mWebSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                mWebSocket = webSocket;
                if(mWebSocketMsgListener != null){
                    // Runs on OkHttp's thread once the handshake has completed, so listeners that
                    // touch UI must switch threads themselves.
                    mWebSocketMsgListener.onConnectSuccess();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Every text frame counts as activity, the ping included.
                mLastPingTime = System.currentTimeMillis();
                // echo the server's ping back
                if (!TextUtils.isEmpty(text) && text.equals("{\"type\":\"ping\"}")) {
                    LogUtil.debugInfo("LiveRepository","onReceiveMsg:"+text);
                    // If the socket has been cleared, the ping cannot be echoed. It goes
                    // through operateMsg instead, where it is dropped.
                    if(mWebSocket != null){
                        // The exact ping text is sent back unchanged and is not passed to
                        // operateMsg.
                        mWebSocket.send(text);
                    }else{
                        operateMsg(text);
                    }

                }else{
                    operateMsg(text);

                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                mLastPingTime = System.currentTimeMillis();
                // Binary frames are decoded as UTF-8 and are never checked for a ping. A binary
                // ping therefore reaches operateMsg, where no case matches "ping", so it is
                // dropped.
                operateMsg(bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Only logs the close request; the listener is told in onClosed or onFailure.
                LogUtil.debugInfo("LiveRepository","onClosing:code="+code+",reason="+reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);

                // A socket replaced by a later connect() reports nothing to the new listener.
                if(mWebSocketMsgListener != null && mWebSocketMsgListener == webSocketMsgListener){
                    mWebSocketMsgListener.onConnectBreak();
                }
            }


            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                if(t!=null){
                    // Logs the exception's string, message and cause on one line before the
                    // listener is told.
                    LogUtil.errorInfo("LiveRepository","t:"+t.toString()+","+t.getMessage()+",t"+t.getCause());
                }
                // Same identity check as onClosed: only the listener that was passed to this
                // connect() hears about the failure.
                if(mWebSocketMsgListener != null && mWebSocketMsgListener == webSocketMsgListener){
                    mWebSocketMsgListener.onConnectFailed();
                }

            }
        });
    }

    /**
     * Parses the message text into a bean by its type and dispatches it
     *
     * @param text
     */
    private void operateMsg(String text) {

        // Null or empty text is ignored without logging.
        if (TextUtils.isEmpty(text))
            return;
            LogUtil.debugInfo("LiveRepository","onReceiveMsg:"+text);
        try {

            // Text that is not a JSON object makes getAsJsonObject throw. The catch at the end
            // takes it, and the message is dropped.
            JsonObject jsonObject = new JsonParser().parse(text).getAsJsonObject();
            // Messages with no "type" field are dropped.
            if (!jsonObject.has("type"))
                return;
            String type = jsonObject.get("type").getAsString();
            // The resource is created before the switch and carries the raw type string, so a
            // listener can tell apart types that share a bean class.
            ChatRoomResource chatRoomResource = ChatRoomResource.createOnMsgResource();
            chatRoomResource.type = type;
            if (TextUtils.isEmpty(type)) return;

            if (!TextUtils.isEmpty(type)) {
                // Each case deserializes the "data" member into the bean class for its type. If
                // "data" is absent, Gson returns null for the null element, and the resource is
                // not dispatched.
                switch (type) {

                    case "a":
                    {
                        FlyScreenMsgBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), FlyScreenMsgBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "g":
                    {
                        // "g" and "o" both decode to RoomSysMsgBean. They are told apart only by
                        // chatRoomResource.type.
                        RoomSysMsgBean sysMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), RoomSysMsgBean.class);
                        chatRoomResource.setData(sysMsgBean);
                        break;
                    }
                    case "j":
                    {
                        JoinRoomMsgBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), JoinRoomMsgBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "b":
                    {
                        RoomChatMsgBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), RoomChatMsgBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "upponit":
                    {
                        AnchorCharmChangeBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), AnchorCharmChangeBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "upheat":
                    {
                        HeatChangeBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), HeatChangeBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "ranking":
                    {
                        UserContributionChangeBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), UserContributionChangeBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "deluser":
                    {
                        UserExitRoomMsgBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), UserExitRoomMsgBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }

                    case "d":
                    {
                        SendGiftMsgBean sendGiftMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), SendGiftMsgBean.class);
                        chatRoomResource.setData(sendGiftMsgBean);
                        break;
                    }

                    // "p" and "okliu" share LinkMsgBean.
                    case "p":
                    case "okliu":
                    {
                        LinkMsgBean linkMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), LinkMsgBean.class);
                        chatRoomResource.setData(linkMsgBean);
                        break;
                    }
                    case "cancellianmai":
                    {
                        CancelLinkMicBean cancelLinkMicBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), CancelLinkMicBean.class);
                        chatRoomResource.setData(cancelLinkMicBean);
                        break;
                    }
                    case "pksendgift":
                    {
                        PkValueBean pkValueBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), PkValueBean.class);
                        chatRoomResource.setData(pkValueBean);
                        break;
                    }

                    case "o":
                    {
                        RoomSysMsgBean sysMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), RoomSysMsgBean.class);
                        chatRoomResource.setData(sysMsgBean);
                        break;
                    }

                    case "upuserprice":
                    {
                        ConsumeMsgBean consumeMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), ConsumeMsgBean.class);
                        chatRoomResource.setData(consumeMsgBean);
                        break;
                    }


                    case "upuser":
                    {
                        UserMsgChangeBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), UserMsgChangeBean.class);
                        chatRoomResource.setData(bean);
                        break;
                    }
                    case "zuhe":// batched messages: handle each one separately
                    {
                        // A batch is expected as data.zuhe, an array. Each element is turned back
                        // into JSON text and parsed by a recursive operateMsg call, so each
                        // element needs its own "type" and is dispatched on its own, and a nested
                        // "zuhe" recurses again. Each recursive call has its own try, so a bad
                        // element is skipped and the rest still go through. The wrapper's own
                        // resource has no data and is never dispatched.
                        JsonArray jsonArray = jsonObject.getAsJsonObject("data").getAsJsonArray("zuhe");
                        for (int i = 0; i < jsonArray.size(); i++) {

                            operateMsg(jsonArray.get(i).toString());
                        }

                        break;
                    }
                    case "upapp":
                    {
                        RoomAppUpdateBean roomAppUpdateBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), RoomAppUpdateBean.class);
                        chatRoomResource.setData(roomAppUpdateBean);
                        break;
                    }

                    case "roomout":
                    {
                        // Unlike the other types, "roomout" reads the top-level "msg" string
                        // instead of "data". A missing "msg" throws inside the try, and the
                        // message is dropped.
                        chatRoomResource.setData(jsonObject.get("msg").getAsString());
                        break;
                    }
                    case "r":
                    {
                        ImageMsgBean sysMsgBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), ImageMsgBean.class);
                        chatRoomResource.setData(sysMsgBean);
                        break;
                    }
                    case "upguardnum":
                    {
                        GuardChangeBean guardChangeBean = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("data"), GuardChangeBean.class);
                        chatRoomResource.setData(guardChangeBean);
                        break;
                    }
                }

                // Unknown types fall through the switch with no data, so they and null beans are
                // silently dropped.
                if (chatRoomResource.getData() != null)
                    receiveMsg(chatRoomResource);

            }

        } catch (Exception e) {
            // Any parse or cast failure is only printed. The message is lost and the connection
            // stays open.
            e.printStackTrace();
        }
    }


    /**
     * Passes the message on to the listener
     *
     * @param resource
     */
    private void receiveMsg(ChatRoomResource resource) {
        // operateMsg never passes null, so this guard only matters for other callers.
        if (resource == null)
            return;
        // The listener is read at call time, so messages that arrive after disConnect() are
        // dropped. The call runs on OkHttp's thread.
        if (mWebSocketMsgListener != null) {
            mWebSocketMsgListener.onReceiveMsg(resource);
        }
    }

    /**
     * Sends a message
     *
     * @param data
     */
    public void sendMsg(String data) {
        // Does nothing after disConnect(). send() returns false once the socket
        // is closing or its outgoing queue is full.
        if (mWebSocket != null) {
            // send() only queues the text for OkHttp's writer. true means it was accepted, not
            // that the server received it.
            boolean isSend = mWebSocket.send(data);
            if (isSend) {
                LogUtil.warnInfo("LiveRepository","send msg :" + data + ". success");

            } else {
                LogUtil.warnInfo("LiveRepository","room msg send :" + data + ". failed");
            }
        }
    }

    /**
     * Disconnects and clears the singleton
     */
    public void disConnect() {
        //disconnect requested by the client
        mIsAccordBreak = true;
        //drop the message callback
        if (mWebSocketMsgListener != null) mWebSocketMsgListener = null;
        // This runs after the listener has been cleared, so the onFailure that cancel() triggers
        // finds a null listener and reports nothing. Nulling the field afterwards makes later
        // sendMsg calls do nothing.
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
        // After this, getInstance() builds a new object. Any caller still holding the old
        // reference has an object with no socket and no listener.
        if (mInstance != null) {
            mInstance = null;
        }
    }


}
