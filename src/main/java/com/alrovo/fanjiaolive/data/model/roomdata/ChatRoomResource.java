/*
 * Wraps one chat-room connection event as an int status code, an optional message type string and
 * a generic payload. The CODE_ constants describe connection state. The TYPE_ constants are the
 * short strings that identify what kind of room message a payload carries. The static factories
 * build status-only resources with null data, and callers then fill in data through setData and
 * type through the public field.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

public class ChatRoomResource<T> {

    public static final int CODE_LOADING_CONNECT = 0;//连接中
    public static final int CODE_LOADING_CONNECT_AGAIN = 1;//正在重连中
    public static final int CODE_CONNENT_SUCCESS = 3;//连接成功
    public static final int CODE_ON_MSG = 5;
    public static final int CODE_CONNENT_FAILED = 4;//连接失败
    public static final int CODE_CONNECT_BREAK = 6;//连接断开

    public static final String TYPE_JOIN_ROOM_MSG = "j";
    public static final String TYPE_SYS = "g";
    public static final String TYPE_GROUP_MSG = "zuhe";
    public static final String TYPE_BACK_ROOM = "o";
    public static final String TYPE_CHAT_MSG = "b";
    public static final String TYPE_RED_PACKET = "r";
    public static final String TYPE_SEND_GIFT_MSG = "d";
    public static final String TYPE_EXIT_ROOM_MSG = "deluser";
    public static final String TYPE_BARRAGE_FLY_SCREEN = "a";
    public static final String TYPE_PK_VALUE = "pksendgift";
    public static final String TYPE_MERGE_STREAM_SUCCESS = "okliu";
    public static final String TYPE_APP_UPDATE = "upapp";
    //主播主动结束直播
    public static final String TYPE_ANCHOR_END_LIVE = "roomout";
    public static final String TYPE_LINK_MSG = "p";//连麦/pk消息
    public static final String TYPE_CANCEL_LINK_MSG = "cancellianmai";//取消连麦消息
    public static final String TYPE_USER_MSG_CHANGE = "upuser";//用户数据变化
    public static final String TYPE_ANCHOR_CHARM_CHANGE = "upponit";//主播魅力值变化
    public static final String TYPE_ANCHOR_GUARD_CHANGE = "upguardnum";//主播守护变化
    public static final String TYPE_CONSUME_MSG = "upuserprice";//用户消耗
    public static final String TYPE_USER_CONTRIBUTION_CHANGE = "ranking";//用户贡献值变化
    public static final String TYPE_HEAT_CHANGE = "upheat";//热度变化

    /**
     * Holds one of the CODE_ values; it is public and mutable, so an instance can be given a new
     * code after construction.
     */
    public int code;
    /**
     * Neither constructor nor any factory sets this, so it stays null until a caller assigns one
     * of the TYPE_ strings.
     */
    public String type;

    private T data;

    /**
     * Leaves code at 0, which equals CODE_LOADING_CONNECT, and data at null.
     */
    public ChatRoomResource() {
    }

    public ChatRoomResource(int code, T data) {
        this.code = code;
        this.data = data;

    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }


    /**
     * The factories return the raw type, so assigning the result to a parameterized
     * ChatRoomResource is an unchecked conversion.
     */
    public static ChatRoomResource createLoadingResource() {
        return new ChatRoomResource<>(CODE_LOADING_CONNECT, null);
    }


    public static ChatRoomResource createConnentSuccessResource() {
        return new ChatRoomResource<>(CODE_CONNENT_SUCCESS, null);
    }

    public static ChatRoomResource createOnMsgResource() {
        return new ChatRoomResource<>(CODE_ON_MSG, null);
    }


    public static ChatRoomResource createConnentFailedResource() {
        return new ChatRoomResource<>(CODE_CONNECT_BREAK, null);
    }


}
