/*
 * Thin layer over MessageManager for the message screens, which share one instance per activity.
 * getConversationMsg and readConversationMsg key on a conversation's type and id, so the bean
 * passed in must not be null. The conversation list is stored by whoever loads it and is never
 * null.
 */
package com.alrovo.fanjiaolive.ui.message;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.model.MessageBean;
import com.alrovo.fanjiaolive.data.model.MessageConversationBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Private messages through MessageManager: the conversation list (kept here once loaded, for the
 * screens of the same activity) and the messages of one conversation.
 */
public class MessageCenterViewModel extends BaseViewModel {

    private List<MessageConversationBean> mConversationBeans = new ArrayList<>();

    public MessageCenterViewModel() {
    }

    public LiveData<Resource<List<MessageConversationBean>>> getMsgConversationList() {
        return MessageManager.getInstance().getMsgConversationList();
    }

    public List<MessageConversationBean> getConversationBeans() {
        return mConversationBeans;
    }

    public void setConversationBeans(List<MessageConversationBean> conversationBeans) {
        // Null becomes an empty list, so callers of getConversationBeans can iterate without a
        // check; a non-null list is kept by reference, not copied.
        mConversationBeans = conversationBeans == null ? new ArrayList<>() : conversationBeans;
    }

    public LiveData<Resource<List<MessageBean>>> getConversationMsg(MessageConversationBean bean) {
        return MessageManager.getInstance().getConversationMsg(bean.getType(), bean.getConversationId());
    }

    /**
     * Marks the conversation's messages as read.
     */
    public void readConversationMsg(MessageConversationBean bean) {
        MessageManager.getInstance().readConversationMsg(bean.getType(), bean.getConversationId());
    }
}
