/*
 * Callback that receives a chat-room resource when a room message arrives.
 */
package com.alrovo.fanjiaolive.data.net.utils;

import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;

/**
 * RoomChat的监听
 */
public interface RoomChatListener {
    void onReceiveMsg(ChatRoomResource resource);
}
