/*
 * Callback telling a listener that the conversation list should be refreshed.
 */
package com.alrovo.fanjiaolive.message;

public interface IConversationRefreshListener {
    void onRefreshList();
}
