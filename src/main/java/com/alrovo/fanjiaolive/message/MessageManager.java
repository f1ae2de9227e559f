/*
 * Holds the process-wide message manager, reached through getInstance, which creates a single
 * instance lazily with double-checked locking. onLogin writes a debug log. The two query methods
 * each return a new LiveData whose value is already set to a loading Resource with no data, so
 * observers first see the loading state.
 */
package com.alrovo.fanjiaolive.message;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.model.MessageBean;
import com.alrovo.fanjiaolive.data.model.MessageConversationBean;
import com.alrovo.fanjiaolive.data.model.Resource;

import java.util.List;

/**
 * 消息管理类
 */
public class MessageManager {
    private final static String TAG = "MessageManager";
    private static MessageManager mInstance;

    public static MessageManager getInstance() {
        // The outer null check skips locking once the instance exists; the inner one stops two
        // threads that both passed the outer check from building two instances.
        if (mInstance == null) {
            synchronized (MessageManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MessageManager() {

    }

    public void loginOut() {

    }

    public void onLogin() {
        log("on onLogin");

    }

    private boolean isInit() {
        return true;
    }

    public void init(Context content) {

    }

    public void readConversationMsg(int type, String id) {

    }

    private void loadMsgConversationUserFinish(MutableLiveData<Resource<List<MessageConversationBean>>> mutableLiveData, List<MessageConversationBean> toResult) {

    }

    public LiveData<Resource<List<MessageConversationBean>>> getMsgConversationList() {
        MutableLiveData<Resource<List<MessageConversationBean>>> mutableLiveData = new MutableLiveData<>();
        // LiveData.setValue must run on the main thread, so callers of these query methods must be
        // on it too.
        mutableLiveData.setValue(Resource.loading(null));

        return mutableLiveData;
    }

    public LiveData<Resource<List<MessageBean>>> getConversationMsg(int type, String id) {
        MutableLiveData<Resource<List<MessageBean>>> mutableLiveData = new MutableLiveData<>();
        mutableLiveData.setValue(Resource.loading(null));

        return mutableLiveData;
    }

    private void getTotalUnderReadNumber() {

    }

    private void sendUnderReadNumberChangeMsg() {

    }

    private void log(String m) {
        LogUtil.debugInfo(TAG, m);

    }

    public void setReceiveMsgListener(IMessageReceiveListener iMessageReceiveListener) {

    }

    public void setIConversationRefreshListener(IConversationRefreshListener iConversationRefreshListener) {

    }
}
