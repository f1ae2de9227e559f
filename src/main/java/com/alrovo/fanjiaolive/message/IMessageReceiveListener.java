/*
 * Callback delivering received messages as a list of conversation beans.
 */
package com.alrovo.fanjiaolive.message;

import com.alrovo.fanjiaolive.data.model.MessageConversationBean;

import java.util.List;

public interface IMessageReceiveListener {
    void onReceiveMsg(List<MessageConversationBean> list);
}
