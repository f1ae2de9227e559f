/*
 * Lists message conversations, one row per MessageConversationBean, by implementing the
 * LoadMoreAdapter hooks. Each row shows the conversation name, avatar and unread badge, plus the
 * time and content of its last message. setList swaps the backing list and redraws every row. A
 * tap on a row passes that row's bean to OnMessageCenterListener.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.MessageBean;
import com.alrovo.fanjiaolive.data.model.MessageConversationBean;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * 消息会话列表
 */
public class MessageCenterAdapter extends LoadMoreAdapter {

    private List<MessageConversationBean> mList;
    private Context mContext;
    private OnMessageCenterListener mOnMessageCenterListener;

    public MessageCenterAdapter(Context context) {
        this.mContext = context;
        // mInflater is inherited from LoadMoreAdapter and must be set here, because createHolder
        // uses it.
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<MessageConversationBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.adapter_msg_list, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
        // getLastMsgBean must be non-null, because its time and content are read without a check.
        MessageConversationBean messageConversationBean = mList.get(position);
        MessageBean messageBean = messageConversationBean.getLastMsgBean();
        msgViewHolder.mTvName.setText(messageConversationBean.getConversationName());
        // The unread count is a string. "0" hides the badge with INVISIBLE, which keeps its space
        // so the row layout does not shift. Any other value, such as "12", is shown as it is. A
        // null count throws NullPointerException on this equals call.
        if (messageConversationBean.getUnderReadNumber().equals("0")) {
            msgViewHolder.mTvNumber.setVisibility(View.INVISIBLE);
        } else {
            msgViewHolder.mTvNumber.setVisibility(View.VISIBLE);
            msgViewHolder.mTvNumber.setText(messageConversationBean.getUnderReadNumber());
        }
        ImageLoadUtil.loadImage(mContext, messageConversationBean.getConversationHeadImage(), msgViewHolder.mImageView);
        msgViewHolder.mTvTime.setText(messageBean.getTime());
        msgViewHolder.mTvMsg.setText(messageBean.getContent());

    }

    @Override
    protected int getViewType(int position) {
        // Every row uses the same layout, so there is one type.
        return 0;
    }

    private class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private TextView mTvName;
        private TextView mTvMsg;
        private TextView mTvTime;
        private TextView mTvNumber;


        public MsgViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.adapter_msg_list_iv);
            mTvName = itemView.findViewById(R.id.adapter_msg_list_tv_title);
            mTvMsg = itemView.findViewById(R.id.adapter_msg_list_tv_content);
            mTvTime = itemView.findViewById(R.id.adapter_msg_list_tv_time);
            mTvNumber = itemView.findViewById(R.id.adapter_msg_list_tv_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The range check drops taps whose position is -1 or past the list, for example while
            // rows are changing. A null listener also drops the tap.
            if (getLayoutPosition() >= 0 && getLayoutPosition() < mList.size() && mOnMessageCenterListener != null) {
                mOnMessageCenterListener.onClickItem(mList.get(getLayoutPosition()));
            }
        }
    }


    /**
     * The listener is read at tap time, so it can be set or replaced after rows exist.
     */
    public void setOnMessageCenterListener(OnMessageCenterListener listener) {
        this.mOnMessageCenterListener = listener;
    }

    public interface OnMessageCenterListener {
        void onClickItem(MessageConversationBean bean);
    }
}
