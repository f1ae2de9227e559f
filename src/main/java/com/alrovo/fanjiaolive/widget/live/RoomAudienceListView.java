/*
 * Shows a room's audience as a horizontal strip, with up to three top-contribution seats first and
 * then the ordinary audience list. Join, leave, update and page events are queued by user id, then
 * moved in one batch to a background task. The task merges them into a copy of the shown entries,
 * sorts by contribution and picks the seats, then posts the result to the main thread, where the
 * adapter's lists are replaced. Only one batch runs at a time, guarded by mIsHandlerData; events
 * that arrive meanwhile wait in the queue and are drained by a follow-up message sent ten seconds
 * after each update. Scrolling to the end asks the listener for the next page.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.roomdata.JoinRoomAudienceBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 房间用户列表
 */
public class RoomAudienceListView extends RecyclerView {

    private MyHandler mMyHandler;
    /**
     * mQueueArray collects pending events keyed by user id, so several events for one user before
     * a batch collapse to the last one; mCurrentArray holds the batch being merged after
     * getOrPutQueueArray moves the queue into it.
     */
    private ArrayMap<String, JoinRoomAudienceBean> mQueueArray, mCurrentArray;
    /**
     * Ordinary entries shown after the seats; replaced only on the main thread in updateUi, and
     * read as a copy by the background task.
     */
    private List<JoinRoomAudienceBean> mList;
    /**
     * Seat entries, at most three, shown first; stays null until a batch first yields a seat.
     */
    private List<JoinRoomAudienceBean> mVipList;
    private AudienceRankAdapter mAdapter;
    private AudienceComparator mAudienceComparator;
    /**
     * True while a batch is in flight; set in handlerData and cleared on the main thread when
     * updateUi finishes or the batch throws.
     */
    private boolean mIsHandlerData;
    /**
     * Starts true, so scrolling requests no page until addUser delivers the first one.
     */
    private boolean mIsLoading = true;
    /**
     * Cleared once addUser receives an empty page, which stops further page requests.
     */
    private boolean mIsHaveData = true;
    private String mAnchorUserId;
    /**
     * Minimum contribution for a seat, kept as text; it is parsed in each batch, and 2000 is used
     * when it does not parse.
     */
    private String mVipSeatThresholdValue;
    public OnGetJoinAudienceListener mOnGetJoinAudienceListener;

    public RoomAudienceListView(Context context) {
        super(context);
        init(context);
    }

