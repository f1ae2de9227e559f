/*
 * Shows one conversation, which arrives as a Parcelable under the "conversation" argument.
 * onCreate registers the fragment as MessageManager's receive listener, and onDestroy clears it
 * again. initData takes the activity-scoped MessageCenterViewModel, marks the conversation read
 * and starts a fetch. getMsgList feeds each finished result into the adapter and stops the
 * spinner, and a push for the same conversation id repeats both steps on the UI thread.
 */
package com.alrovo.fanjiaolive.ui.message;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.ConversationAdapter;
import com.alrovo.fanjiaolive.data.model.MessageBean;
import com.alrovo.fanjiaolive.data.model.MessageConversationBean;
import com.alrovo.fanjiaolive.data.model.MessageRedPacketBean;
import com.alrovo.fanjiaolive.data.model.MessageSysBean;
import com.alrovo.fanjiaolive.data.model.MessageUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.message.IMessageReceiveListener;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * The messages of one conversation (texts, red packets, system notices), newest last. Opening it
 * marks the conversation read; a red packet opens its details, a notice's link opens in the web
 * screen. It reloads on pull-to-refresh and when a message for this conversation arrives.
 */
public class ConversationMsgFragment extends BaseFragment<MessageCenterViewModel>
        implements SwipeRefreshLayout.OnRefreshListener, ConversationAdapter.OnClickMsgListener, IMessageReceiveListener {

    private MessageConversationBean mConversationBean;
    private ConversationAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    public static ConversationMsgFragment newInstance(MessageConversationBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("conversation", bean);
        ConversationMsgFragment fragment = new ConversationMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mConversationBean = getArguments().getParcelable("conversation");
        }
        // Registration happens before any view exists; until initView runs, mSwipeRefreshLayout is
        // null and onReceiveMsg ignores pushes.
        MessageManager.getInstance().setReceiveMsgListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_msg;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ToolBar bar = view.findViewById(R.id.fragment_conversation_msg_bar);
        bar.setOnLeftClickListener(() -> requireFragmentManager().popBackStack());
        if (mConversationBean != null) {
            bar.setTitleContent(mConversationBean.getConversationName());
        }
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_conversation_msg_swp);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.fragment_conversation_msg_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mAdapter = new ConversationAdapter(mActivity);
        mAdapter.setOnClickMsgListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity rather than the fragment, so this screen shares one
        // MessageCenterViewModel with the other screens of the same activity.
        mViewModel = ViewModelProviders.of(mActivity).get(MessageCenterViewModel.class);
        // Without a conversation there is nothing to load, so the fragment pops itself before any
        // request is made.
        if (mConversationBean == null) {
            requireFragmentManager().popBackStack();
            return;
        }
        // Every row shows the other side's avatar.
        MessageUserBean userBean = new MessageUserBean();
        userBean.setHeadImage(mConversationBean.getConversationHeadImage());
        mAdapter.setMessageUserBean(userBean);
        mViewModel.readConversationMsg(mConversationBean);
        // The spinner is turned on by hand for the first load; getMsgList turns it off once a
        // non-loading result arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        getMsgList();
    }

    @Override
    public void onRefresh() {
        getMsgList();
    }

    private void getMsgList() {
        mViewModel.getConversationMsg(mConversationBean).observe(this, listResource -> {
            // LOADING results are skipped, so the spinner stays on until the request ends; after
            // that, an error only stops the spinner and leaves the shown list unchanged.
            if (listResource == null || listResource.status == Resource.LOADING) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            if (listResource.status == Resource.SUCCESS && listResource.data != null) {
                List<MessageBean> list = listResource.data;
                mAdapter.setList(list);
                // Newest is last, so scrolling to size - 1 shows the latest message: with 12
                // messages it goes to position 11. An empty list is not scrolled, since position
                // -1 does not exist.
                if (!list.isEmpty()) {
                    mRecyclerView.scrollToPosition(list.size() - 1);
                }
            }
        });
    }

    @Override
    public void onReceiveMsg(List<MessageConversationBean> list) {
        if (list == null || mConversationBean == null || mSwipeRefreshLayout == null) {
            return;
        }
        // Only a pushed conversation whose id equals this one's reloads the screen, and the loop
        // stops at the first match.
        for (MessageConversationBean bean : list) {
            if (bean != null && TextUtils.equals(bean.getConversationId(), mConversationBean.getConversationId())) {
                // Marking read and reloading observe LiveData and touch views, so they run on the
                // UI thread whatever thread delivered the push.
                mActivity.runOnUiThread(() -> {
                    mViewModel.readConversationMsg(mConversationBean);
                    getMsgList();
                });
                return;
            }
        }
    }

    @Override
    public void onClickRedPacket(int postion, MessageRedPacketBean messageRedPacketBean) {
        if (messageRedPacketBean == null || TextUtils.isEmpty(messageRedPacketBean.getRedPacketId())) {
            return;
        }
        // The details are added over this screen in the activity's common_fl container and pushed
        // on the back stack, so Back returns to the conversation.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(com.bravoto.lib_base.R.id.common_fl, RedPacketMsgFragment.newInstance(messageRedPacketBean.getRedPacketId()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClickUrl(int position, MessageSysBean messageSysBean) {
        if (messageSysBean != null && !TextUtils.isEmpty(messageSysBean.getTargetUrl())) {
            // Notice links open with isAppPage false, so they get neither the token nor the
            // JavaScript bridge.
            WebActivity.startActivity(mActivity, false, messageSysBean.getTargetUrl());
        }
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().setReceiveMsgListener(null);
        super.onDestroy();
    }
}
