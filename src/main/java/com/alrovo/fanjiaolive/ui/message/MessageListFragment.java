/*
 * Shows the user's message conversations in a pull-to-refresh list and opens a conversation screen
 * when one is tapped. Loading goes from initData or a swipe through getMsgList to the view model's
 * LiveData, and setListData fills the adapter. The MessageManager singleton calls onRefreshList
 * while this fragment is registered, between onCreate and onDestroy. MyHandler turns each burst of
 * those pushes into one delayed reload. The swipe layout's refreshing flag is shared state: it
 * suppresses pushes while a load is in flight.
 */
package com.alrovo.fanjiaolive.ui.message;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.adapter.MessageCenterAdapter;
import com.alrovo.fanjiaolive.data.model.MessageConversationBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.message.IConversationRefreshListener;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageListFragment extends BaseFragment<MessageCenterViewModel> implements MessageCenterAdapter.OnMessageCenterListener, SwipeRefreshLayout.OnRefreshListener, IConversationRefreshListener {

    private MessageCenterAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Posts the delayed reload for onRefreshList; created in initView, after the swipe layout it
     * depends on.
     */
    private MyHandler mMyHandler;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, so onRefreshList must tolerate a null swipe layout
        // until initView has run.
        MessageManager.getInstance().setIConversationRefreshListener(this);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mSwipeRefreshLayout = v.findViewById(R.id.common_swp);
        RecyclerView recyclerView = v.findViewById(R.id.common_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mAdapter = new MessageCenterAdapter(mActivity);
        mAdapter.setLoadMoreAvailable(false);
        mAdapter.setNotDataViewId(R.layout.layout_empty_msg);
        mAdapter.setNotDataMsg(GetResourceUtil.getString(R.string.no_message_yet));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnMessageCenterListener(this);
        // The spinner starts on so the first load shows progress; while it stays on, onRefreshList
        // drops server pushes.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mMyHandler = new MyHandler(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity rather than this fragment, so the list stored by
        // setConversationBeans is shared with any other fragment of the same activity using this
        // view model.
        mViewModel = ViewModelProviders.of(mActivity).get(MessageCenterViewModel.class);
        getMsgList();
    }

    @Override
    public void onClickItem(MessageConversationBean bean) {
        if (bean == null) {
            return;
        }
        // Added on top of the list inside common_fl with a back-stack entry, so pressing back
        // removes the conversation and reveals this list unchanged.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(com.bravoto.lib_base.R.id.common_fl, ConversationMsgFragment.newInstance(bean))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onRefresh() {
        getMsgList();
    }

    private void getMsgList() {
        mViewModel.getMsgConversationList().observe(this, listResource -> {
            // -26 marks a request still loading
            if (listResource == null || listResource.status == Resource.LOADING) {
                return;
            }
            // Any finished result, success or failure, stops the spinner; only success replaces
            // the list, so a failed reload keeps the old rows.
            mSwipeRefreshLayout.setRefreshing(false);
            if (listResource.status == Resource.SUCCESS) {
                setListData(listResource.data);
            }
        });
    }

    private void setListData(List<MessageConversationBean> list) {
        // A null payload leaves both the adapter and the view model's stored list untouched.
        if (list == null) {
            return;
        }
        mViewModel.setConversationBeans(list);
        mAdapter.setList(list);
        // An empty list still replaces the adapter contents before the empty-message layout is
        // shown.
        if (list.isEmpty()) {
            mAdapter.showNotDataView();
        } else {
            mAdapter.setLoadingSuccess();
        }
    }

    @Override
    public void onRefreshList() {
        if (mSwipeRefreshLayout != null) {
            // A load is already running, so this push adds nothing.
            if (mSwipeRefreshLayout.isRefreshing()) {
                return;
            }
            // Only one pending message 1 is allowed: pushes arriving within the 2000 ms window all
            // merge into the single reload already scheduled.
            if (!mMyHandler.hasMessages(1)) {
                mMyHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().setIConversationRefreshListener(null);
        // Drops any pending delayed reload so it cannot fire after the fragment is destroyed.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static with a weak reference so a queued delayed message does not keep the destroyed
     * fragment reachable; it ignores msg.what and always triggers onRefresh.
     */
    private static class MyHandler extends Handler {

        private WeakReference<MessageListFragment> mReference;

        public MyHandler(MessageListFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may already have been collected, in which case the queued reload is
            // silently skipped.
            if (mReference == null || mReference.get() == null) {
                return;
            }
            mReference.get().onRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_swp_recycler;
    }
}
