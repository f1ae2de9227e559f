/*
 * Callbacks for a socket's connect success, connect failure and break, and for each incoming
 * chat-room resource.
 */
package com.alrovo.fanjiaolive.data.net.utils;

import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;

public interface WebSocketMsgListener {

    void onConnectSuccess();

    void onConnectFailed();

    void onConnectBreak();

    void onReceiveMsg(ChatRoomResource resource);
}
