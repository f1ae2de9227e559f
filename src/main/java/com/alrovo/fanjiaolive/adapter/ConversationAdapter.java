/*
 * Shows a chat conversation in a RecyclerView and picks one of three row layouts for each message:
 * plain text, red packet or system notice. setList hands over the message list by reference. Once
 * setMessageUserBean has been called, the peer's avatar is loaded into every bound row. Taps on a
 * red-packet image, or on a system notice's details link, go to the OnClickMsgListener together
 * with their position. The message type chooses the layout, and binding then casts by that layout,
 * so a red-packet message must be a MessageRedPacketBean and a system message a MessageSysBean.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.MessageBean;
import com.alrovo.fanjiaolive.data.model.MessageRedPacketBean;
import com.alrovo.fanjiaolive.data.model.MessageSysBean;
import com.alrovo.fanjiaolive.data.model.MessageUserBean;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes; they must stay distinct and must not be −1, the code getItemViewType
     * returns for unknown message types.
     */
    private final int LAYOUT_RAD_PACKET = 1;
    private final int LAYOUT_OPPOSITE_TEXT = 2;
    private final int LAYOUT_SYS = 3;
    private OnClickMsgListener mOnClickMsgListener;

    private Context mContext;
    private List<MessageBean> mList;
    private MessageUserBean mMessageUserBean;
    public ConversationAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself and redraws every row; passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void setList(List<MessageBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list stored by setList, so the caller's list grows as well. It does nothing
     * if no list was set or the input is null or empty, and it does not notify, so the caller must
     * trigger a refresh before the new rows appear.
     */
    public void addList(List<MessageBean> list) {
        if (mList != null && list != null && !list.isEmpty()){
            mList.addAll(list);
        }
    }

    /**
     * Does not notify; the avatar shows up only as rows are bound later.
     */
    public void setMessageUserBean(MessageUserBean messageUserBean) {
        this.mMessageUserBean = messageUserBean;
    }

    @Override
    public int getItemViewType(int position) {
        // 消息类型：0 文本，1 红包，2 系统消息
        switch (mList.get(position).getType()) {
            case 0:
                return LAYOUT_OPPOSITE_TEXT;
            case 1:
                return LAYOUT_RAD_PACKET;
            case 2:
                return LAYOUT_SYS;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case LAYOUT_RAD_PACKET:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_opposite_red_packet_msg, parent, false);
                return new RedPacketViewHolder(view);
            case LAYOUT_OPPOSITE_TEXT:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_opposite_text_msg, parent, false);
                return new TextViewHolder(view);
            case LAYOUT_SYS:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sys_msg, parent, false);
                return new SysViewHolder(view);
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_opposite_text_msg, parent, false);
                return new TextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder that onCreateViewHolder creates extends the inner
        // BaseViewHolder.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        MessageBean messageBean = mList.get(position);
        // Without a user bean the avatar is not loaded, so a recycled row keeps whatever image it
        // showed before.
        if (mMessageUserBean != null){
            ImageLoadUtil.loadImage(mContext, mMessageUserBean.getHeadImage(),baseViewHolder.mIvHeadImage);
        }
        baseViewHolder.mTvTime.setText(messageBean.getTime());
        if (holder instanceof RedPacketViewHolder) {
            RedPacketViewHolder redPacketViewHolder = (RedPacketViewHolder) holder;
            // A type-1 message that is not a MessageRedPacketBean would throw a ClassCastException
            // here.
            MessageRedPacketBean messageRedPacketBean = (MessageRedPacketBean) messageBean;
            // Open and closed packets use different images but the same width and height from the
            // bean.
            if (messageRedPacketBean.isOpenRedPacket()) {
                ImageLoadUtil.loadImage(mContext,messageRedPacketBean.getOpenRedPacketImage(),messageRedPacketBean.getImageWidth(),messageRedPacketBean.getImageHeight(),redPacketViewHolder.mIvRedPacket);
            } else {
                ImageLoadUtil.loadImage(mContext,messageRedPacketBean.getCloseRedPacketImage(),messageRedPacketBean.getImageWidth(),messageRedPacketBean.getImageHeight(),redPacketViewHolder.mIvRedPacket);
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.mTvText.setText(messageBean.getContent());
        }else if (holder instanceof SysViewHolder){
            SysViewHolder sysViewHolder = (SysViewHolder) holder;
            MessageSysBean messageSysBean = (MessageSysBean) messageBean;
            // Image and text are exclusive: an empty image URL shows the text, otherwise the
            // image. Both visibilities are set on every bind because recycled rows keep their
            // previous state.
            if (TextUtils.isEmpty(messageSysBean.getImageUrl())){
                sysViewHolder.mImageView.setVisibility(View.GONE);
                sysViewHolder.mTvText.setVisibility(View.VISIBLE);
                sysViewHolder.mTvText.setText(messageSysBean.getContent());
            }else {
                sysViewHolder.mTvText.setVisibility(View.GONE);
                sysViewHolder.mImageView.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(mContext,messageSysBean.getImageUrl(),messageSysBean.getImageWidth(),messageSysBean.getImageHeight(),sysViewHolder.mImageView);
            }
            // With no target URL, the details link and its divider are hidden, which also removes
            // the only click path to onClickUrl.
            if (TextUtils.isEmpty(messageSysBean.getTargetUrl())){
                sysViewHolder.mViewLine.setVisibility(View.GONE);
                sysViewHolder.mTvDetails.setVisibility(View.GONE);
            }else {
                sysViewHolder.mViewLine.setVisibility(View.VISIBLE);
                sysViewHolder.mTvDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means the other callbacks are never asked for a position.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public void setOnClickMsgListener(OnClickMsgListener onClickMsgListener) {
        this.mOnClickMsgListener = onClickMsgListener;
    }

    public interface OnClickMsgListener{
        void onClickRedPacket(int postion,MessageRedPacketBean messageRedPacketBean);
        void onClickUrl(int position,MessageSysBean messageSysBean);
    }

    /**
     * Holds the time and avatar views that all three layouts share; each layout must contain both
     * ids.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder{

        protected ImageView mIvHeadImage;
        protected TextView mTvTime;

        public BaseViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.adapter_msg_tv_time);
            mIvHeadImage = view.findViewById(R.id.adapter_msg_iv_head);
        }
    }

    private class SysViewHolder extends BaseViewHolder implements View.OnClickListener{

        private ImageView mImageView;
        private TextView mTvText,mTvDetails;
        private View mViewLine;

        public SysViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.adapter_sys_msg_iv);
            mTvText = view.findViewById(R.id.adapter_sys_msg_tv_text);
            mViewLine = view.findViewById(R.id.adapter_sys_msg_view_line);
            mTvDetails= view.findViewById(R.id.adapter_sys_msg_tv_details);
            mTvDetails.setOnClickListener(this);
            // The details link is the screen width minus 115dp; for example, 1080 px at density 3
            // gives 1080 − 345 = 735 px.
            mTvDetails.getLayoutParams().width = SizeUtil.getScreenWidth() - SizeUtil.dip2px(115);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is −1 while the holder is not laid out, and the list may have
            // shrunk since binding, so the bounds check prevents an IndexOutOfBoundsException.
            if (getLayoutPosition() >= 0
                    && getLayoutPosition() < mList.size()) {
                MessageBean messageBean = mList.get(getLayoutPosition());
                // The type check keeps a click from passing the wrong bean type to onClickUrl.
                if (messageBean instanceof MessageSysBean) {
                    if (mOnClickMsgListener != null){
                        mOnClickMsgListener.onClickUrl(getLayoutPosition(),(MessageSysBean) messageBean);
                    }
                }
            }
        }
    }

    private class RedPacketViewHolder extends BaseViewHolder implements View .OnClickListener{

        private ImageView mIvRedPacket;

        public RedPacketViewHolder(View view) {
            super(view);
            mIvRedPacket = view.findViewById(R.id.adapter_msg_iv_red_packet);
            // Only the packet image listens; a tap elsewhere on a red-packet row does nothing.
            mIvRedPacket.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getLayoutPosition() >= 0
                    && getLayoutPosition() < mList.size()) {
                MessageBean messageBean = mList.get(getLayoutPosition());
                if (messageBean instanceof MessageRedPacketBean) {
                    if (mOnClickMsgListener != null){
                      mOnClickMsgListener.onClickRedPacket(getLayoutPosition(),(MessageRedPacketBean) messageBean);
                    }
                }
            }
        }
    }

    /**
     * Also serves messages of unknown type, which the default branch of onCreateViewHolder
     * inflates with the text layout.
     */
    private class TextViewHolder extends BaseViewHolder{

        private TextView mTvText;

        public TextViewHolder(View view) {
            super(view);
            mTvText = view.findViewById(R.id.adapter_msg_tv_text);
        }
    }

}