    public RoomAudienceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomAudienceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new AudienceRankAdapter(context);
        mQueueArray = new ArrayMap<>();
        mCurrentArray = new ArrayMap<>();
        mAudienceComparator = new AudienceComparator();
        mMyHandler = new MyHandler(this);
        mList = new ArrayList<>();
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.addItemDecoration(new RoomAuditoriumItemDecoration(SizeUtil.dip2px(30)));
        this.setAdapter(mAdapter);
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last item fully visible, no request pending and
                // the last page not empty, one page request is made; mIsLoading blocks repeats
                // until addUser answers.
                if (newState == SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    if (lastVisiblePosition == mAdapter.getItemCount() - 1) {
                        if (!mIsLoading && mIsHaveData) {
                            mIsLoading = true;
                            if (mOnGetJoinAudienceListener != null)
                                mOnGetJoinAudienceListener.onGetJoinAudience();
                        }
                    }
                }

            }
        });
    }

    public void setAnchorUserId(String anchorUserId) {
        mAnchorUserId = anchorUserId;
    }

    public void setVipSeatThresholdValue(String value) {
        if (!TextUtils.equals(value, mVipSeatThresholdValue)) {
            mVipSeatThresholdValue = value;
        }
    }

    /**
     * Wraps the bean in a one-item list, queues it by user id and starts a batch unless one is
     * already running; a join keeps whatever mode the bean arrived with.
     */
    public void userJoinRoom(JoinRoomAudienceBean bean) {
        if (bean == null) return;
        List<JoinRoomAudienceBean> list = new ArrayList<>();
        list.add(bean);
        getOrPutQueueArray(false, list);
        joinHandler();
    }

    public void userLeaveRoom(JoinRoomAudienceBean bean) {
        if (bean == null) return;
        // Mode 2 is set before queueing, and the batch's switch on the mode decides how the bean
        // is merged.
        bean.setMode(2);
        List<JoinRoomAudienceBean> list = new ArrayList<>();
        list.add(bean);
        getOrPutQueueArray(false, list);
        joinHandler();
    }

    public void updateUserMsg(JoinRoomAudienceBean bean) {
        if (bean == null) return;
        // Mode 1 is set before queueing so the batch treats the bean by that mode when merging.
        bean.setMode(1);
        List<JoinRoomAudienceBean> list = new ArrayList<>();
        list.add(bean);
        getOrPutQueueArray(false, list);
        joinHandler();
    }

    public void addUser(List<JoinRoomAudienceBean> list) {
        // Any answer, even null, ends the pending page request; an empty page also marks the list
        // as complete.
        mIsLoading = false;
        if (list == null) return;
        if (list.isEmpty()) {
            mIsHaveData = false;
            return;
        }
        getOrPutQueueArray(false, list);
        joinHandler();
    }

    /**
     * Synchronized so callers queueing events and the background task draining them do not touch
     * mQueueArray at once. With isGet true it moves every queued event into mCurrentArray and
     * empties the queue; otherwise it adds each bean, and a later bean for the same user id
     * replaces an earlier one.
     */
    private synchronized void getOrPutQueueArray(boolean isGet, List<JoinRoomAudienceBean> list) {
        if (isGet) {
            mCurrentArray.putAll(mQueueArray);
            mQueueArray.clear();
        } else {
            if (list == null || list.isEmpty()) return;
            int length = list.size();
            for (int i = 0; i < length; i++) {
                mQueueArray.put(list.get(i).getUserId(), list.get(i));
            }
        }
    }

    private void joinHandler() {
        // Nothing to do when the queue is empty; while a batch is running, new events stay queued
        // until the delayed follow-up message calls back here.
        if (mQueueArray == null || mQueueArray.size() == 0 || mIsHandlerData)
            return;
        handlerData();
    }

    private void handlerData() {
        mIsHandlerData = true;
        // The task holds the view weakly, so a queued or running task does not keep a detached
        // view alive.
        ExecutorsUtil.diskIO.execute(new HandlerDataRunnable(this));
    }

    private static class HandlerDataRunnable implements Runnable {

        private WeakReference<RoomAudienceListView> mReference;

        public HandlerDataRunnable(RoomAudienceListView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            try {
                mReference.get().getOrPutQueueArray(true, null);
                // Works on a copy holding both ordinary and seat entries, so a user can move
                // between seat and list; the shown lists are replaced only later on the main
                // thread.
                List<JoinRoomAudienceBean> temp = new ArrayList<>(mReference.get().mList);
                if (mReference.get().mVipList != null) {
                    temp.addAll(mReference.get().mVipList);
                }
                JoinRoomAudienceBean beanGet;
                int index;
                for (JoinRoomAudienceBean model : mReference.get().mCurrentArray.values()) {
                    beanGet = null;
                    index = -1;
                    // Linear search by user id for the entry this event refers to; index stays -1
                    // when the user is not shown.
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getUserId().equals(model.getUserId())) {
                            index = i;
                            beanGet = temp.get(i);
                            break;
                        }
                    }
                    switch (model.getMode()) {
                        // Join and update both replace any existing entry and append the new bean;
                        // the sort below decides the final position. Any other mode leaves the list
                        // unchanged.
                        case JoinRoomAudienceBean.ADD:
                            if (beanGet != null) temp.remove(index);
                            temp.add(model);
                            break;
                        case JoinRoomAudienceBean.UPDATE:
                            if (beanGet != null) temp.remove(index);
                            temp.add(model);
                            break;
                        case JoinRoomAudienceBean.DEL:
                            if (beanGet != null) temp.remove(index);
                            break;
                    }
                }
                // Clearing here lets the next batch start from an empty set.
                mReference.get().mCurrentArray.clear();
                // Sorted descending by contribution, so the first entries are the seat candidates.
                Collections.sort(temp, mReference.get().mAudienceComparator);
                List<JoinRoomAudienceBean> vipList = new ArrayList<>();
                // At most three seats, fewer when fewer users are known.
                int vipCount = Math.min(3, temp.size());
                String valueVipThreshold = mReference.get().mVipSeatThresholdValue;
                long valueLong = 2000L;
                try {
                    valueLong = Long.parseLong(valueVipThreshold);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Walks the top entries in order and stops at the first one with an empty
                // contribution or one below the threshold, since all later entries are lower.
                // Example with threshold "2000" and sorted contributions 5000, 3000, 1500, 800:
                // the seats get 5000 and 3000, the loop breaks at 1500, and 1500 and 800 stay in
                // the ordinary list.
                for (int i = 0; i < vipCount; i++) {
                    JoinRoomAudienceBean bean = temp.get(i);
                    if (bean == null) continue;
                    String contribution = bean.getContribution();
                    if (TextUtils.isEmpty(contribution)) break;
                    try {
                        long current = Long.parseLong(contribution);
                        if (current >= valueLong) {
                            vipList.add(bean);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        // A contribution that fails to parse skips only that entry; the loop goes
                        // on to the next one.
                        e.printStackTrace();
                    }
                }
                // Seat holders are taken out of the ordinary list so no user appears twice.
                for (int i = 0; i < vipList.size(); i++) {
                    temp.remove(vipList.get(i));
                }
                mReference.get().updateUi(temp, vipList);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the busy flag is reset on the main thread, so later events can
                // start a new batch.
                RoomAudienceListView view = mReference.get();
                if (view != null) {
                    ExecutorsUtil.mainThread.execute(() -> view.mIsHandlerData = false);
                }
            }
        }
    }

    /**
     * Runs on the main thread because it replaces the lists the adapter reads from.
     */
    private void updateUi(List<JoinRoomAudienceBean> list, List<JoinRoomAudienceBean> vipList) {
        ExecutorsUtil.mainThread.execute(() -> {
            if (list == null) return;
            if (vipList == null) return;
            // An empty seat result clears the old seats, leaving only the ordinary list.
            if (vipList.isEmpty()) {
                if (mVipList != null) {
                    mVipList.clear();
                }
            } else {
                if (mVipList == null) {
                    mVipList = new ArrayList<>();
                }
                mVipList.clear();
                mVipList.addAll(vipList);
            }
            mList.clear();
            List<JoinRoomAudienceBean> listRobot = new ArrayList<>();
            // When the signed-in user is the room's anchor, employee and robot entries other than
            // the anchor are left out of the ordinary list; seat entries are not filtered.
            if (TextUtils.equals(UserManager.getInstance().getUserBean().getUserId(), mAnchorUserId)) {
                for (JoinRoomAudienceBean bean : list) {
                    if (bean.isEmployee() || bean.isRobot()) {
                        if (!TextUtils.equals(bean.getUserId(), mAnchorUserId)) {
                            listRobot.add(bean);
                        }
                    }
                }
            }
            list.removeAll(listRobot);
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            // Clearing the flag only after the lists are replaced lets the next batch start from
            // the new state.
            mIsHandlerData = false;
            // Schedules one follow-up ten seconds later to drain events that arrived during this
            // batch; a message already pending is not doubled.
            if (mMyHandler != null && !mMyHandler.hasMessages(MyHandler.TYPE_NEXT_JOIN))
                mMyHandler.sendEmptyMessageDelayed(MyHandler.TYPE_NEXT_JOIN, 10000L);
        });
    }

    private void nextHandler() {
        joinHandler();
    }

    /**
     * Delivers the delayed follow-up; the weak reference keeps pending messages from holding the
     * view.
     */
    private static class MyHandler extends Handler {
        public static final int TYPE_NEXT_JOIN = 1;
        private WeakReference<RoomAudienceListView> mWeakReference;
        public MyHandler(RoomAudienceListView view) {
            mWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().nextHandler();
            }
        }
    }

    /**
     * Removes every pending follow-up message, so the handler starts no further batch after this
     * call.
     */
    public void onDestroy() {
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Compares right against left, so the result is descending by contribution. An empty
     * contribution counts as 0.
     */
    private static class AudienceComparator implements Comparator<JoinRoomAudienceBean> {

        @Override
        public int compare(JoinRoomAudienceBean left, JoinRoomAudienceBean right) {
            long rightValue = 0L, leftValue = 0L;
            String rightContribution = right.getContribution();
            String leftContribution = left.getContribution();
            if (!TextUtils.isEmpty(rightContribution)) {
                rightValue = Long.parseLong(rightContribution);
            }
            if (!TextUtils.isEmpty(leftContribution)) {
                leftValue = Long.parseLong(leftContribution);
            }
            return Long.compare(rightValue, leftValue);
        }

    }

    /**
     * Positions below the seat count are seats (view type 1), and the rest map into mList shifted
     * by that count. Example with two seats and five ordinary users: seven items, and position 4
     * shows mList.get(2).
     */
    private class AudienceRankAdapter extends Adapter {

        private Context mContext;

        public AudienceRankAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_room_vip_audience_list, parent, false);
                return new VipSeatViewHolder(view);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_room_audience_list, parent, false);
            return new AudienceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof AudienceViewHolder) {
                AudienceViewHolder aHolder = (AudienceViewHolder) holder;
                JoinRoomAudienceBean bean = mList.get(position - getSeatCount());
                ImageLoadUtil.loadImage(mContext, bean.getHeadImg(), aHolder.mImageView);
                String contribution = NumberFormatUtil.fixWan(bean.getContribution());
                aHolder.mTextView.setText(contribution);
                // A formatted value of "0" hides the label instead of showing zero.
                if (contribution.equals("0")) {
                    aHolder.mTextView.setVisibility(GONE);
                } else {
                    aHolder.mTextView.setVisibility(VISIBLE);
                }
            } else {
                VipSeatViewHolder vipHolder = (VipSeatViewHolder) holder;
                JoinRoomAudienceBean bean = null;
                if (mVipList != null && position < mVipList.size()) {
                    bean = mVipList.get(position);
                }
                // With no bean for this position the seat shows its empty placeholder instead of
                // the avatar and value.
                if (bean == null) {
                    vipHolder.mImageView.setVisibility(GONE);
                    vipHolder.mTvEmpty.setVisibility(VISIBLE);
                    vipHolder.mTvValue.setVisibility(GONE);
                } else {
                    vipHolder.mImageView.setVisibility(VISIBLE);
                    vipHolder.mTvEmpty.setVisibility(GONE);
                    vipHolder.mTvValue.setVisibility(VISIBLE);
                    ImageLoadUtil.loadImage(mContext, bean.getHeadImg(), vipHolder.mImageView);
                    String contribution = NumberFormatUtil.fixWan(bean.getContribution());
                    vipHolder.mTvValue.setText(contribution);
                    // Each of the three seats gets its own badge background by rank.
                    switch (position) {
                        case 0:
                            vipHolder.mTvValue.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_ccfcb040_cir));
                            break;
                        case 1:
                            vipHolder.mTvValue.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_cce2e4e4_cir));
                            break;
                        case 2:
                            vipHolder.mTvValue.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_ccfb8860_cir));
                            break;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return getSeatCount() + mList.size();
        }

        /**
         * The seat holders come first, then the ordinary list.
         */
        private int getSeatCount() {
            return mVipList != null ? mVipList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < getSeatCount() ? 1 : 2;
        }

        private class AudienceViewHolder extends ViewHolder implements View.OnClickListener {
            private TextView mTextView;
            private ImageView mImageView;

            public AudienceViewHolder(@NonNull View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.adapter_room_audience_list_tv);
                mImageView = itemView.findViewById(R.id.adapter_room_audience_list_iv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Layout position minus the seats gives the index in mList; the bounds check
                // ignores clicks on positions that no longer match the list.
                int position = getLayoutPosition() - getSeatCount();
                if (position >= 0 && position < mList.size()) {
                    if (mOnGetJoinAudienceListener != null)
                        mOnGetJoinAudienceListener.onShowUserCard(mList.get(position).getUserId());
                }
            }
        }

        private class VipSeatViewHolder extends ViewHolder implements View.OnClickListener {

            private ImageView mImageView;
            private TextView mTvValue, mTvEmpty;

            public VipSeatViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvValue = itemView.findViewById(R.id.adapter_room_vip_audience_list_tv);
                mTvEmpty = itemView.findViewById(R.id.adapter_room_vip_audience_list_tv_empty);
                mImageView = itemView.findViewById(R.id.adapter_room_vip_audience_list_iv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mVipList != null) {
                    int position = getLayoutPosition();
                    if (position >= 0 && position < mVipList.size()) {
                        if (mOnGetJoinAudienceListener != null)
                            mOnGetJoinAudienceListener.onShowUserCard(mVipList.get(position).getUserId());
                    }
                }
            }
        }
    }

    public void setOnGetJoinAudienceListener(OnGetJoinAudienceListener listener) {
        mOnGetJoinAudienceListener = listener;
    }

    public interface OnGetJoinAudienceListener {
        void onGetJoinAudience();

        void onShowUserCard(String userId);
    }

}
