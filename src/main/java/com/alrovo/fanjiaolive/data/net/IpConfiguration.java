/*
 * Holds the fixed base addresses for the API, web pages, payment host, chat room socket and hosted
 * live-room service, plus a debug flag and the API version that ServiceCreator signs into
 * requests. Only the chat room address can change: the static initializer calls setIp, which may
 * replace it with a stored config value.
 */
package com.alrovo.fanjiaolive.data.net;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.SpUtil;

public class IpConfiguration {

    /*-----------------------------     接口地址      ------------------------------*/

    public static final String IP_VERSION = "1.0";

    /*-----------------------------     测试地址      ------------------------------*/
    public static final boolean IS_DEBUG = false;    //debug模式

    //debug接口地址（测试）
    private static final String DEBUG_IP = "http://test-api.example";
    private static final String DEBUG_WEB_IP = "http://test-wap.example/";
    private static final String DEBUG_CHAT_ROOM_WS = "ws://203.0.113.11:5270";

    //release接口地址（正式）
    private static final String RELEASE_IP = "http://api.example";
    public static final String SERVICE_IP = "http://api.example";
    private static final String RELEASE_WEB_IP = "http://wap.example/";
    public static final String WEB_IP = "http://wap.example/";       //网页地址
    public static final String SERVICE_WEN_IP = "http://pay.example/";
    /**
     * Not final, so setIp can overwrite it; code that copied the value earlier keeps the old
     * address.
     */
    public static String CHAT_ROOM_IP = "ws://203.0.113.10:5270";
    public static final String RELEASE_CHAT_ROOM_WS = "ws://203.0.113.10:5270";
    public static final String TENCENT_ROOM_SERVICE = "https://room.qcloud.com/weapp/live_room/";


    static {
        setIp();
    }

    /**
     * The trimmed config value replaces the address only when it is non-empty, so a blank setting
     * leaves the current address in place; it can be called again after class load to pick up a
     * new setting.
     */
    public static void setIp() {
        if (!TextUtils.isEmpty(SpUtil.getConfigString("chatRoomAddress").trim())) {
            CHAT_ROOM_IP = SpUtil.getConfigString("chatRoomAddress").trim();
        }
    }


}
