/*
 * Shows a live room's chat feed in a RecyclerView whose height is capped at a quarter of the root
 * view. Incoming system strings and chat resources go to a background WorkerThread with its own
 * Looper, which turns them into MsgBean rows and paces delivery: ordinary rows one every 350 ms,
 * user-join rows every 5 s, and gift rows held 5 s per user-and-gift key so repeated gifts merge
 * into one count. The worker hands each finished row back through addChatMsg or addJoinRoomMsg,
 * which post to the main thread, edit the adapter's list (kept to at most 15 rows) and scroll to
 * the bottom when the list is idle. On detach the worker's looper is quit, and on reattach a new
 * worker is started with the old one's settings.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.alrovo.fanjiaolive.data.model.roomdata.ChatRoomResource;
import com.alrovo.fanjiaolive.data.model.roomdata.ImageBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomChatMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomSysMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomTextColorBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间聊天区域
 */

public class ChatRoomView extends RecyclerView {
    /**
     * Mode values double as adapter view types: onCreateViewHolder maps 0, 4, 5 and 10 to the
     * image-text layout, 1 to the anchor layout and every other value (2, 3) to the system layout.
     */
    private static final int MODE_GENERAL_MSG = 0;  //普通消息
    private static final int MODE_ANCHOR_MSG = 1;   //主播消息
    private static final int MODE_SYS_MSG = 2;      //系统消息
    private static final int MODE_BALANCE_MSG = 3;  //余额不足
    private static final int MODE_SEND_GIFT_MSG = 4;//送礼消息
    private static final int MODE_USER_JOIN = 5;   //用户进入
    /**
     * Placeholder row, bound invisible, that keeps the slot of a removed join row so the next join
     * or chat row can take it over in place.
     */
    private static final int MODE_EMPTY_MSG = 10;   //占位 无数据
    /**
     * Used by onMeasure and getViewTopToScreenBottom; e.g. a root view 2000 px tall gives a cap of
     * 500 px.
     */
    private final static float HEIGHT_SCALE = 0.25f; //房间消息最多占根布局高度的四分之一
    /**
     * The what codes of WorkerHandler; any what value not listed here is handled as a gift key
     * from getGiftTag.
     */
    private static final int HANDLER_ADD_MSG = 3;           //增加一条系统消息
    private static final int HANDLER_ADD_MORE_MSG = 4;      //增加一条用户聊天、送礼信息

    private static final int HANDLER_EXIT = 10;             //关闭线程

    private static final int HANDLER_SEND_MSG = 5;         //拿出mMsgBeans中的一条数据显示
    private static final int HANDLER_SEND_JOIN_ROOM_MSG = 6; //用户进入房间消息
    /**
     * Owns all message conversion and pacing; replaced by a new instance in onAttachedToWindow
     * after a detach.
     */
    private WorkerThread mWorkerThread;

    private ChatRoomAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Only ever set to true, in onMeasure, once the content reaches the height cap; from then on
     * rows are added with notifyItemInserted instead of notifyDataSetChanged.
     */
    private boolean mIsMaxHeight;
    /**
     * Copied here by WorkerThread.setModeSize so the anchor view holder can size its image to the
     * current text-size grade.
     */
    private int mAnchorImgWidth;
    private int mAnchorImgHeight;
    private boolean mIsCanRoll = true; //列表静止时才自动滚动到底部
    /**
     * Set in onDetachedFromWindow after the worker is told to exit; onAttachedToWindow checks it
     * to know a fresh worker is needed.
     */
    private boolean mWorkerExited;

    private OnChatListener mOnChatListener;

    /**
     * Running total for one sender and one gift; tag is the getGiftTag key that also serves as the
     * delayed handler message's what.
     */
    private static class SendGiftMsgBean {
        private int tag;//sendGift的key
        private int giftNumber;
        private String giftName;
        private String userName;

        /**
         * A string that Integer.parseInt rejects is caught and leaves the count unchanged.
         */
        private void addNumber(String num) {
            try {
                int n = Integer.parseInt(num);

                this.giftNumber += n;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the string resource with sender name, count and gift name, in that argument order.
         */
        private String getContent() {
            return GetResourceUtil.getString(R.string.who_send_how_many_gift, userName, giftNumber, giftName);
        }
    }

    /**
     * One chat row: mode selects the view type and click behaviour, userId is what a tap passes to
     * onShowUserCard, and sendGiftMsgBean is set only for merged gift rows.
     */
    private static class MsgBean {
        private int mode;
        private String userId;
        private ImageTextView.ImageTextBean imageTextBean;
        private SendGiftMsgBean sendGiftMsgBean;
    }

    /**
     * 文字大小等级越高，文字与图标的尺寸越大
     */
    private static class WorkerThread extends Thread {

        /**
         * Size of the text drawn on a fan medal icon, set per grade by setModeSize.
         */
        private int mFansMedalTextSize;       //勋章的文字大小
        /**
         * Lets the worker reach the view without holding it; cleared and nulled in exit, and every
         * send method returns early when it is gone.
         */
        private WeakReference<ChatRoomView> mWeakReference;

        /**
         * Created in run on this thread's Looper, so it stays null until the thread is running;
         * off-thread calls that arrive before then return without queuing anything.
         */
        private WorkerHandler mHandler;//工作线程的handler
        /**
         * FIFO of system, balance, anchor and general rows; only read and changed on the worker
         * thread, drained by sendMsg.
         */
        private List<MsgBean> mMsgBeans;
        /**
         * Created on the first join row; drained one item per 5 s by sendJoinMsg.
         */
        private List<MsgBean> mJoinMsgBeans;//用户进入房间消息
        /**
         * Latest merged gift row for each getGiftTag key; an entry is removed when its delayed
         * message fires in sendGiftMsg.
         */
        private SparseArray<MsgBean> mSendGiftMsgs;//送礼消息按照 (用户id+礼物id).hashCode 保存
        /**
         * Gap in milliseconds between two rows taken from mMsgBeans.
         */
        private long mTime = 350L;
        private int dp2;
        /**
         * Read from the user preference "roomTextSize" with default 0; setModeSize handles grades
         * 0 to 3.
         */
        private int mTextSizeGrade;

        private int mTextSize;
        private int mAnchorImgWidth;
        private int mAnchorImgHeight;//主播头像的宽高
        private int mAdminImgSize;    //管理员的正方形图标
        private int mFansMedalImgWidth;       //勋章的宽度
        private int mFansMedalImgHeight;
        private String mAnchorUserId;
        private boolean mIsAnchorPort;


        /**
         * Runs on the caller's thread, so setModeSize here also pushes the anchor image size into
         * the view before the thread starts.
         */
        public WorkerThread(ChatRoomView view) {
            mWeakReference = new WeakReference<>(view);
            dp2 = SizeUtil.dip2px(2);
            mTextSizeGrade = SpUtil.getUserInt("roomTextSize", 0);
            mMsgBeans = new ArrayList<>();
            setModeSize();
        }

        //anchorPort 主播模式
        public void setAnchorPort(boolean anchorPort) {
            // When true, getMsgMode never returns MODE_USER_JOIN, so type "6" rows fall through to
            // the other modes.
            this.mIsAnchorPort = anchorPort;
        }

        /**
         * Each grade step adds 1 to the text size and 1 dp to every icon height; e.g. grade 2
         * gives text 15, anchor icon 38x16 dp, admin icon 16 dp, medal 49x16 dp with text 8. A
         * grade outside 0 to 3 leaves the previous sizes.
         */
        private void setModeSize() {
            switch (mTextSizeGrade) {
                case 0: {
                    mTextSize = 13;
                    mAnchorImgWidth = SizeUtil.dip2px(34);
                    mAnchorImgHeight = SizeUtil.dip2px(14);
                    mAdminImgSize = SizeUtil.dip2px(14);
                    mFansMedalImgWidth = SizeUtil.dip2px(43);
                    mFansMedalImgHeight = SizeUtil.dip2px(14);
                    mFansMedalTextSize = 6;
                }
                break;
                case 1:
                {
                    mTextSize = 14;
                    mAnchorImgWidth = SizeUtil.dip2px(36);
                    mAnchorImgHeight = SizeUtil.dip2px(15);
                    mAdminImgSize = SizeUtil.dip2px(15);
                    mFansMedalImgWidth = SizeUtil.dip2px(46);
                    mFansMedalImgHeight = SizeUtil.dip2px(15);
                    mFansMedalTextSize = 7;
                }
                break;
                case 2:
                {
                    mTextSize = 15;
                    mAnchorImgWidth = SizeUtil.dip2px(38);
                    mAnchorImgHeight = SizeUtil.dip2px(16);
                    mAdminImgSize = SizeUtil.dip2px(16);
                    mFansMedalImgWidth = SizeUtil.dip2px(49);
                    mFansMedalImgHeight = SizeUtil.dip2px(16);
                    mFansMedalTextSize = 8;
                }
                break;
                case 3:
                {
                    mTextSize = 16;
                    mAnchorImgWidth = SizeUtil.dip2px(40);
                    mAnchorImgHeight = SizeUtil.dip2px(17);
                    mAdminImgSize = SizeUtil.dip2px(17);
                    mFansMedalImgWidth = SizeUtil.dip2px(52);
                    mFansMedalImgHeight = SizeUtil.dip2px(17);
                    mFansMedalTextSize = 9;
                }
                break;
            }
            // The adapter's anchor holder reads its image size from the view's fields, so they
            // must follow the worker's grade.
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().mAnchorImgHeight = mAnchorImgHeight;
                mWeakReference.get().mAnchorImgWidth = mAnchorImgWidth;
            }
        }


        /**
         * getMsgMode calls equals on this value for chat rows, so it must be set before chat
         * resources arrive.
         */
        public void setAnchorUserId(String userId) {
            this.mAnchorUserId = userId;
        }

        /**
         * Sizes are recomputed only when the grade really changes.
         */
        public void setTextSizeGrade(int textSizeGrade) {
            if (this.mTextSizeGrade != textSizeGrade) {
                this.mTextSizeGrade = textSizeGrade;
                setModeSize();
            }
        }

        @Override
        public void run() {
            super.run();
            // The Looper must exist before WorkerHandler is built so the handler binds to this
            // thread rather than the caller's.
            Looper.prepare();
            mHandler = new WorkerHandler(this);
            Looper.loop();
        }

        /**
         * Two-phase: called off the worker thread it packs text and color into a HANDLER_ADD_MSG
         * bundle; WorkerHandler then calls it again on this thread, where the row is built and
         * queued.
         */
        private void addMsg(String msg, String color) {
            if (Thread.currentThread() != this) {
                if (mHandler == null) return;
                Message message = Message.obtain();
                message.what = HANDLER_ADD_MSG;
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putString("color", color);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else {
                // An empty color falls back to white, the same default addSysMsg(String) passes.
                if (TextUtils.isEmpty(color)) {
                    color = "#ffffff";
                }
                MsgBean bean = new MsgBean();
                ImageTextView.ImageTextBean imageTextBean = new ImageTextView.ImageTextBean();
                bean.imageTextBean = imageTextBean;
                Spannable content = new SpannableString(msg);
                // A color Color.parseColor rejects is caught, and the row is shown with no color
                // span.
                try {
                    content.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageTextBean.setContent(content);
                imageTextBean.setBgDrawable(GetResourceUtil.getDrawable(R.drawable.bg_chat_general));//设置聊天气泡
                imageTextBean.setTextSize(mTextSize);
                bean.mode = MODE_SYS_MSG;

                mMsgBeans.add(bean);
                // A send is scheduled only if none is pending, because a pending sendMsg keeps
                // rescheduling itself until the queue is empty.
                if (mHandler != null && !mHandler.hasMessages(HANDLER_SEND_MSG)) {
                    mHandler.sendEmptyMessage(HANDLER_SEND_MSG);
                }
            }
        }

        /**
         * Same two-phase pattern as the string version, with the resource carried in message.obj
         * under HANDLER_ADD_MORE_MSG.
         */
        public void addMsg(ChatRoomResource resource) {
            if (Thread.currentThread() != this) {
                if (mHandler == null) return;
                Message message = Message.obtain();
                message.what = HANDLER_ADD_MORE_MSG;
                message.obj = resource;
                mHandler.sendMessage(message);
            } else {
                MsgBean bean = roomMsg2msgBean(resource);

                // Three routes: join rows to their own 5 s queue, gift rows to the keyed delay
                // map, all others to the 350 ms queue.
                if (bean.mode == MODE_USER_JOIN) {
                    //用户进入房间消息，时间间隔5秒一条
                    if (mJoinMsgBeans == null) {
                        mJoinMsgBeans = new ArrayList<>();
                    }
                    mJoinMsgBeans.add(bean);
                    if (mHandler != null && !mHandler.hasMessages(HANDLER_SEND_JOIN_ROOM_MSG)) {
                        mHandler.sendEmptyMessage(HANDLER_SEND_JOIN_ROOM_MSG);
                    }
                } else if (bean.mode == MODE_SEND_GIFT_MSG) {
                    SendGiftMsgBean giftBean = bean.sendGiftMsgBean;
                    // giftBean is null only when roomMsg2msgBean had no handler, in which case it
                    // also switched the mode to MODE_GENERAL_MSG.
                    if (giftBean == null) return;
                    if (mSendGiftMsgs == null) mSendGiftMsgs = new SparseArray<>();
                    // put replaces any older entry for the key; the new bean already carries the
                    // older count, merged in roomMsg2msgBean.
                    mSendGiftMsgs.put(giftBean.tag, bean);
                    // roomMsg2msgBean removes a pending timer when it merges, so the timer
                    // restarts here after every gift: three gifts of 2 at 0, 2 and 4 s become one
                    // row of 6 at about 9 s.
                    if (mHandler != null && !mHandler.hasMessages(giftBean.tag)) {
                        mHandler.sendEmptyMessageDelayed(giftBean.tag, 5000L);
                    }
                } else {
                    mMsgBeans.add(bean);
                    if (mHandler != null && !mHandler.hasMessages(HANDLER_SEND_MSG)) {
                        mHandler.sendEmptyMessage(HANDLER_SEND_MSG);
                    }
                }
            }
        }


        /**
         * Takes the head row and hands it to the view; e.g. three queued rows reach the view at
         * about 0, 350 and 700 ms.
         */
        private void sendMsg() {
            if (mMsgBeans.isEmpty()) return;
            if (mWeakReference == null || mWeakReference.get() == null) return;
            mWeakReference.get().addChatMsg(mMsgBeans.remove(0));
            if (mHandler != null && !mHandler.hasMessages(HANDLER_SEND_MSG) && !mMsgBeans.isEmpty()) {
                mHandler.sendEmptyMessageDelayed(HANDLER_SEND_MSG, mTime);
            }
        }

        /**
         * Fired when a gift key's 5 s delay ends; removing the entry means the next gift with the
         * same key starts a new count.
         */
        private void sendGiftMsg(int key) {
            MsgBean bean = mSendGiftMsgs.get(key);
            mSendGiftMsgs.remove(key);
            if (bean == null) return;
            if (mWeakReference == null || mWeakReference.get() == null) return;
            mWeakReference.get().addChatMsg(bean);
        }

        /**
         * Posts the next run 5 s later even when the queue is now empty; that run then returns at
         * isEmpty without rescheduling, so a later join is sent at once.
         */
        private void sendJoinMsg() {
            if (mJoinMsgBeans.isEmpty()) return;
            if (mWeakReference == null || mWeakReference.get() == null) return;
            mWeakReference.get().addJoinRoomMsg(mJoinMsgBeans.remove(0));
            if (mHandler != null && !mHandler.hasMessages(HANDLER_SEND_JOIN_ROOM_MSG)) {
                mHandler.sendEmptyMessageDelayed(HANDLER_SEND_JOIN_ROOM_MSG, 5000L);
            }
        }

        /**
         * Builds a row from a resource: type "g" becomes a system row, otherwise the data is a
         * RoomChatMsgBean handled by its own type field.
         */
        private MsgBean roomMsg2msgBean(ChatRoomResource resource) {
            MsgBean bean = new MsgBean();
            ImageTextView.ImageTextBean imageTextBean = new ImageTextView.ImageTextBean();
            bean.imageTextBean = imageTextBean;
            if (resource.type.equals("g")) {//包装一条系统消息
                RoomSysMsgBean sysMsgBean = (RoomSysMsgBean) resource.getData();
                SpannableString content = new SpannableString(sysMsgBean.getTip());
                addColor(content, sysMsgBean.getTextColors());
                imageTextBean.setContent(content);
                imageTextBean.setBgDrawable(GetResourceUtil.getDrawable(R.drawable.bg_chat_general));//设置聊天气泡
                imageTextBean.setTextSize(mTextSize);
                bean.mode = MODE_SYS_MSG;
            } else {//包装一条用户聊天消息

                RoomChatMsgBean chatMsgBean = (RoomChatMsgBean) resource.getData();
                // A chat of type "9999" becomes a balance row in the system layout; it returns
                // early, so it gets no icons, leading margin or gift handling.
                if (chatMsgBean.getType().equals("9999")) {
                    SpannableString content = new SpannableString(chatMsgBean.getMsg());
                    addColor(content, chatMsgBean.getTextColors());
                    imageTextBean.setContent(content);
                    imageTextBean.setBgDrawable(GetResourceUtil.getDrawable(R.drawable.bg_chat_general));//设置聊天气泡
                    imageTextBean.setTextSize(mTextSize);
                    bean.mode = MODE_BALANCE_MSG;
                    return bean;
                }

                bean.mode = getMsgMode(chatMsgBean);
                bean.userId = chatMsgBean.getUserId();
                //前置文字宽度，保证换行时文字自动压在图片下面
                int preTextWidth = 0;
                // For an anchor row the indent is the anchor image width plus 2 dp, e.g. 34 + 2 dp
                // at grade 0.
                if (bean.mode == MODE_ANCHOR_MSG) {//若是主播消息，那么左边添加一个头像
                    preTextWidth = dp2 + mAnchorImgWidth;
                } else {
                    // For every other row the indent is the total width of the icons setIcon adds.
                    preTextWidth = setIcon(imageTextBean, chatMsgBean);
                }
                Spannable spannableString;
                if (bean.mode == MODE_SEND_GIFT_MSG) {//若是送礼消息
                    int key = getGiftTag(chatMsgBean);
                    // Without a handler no timer can be set, so the row gets no gift data and is
                    // later shown as a general message.
                    if (mHandler == null) {
                        bean.sendGiftMsgBean = null;
                    } else {
                        // Merging needs both a pending timer and a stored row for the key;
                        // otherwise a new total is started.
                        if (mHandler.hasMessages(key) && mSendGiftMsgs != null && mSendGiftMsgs.get(key, null) != null) {
                            mHandler.removeMessages(key);
                            MsgBean mb = mSendGiftMsgs.get(key);
                            if (mb == null || mb.sendGiftMsgBean == null) {
                                bean.sendGiftMsgBean = null;
                            } else {
                                //若之前有一条礼物相同的消息，那么把礼物数量相加存储到新的bean中
                                SendGiftMsgBean sendGiftMsgBean = new SendGiftMsgBean();
                                sendGiftMsgBean.tag = key;
                                sendGiftMsgBean.userName = mb.sendGiftMsgBean.userName;
                                sendGiftMsgBean.giftName = mb.sendGiftMsgBean.giftName;
                                // New total equals this gift's number plus the stored total, e.g.
                                // stored 3 and now 2 gives 5; sender and gift names stay those of
                                // the first gift.
                                sendGiftMsgBean.giftNumber = Integer.parseInt(chatMsgBean.getGiftNumber());
                                sendGiftMsgBean.giftNumber = sendGiftMsgBean.giftNumber + mb.sendGiftMsgBean.giftNumber;

                                bean.sendGiftMsgBean = sendGiftMsgBean;
                            }

                        } else {
                            //没有待显示的相同礼物消息，新建一条
                            SendGiftMsgBean sendGiftMsgBean = new SendGiftMsgBean();
                            sendGiftMsgBean.giftNumber = Integer.parseInt(chatMsgBean.getGiftNumber());
                            sendGiftMsgBean.giftName = chatMsgBean.getGiftName();
                            sendGiftMsgBean.userName = chatMsgBean.getName();
                            sendGiftMsgBean.tag = key;
                            bean.sendGiftMsgBean = sendGiftMsgBean;
                        }
                    }
                    // Row is demoted to a general message showing the server text.
                    if (bean.sendGiftMsgBean == null) {
                        spannableString = new SpannableString(chatMsgBean.getMsg());
                        bean.mode = MODE_GENERAL_MSG;
                    } else {
                        // Defaults apply per entry: with one color entry color1 is taken from it
                        // and color2 defaults; with three, color2 comes from index 2; with a null
                        // list both stay default.
                        String color1 = "#FFD280";
                        String color2 ;
                        try {
                            List<RoomTextColorBean> textColors = chatMsgBean.getTextColors();
                            color1 = textColors.get(0).getColor();
                            color2 = textColors.get(1).getColor();
                            color2 = textColors.get(2).getColor();
                        } catch (Exception e) {
                            e.printStackTrace();
                            color2 = "#FFFA65";
                        }
                        // Text is sender name, the fixed phrase, count, "个" and gift name, built
                        // with the two colors from above.
                        spannableString = SpannableStringUtil.getBuilder(bean.sendGiftMsgBean.userName)
                                .setForegroundColor(Color.parseColor(color1))
                                .append("送给主播")
                                .append(String.valueOf(bean.sendGiftMsgBean.giftNumber))
                                .append("个")
                                .append(bean.sendGiftMsgBean.giftName)
                                .setForegroundColor(Color.parseColor(color2))
                                .create();
                    }

                } else {
                    spannableString = new SpannableString(chatMsgBean.getMsg()); //普通消息，按照服务器提供的文字显示。
                }

                // Zero-length span at index 0 indents the first line by the icon width while
                // wrapped lines use margin 0, so the first line starts after the drawn icons and
                // later lines run under them.
                spannableString.setSpan(new LeadingMarginSpan.Standard(preTextWidth, 0), 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Gift rows keep the builder's colors; only the other rows, including a demoted
                // gift row, get the server's color ranges.
                if (bean.mode != MODE_SEND_GIFT_MSG) {
                    addColor(spannableString, chatMsgBean.getTextColors());
                }
                imageTextBean.setContent(spannableString);//设置聊天类文字
                imageTextBean.setTextSize(mTextSize);
                // Applied after the text, so every chat row shares the same bubble.
                setChatBubble(imageTextBean, chatMsgBean);
            }
            return bean;
        }

        /**
         * Key is the hash of user id followed by gift id, e.g. user "12" and gift "5" hash the
         * string "125".
         */
        private int getGiftTag(RoomChatMsgBean chatMsgBean) {
            return (chatMsgBean.getUserId() + chatMsgBean.getGiftId()).hashCode();
        }

        /**
         * The chat bean is not consulted: every chat row gets the same background.
         */
        private void setChatBubble(ImageTextView.ImageTextBean imageTextBean, RoomChatMsgBean bean) {
            imageTextBean.setBgDrawable(GetResourceUtil.getDrawable(R.drawable.bg_chat_all));//设置聊天气泡
        }

        /**
         * Lists the icons drawn before the text, grade icon first and then each image, and returns
         * their total width for the leading margin; e.g. at grade 0 a grade icon, one medal and
         * one admin icon give 34 + (43 + 2) + (14 + 2) = 95 dp in px.
         */
        private int setIcon(ImageTextView.ImageTextBean imageTextBean, RoomChatMsgBean bean) {
            List<ImageTextView.ImageTextBean.IconBean> iconBeans = new ArrayList<>();
            imageTextBean.setIconBeans(iconBeans);
            ImageTextView.ImageTextBean.IconBean iconBean;
            int finalPadding = 0;
            if (!TextUtils.isEmpty(bean.getGrade())) {//财富等级图标
                iconBean = new ImageTextView.ImageTextBean.IconBean();//设置图像文字数据
                iconBean.setWidth(mAnchorImgWidth);
                iconBean.setHeight(mAnchorImgHeight);
                iconBean.setPath(bean.getGrade());
                iconBean.setTopMargin(dp2);
                iconBeans.add(iconBean);
                finalPadding = finalPadding + mAnchorImgWidth;
            }
            List<ImageBean> images = bean.getImages();
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    ImageBean cirImgBean = images.get(i);
                    iconBean = new ImageTextView.ImageTextBean.IconBean();//设置图像文字数据
                    // Medal icons draw their own text centred (0.5, 0.5) at the grade's medal text
                    // size.
                    if (cirImgBean.isFansMedal()) {
                        iconBean.setMsg(cirImgBean.getMsg());
                        iconBean.setShowMsg(true);
                        iconBean.setMsgPointX(0.5f);
                        iconBean.setMsgPointY(0.5f);
                        iconBean.setWidth(mFansMedalImgWidth);
                        iconBean.setHeight(mFansMedalImgHeight);
                        iconBean.setMsgSize(mFansMedalTextSize);
                        finalPadding = finalPadding + mFansMedalImgWidth + dp2;
                    } else {
                        iconBean.setWidth(mAdminImgSize);
                        iconBean.setHeight(mAdminImgSize);
                        finalPadding = finalPadding + mAdminImgSize + dp2;
                    }
                    iconBean.setUrl(cirImgBean.getNetWorkImg());
                    iconBean.setPath(cirImgBean.getImg());
                    iconBean.setTopMargin(dp2);
                    iconBeans.add(iconBean);
                }
            }
            return finalPadding;
        }

        /**
         * 根据消息类型返回mode
         */
        private int getMsgMode(RoomChatMsgBean chatMsgBean) {
            // Checks run in order: type "6" outside anchor mode is a join, type "2" from the
            // anchor id is an anchor row, type "1" is a gift, anything else is general.
            if (!mIsAnchorPort && "6".equals(chatMsgBean.getType())) {
                return MODE_USER_JOIN;
            } else if (mAnchorUserId.equals(chatMsgBean.getUserId())&&"2".equals(chatMsgBean.getType())) {//若是主播聊天消息
                return MODE_ANCHOR_MSG;
            } else if (chatMsgBean.getType().equals("1")) {
                return MODE_SEND_GIFT_MSG;
            } else {
                return MODE_GENERAL_MSG;
            }
        }


        //通过 textColors改变部分文字颜色
        private void addColor(Spannable content, List<RoomTextColorBean> textColors) {
            // Colors apply only when the last range ends exactly at the text length; e.g. 10
            // characters with last start 6 and length 4 is used, length 3 is ignored. A parse
            // failure stops the loop but keeps spans already set.
            if (TextUtils.isEmpty(content)) return;
            if (textColors == null) return;
            if (textColors.isEmpty()) return;
            try {
                int maxLength = Integer.parseInt(textColors.get(textColors.size() - 1).getStart())
                        + Integer.parseInt(textColors.get(textColors.size() - 1).getLength());
                if (maxLength != content.length()) return;//若颜色列表与文字长度不符，则不改变字体颜色。
                for (int i = 0; i < textColors.size(); i++) {
                    RoomTextColorBean colorBean = textColors.get(i);
                    if (colorBean == null) continue;
                    content.setSpan(new ForegroundColorSpan(Color.parseColor(colorBean.getColor()))
                            , Integer.parseInt(colorBean.getStart())
                            , Integer.parseInt(colorBean.getStart()) + Integer.parseInt(colorBean.getLength())
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Off-thread it only posts HANDLER_EXIT; on the worker it quits the Looper, drops the view
         * reference and detaches the handler so later messages do nothing.
         */
        private void exit() {
            if (Thread.currentThread() != this) {
                if (mHandler == null) return;
                mHandler.sendEmptyMessage(HANDLER_EXIT);
            } else {
                Looper.myLooper().quit();
                mWeakReference.clear();
                mWeakReference = null;
                if (mHandler != null) {
                    // release nulls the handler's worker, making handleMessage return early for
                    // anything still delivered.
                    mHandler.release();
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }

        /**
         * Dispatches each what code to the WorkerThread method of the same purpose, always on the
         * worker's Looper.
         */
        private static class WorkerHandler extends Handler {
            private WorkerThread mWorkerThread;

            public WorkerHandler(WorkerThread workerThread) {
                mWorkerThread = workerThread;
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mWorkerThread == null) return;
                // Cast, parse and null errors in any branch are caught so one bad message cannot
                // end the Looper.
                try {
                    switch (msg.what) {
                        case HANDLER_ADD_MSG: {
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String s = bundle.getString("msg");
                                String color = bundle.getString("color");
                                mWorkerThread.addMsg(s, color);
                            }
                        }
                        break;
                        case HANDLER_ADD_MORE_MSG:
                            // A HANDLER_ADD_MORE_MSG message always carries a ChatRoomResource in
                            // obj, set by the off-thread addMsg.
                            ChatRoomResource resource = (ChatRoomResource) msg.obj;
                            mWorkerThread.addMsg(resource);
                            break;
                        case HANDLER_SEND_MSG:
                            mWorkerThread.sendMsg();
                            break;
                        case HANDLER_SEND_JOIN_ROOM_MSG:
                            mWorkerThread.sendJoinMsg();
                            break;
                        case HANDLER_EXIT:
                            mWorkerThread.exit();
                            break;
                        default:
                            //其余的what为送礼消息的key
                            mWorkerThread.sendGiftMsg(msg.what);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void release() {
                mWorkerThread = null;
            }
        }
    }

    /**
     * Callbacks come from the row click handlers on the main thread.
     */
    public interface OnChatListener {
        void onToPay();                 //听众余额不足
        void onShowUserCard(String userId);//点击了聊天区域
        void onClickAnchorHead();      //点击了主播头像
    }

    /**
     * Returns rootHeight minus (bottom minus a quarter of rootHeight); e.g. root 2000 px and
     * bottom 1800 px gives 2000 - (1800 - 500) = 700.
     */
    public float getViewTopToScreenBottom() {
        View rootView = ChatRoomView.this.getRootView();
        float top = rootView.getHeight() - (getBottom() - (rootView.getHeight() * HEIGHT_SCALE));
        return top;
    }

    public ChatRoomView(Context context) {
        super(context);
        init(context);
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps mIsCanRoll true only while the list is idle, so automatic scrolling never fights a
     * user drag or fling.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mIsCanRoll = newState == RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    /**
     * The worker starts before the adapter exists; every row it sends is applied later on the main
     * thread, when the adapter is set.
     */
    private void init(Context context) {
        mWorkerThread = new WorkerThread(this);
        mWorkerThread.start();
        mAdapter = new ChatRoomAdapter(context);
        // One vertical span makes the staggered grid act as a plain list; scrollToBottom reads
        // span 0 from it.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new RoomChatItemDecoration());
        setAdapter(mAdapter);
        addOnScrollListener(mOnScrollListener);
        // No item animator, so inserts, removals and in-place changes appear at once.
        setItemAnimator(null);
    }


    //anchorPort 主播模式
    public void setAnchorPort(boolean anchorPort) {
        // These setters forward to the current worker; a new worker copies them in
        // onAttachedToWindow.
        if (mWorkerThread != null) {
            mWorkerThread.setAnchorPort(anchorPort);
        }
    }


    public void setTextSizeGrade(int textSizeGrade) {
        if (mWorkerThread != null) {
            mWorkerThread.setTextSizeGrade(textSizeGrade);
        }
    }

    public void setAnchorUserId(String userId) {
        if (mWorkerThread != null) {
            mWorkerThread.setAnchorUserId(userId);
        }
    }

    /**
     * 增加一条用户聊天、送礼信息,并转换为MsgBean
     */
    public void addMsg(ChatRoomResource resource) {
        // Resources without data are dropped before they reach the worker.
        if (resource == null || resource.getData() == null) return;
        if (mWorkerThread != null) {
            mWorkerThread.addMsg(resource);
        }
    }

    /**
     * 增加一条聊天信息到列表中显示
     */
    private void addChatMsg(MsgBean bean) {
        // Called on the worker thread; all list changes happen in the task posted to the main
        // thread below.
        if (bean == null) return;
        ExecutorsUtil.mainThread.execute(() -> {
            if (getContext() == null) {
                return;
            }
            // A finishing Activity gets no more rows.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }

            if (mAdapter != null) {
                MsgBean mb = null;
                if (mAdapter.getItemCount() > 0) {
                    mb = mAdapter.mList.get(mAdapter.getItemCount() - 1);
                }
                int outOffSet = 0;//用来控制插入item的位置
                if (mb != null) {
                    // When the last row is a join row the new row goes in before it, so the join
                    // row stays at the bottom.
                    if (mb.mode == MODE_USER_JOIN) {
                        outOffSet = 1;
                    } else if (mb.mode == MODE_EMPTY_MSG) {
                        mAdapter.mList.remove(mb);
                        mAdapter.mList.add(bean);
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        scrollToBottom();
                        return;
                    }
                }
                mAdapter.mList.add(mAdapter.mList.size() - outOffSet, bean);
                // Reaching 16 rows drops the oldest, so at most 15 stay; e.g. 15 rows plus one new
                // gives 16, then index 0 is removed.
                if (mAdapter.mList.size() == 16) {
                    mAdapter.mList.remove(0);
                    mAdapter.notifyItemRemoved(0);
                }
                if (mIsMaxHeight) {
                    // After the removal above, count - 1 - outOffSet is exactly where the new row
                    // landed.
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1 - outOffSet);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                scrollToBottom();
            }
        });
    }

    //一条进房间的消息
    private void addJoinRoomMsg(MsgBean msg) {
        // Keeps at most one join row at the bottom: a trailing join or placeholder row is
        // replaced, otherwise the row is appended.
        if (msg == null) return;
        ExecutorsUtil.mainThread.execute(() -> {
            if (getContext() == null) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }

            if (mAdapter != null) {
                MsgBean mb = null;
                if (mAdapter.getItemCount() > 0) {
                    mb = mAdapter.mList.get(mAdapter.getItemCount() - 1);
                }
                if (mb != null && (mb.mode == MODE_USER_JOIN || mb.mode == MODE_EMPTY_MSG)) {
                    mAdapter.mList.remove(mb);
                    mAdapter.mList.add(msg);
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    scrollToBottom();
                } else {
                    mAdapter.mList.add(msg);
                    if (mAdapter.mList.size() == 16) {
                        mAdapter.mList.remove(0);
                        mAdapter.notifyItemRemoved(0);
                    }
                    if (mIsMaxHeight) {
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    scrollToBottom();
                }
            }
        });
    }

    //将正在显示的那条MODE_USER_JOIN消息状态改为EMPTY消息
    private void cancelJoinRoomMsg() {
        // Turns a trailing join row into a placeholder that keeps its slot; the list must hold at
        // least one row, since the last index is read directly.
        ExecutorsUtil.mainThread.execute(() -> {
            if (getContext() == null) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }

            if (mAdapter != null) {
                MsgBean mb = mAdapter.mList.get(mAdapter.getItemCount() - 1);
                if (mb.mode == MODE_USER_JOIN) {
                    mb.mode = MODE_EMPTY_MSG;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Measures freely first, then remeasures with an exact height of a quarter of the root if
        // taller, e.g. 500 px for a root of 2000 px.
        if (getMeasuredHeight() > getRootView().getHeight() * HEIGHT_SCALE) {
            mIsMaxHeight = true;
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((int) (getRootView().getHeight() * HEIGHT_SCALE), MeasureSpec.EXACTLY));
        }
    }


    /**
     * 添加一行系统消息
     *
     * @param sysMsg 系统消息内容
     */
    public void addSysMsg(String sysMsg) {
        addSysMsg(sysMsg, "#ffffff");
    }

    /**
     * @param sysMsg 消息内容
     * @param color  系统消息的颜色
     */
    public void addSysMsg(String sysMsg, String color) {
        // Empty text is ignored before any message is posted to the worker.
        if (TextUtils.isEmpty(sysMsg)) return;
        if (mWorkerThread != null) {
            mWorkerThread.addMsg(sysMsg, color);
        }
    }


    public void scrollToBottom() {
        // Skipped while the user scrolls; the next row added after scrolling stops will scroll.
        if (!mIsCanRoll) {
            return;
        }
        if (mLayoutManager != null && mAdapter != null) {
            int pos = mAdapter.getItemCount() - 1;
            // Smooth scroll only when more than one row lies beyond the last visible one, e.g.
            // last visible 10 and target 14; otherwise jump.
            if (pos - mLayoutManager.findLastVisibleItemPositions(null)[0] > 1) {
                smoothScrollToPosition(pos);
            } else {
                scrollToPosition(pos);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach mWorkerExited is false, so the worker from init keeps running.
        if (mWorkerExited && mWorkerThread != null) {
            mWorkerExited = false;
            // Rows still queued in the old worker stay there and are not moved to the new one.
            WorkerThread old = mWorkerThread;
            mWorkerThread = new WorkerThread(this);
            mWorkerThread.setAnchorPort(old.mIsAnchorPort);
            mWorkerThread.setAnchorUserId(old.mAnchorUserId);
            // The new worker already read the grade preference; the copy only recomputes sizes
            // when it differs.
            mWorkerThread.setTextSizeGrade(old.mTextSizeGrade);
            mWorkerThread.start();
            // Added again because onDetachedFromWindow removed it.
            addOnScrollListener(mOnScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(mOnScrollListener);
        if (mWorkerThread != null) {
            // The worker is created in init and again when the view is reattached.
            mWorkerThread.exit();
            // Set even though exit only posts a message, so onAttachedToWindow always replaces
            // this worker.
            mWorkerExited = true;
        }
    }

    /**
     * mList is changed directly by addChatMsg, addJoinRoomMsg and cancelJoinRoomMsg, always on the
     * main thread.
     */
    private class ChatRoomAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<MsgBean> mList;

        public ChatRoomAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            // A row turned placeholder changes its view type from 5 to 10, both inflated with the
            // image-text layout.
            return mList.get(position).mode;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case MODE_GENERAL_MSG:
                case MODE_SEND_GIFT_MSG:
                case MODE_EMPTY_MSG:
                case MODE_USER_JOIN:
                    View itemView1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_text_image, parent, false);
                    return new TextViewHolder(itemView1);
                case MODE_ANCHOR_MSG:
                    View anchorT = LayoutInflater.from(mContext).inflate(R.layout.adapter_anchor_chat_room, parent, false);
                    return new AnchorTextViewHolder(anchorT);
                default:
                    View itemView2 = LayoutInflater.from(mContext).inflate(R.layout.adapter_sys_chat_room, parent, false);
                    return new SysTextViewHolder(itemView2);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MsgBean bean = mList.get(position);
            ImageTextView.ImageTextBean imageTextBean = bean.imageTextBean;
            if (holder instanceof AnchorTextViewHolder) {
                AnchorTextViewHolder viewHolder = (AnchorTextViewHolder) holder;
                viewHolder.mTextView.setText(imageTextBean.getContent());
                viewHolder.mTextView.setTextSize(imageTextBean.getTextSize());
                viewHolder.itemView.setBackground(imageTextBean.getBgDrawable());

                // Set again on bind because a grade change alters the view's anchor image size
                // after holders are created.
                viewHolder.mImageView.getLayoutParams().width = mAnchorImgWidth;
                viewHolder.mImageView.getLayoutParams().height = mAnchorImgHeight;
            } else if (holder instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // INVISIBLE keeps the row's height, so swapping a join row for a placeholder does
                // not shift the list.
                if (bean.mode == MODE_EMPTY_MSG) {
                    textViewHolder.itemView.setVisibility(INVISIBLE);
                } else {
                    textViewHolder.itemView.setVisibility(VISIBLE);
                }
                textViewHolder.mImageTextView.addBean(imageTextBean);
            } else if (holder instanceof SysTextViewHolder) {
                SysTextViewHolder viewHolder = (SysTextViewHolder) holder;
                viewHolder.mTextView.setText(imageTextBean.getContent());
                viewHolder.itemView.setBackground(imageTextBean.getBgDrawable());
                viewHolder.mTextView.setTextSize(imageTextBean.getTextSize());
            }
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        private class AnchorTextViewHolder extends ViewHolder implements OnClickListener {
            private TextView mTextView;
            private ImageView mImageView;

            public AnchorTextViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.adapter_anchor_chat_room_tv);
                mImageView = itemView.findViewById(R.id.adapter_anchor_chat_room_iv_anchor);
                // Starting size only; onBindViewHolder sets the row's own text size.
                mTextView.setTextSize(13);
                mImageView.getLayoutParams().width = mAnchorImgWidth;
                mImageView.getLayoutParams().height = mAnchorImgHeight;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mOnChatListener != null)
                    mOnChatListener.onClickAnchorHead();
            }
        }

        private class TextViewHolder extends ViewHolder implements OnClickListener {
            private ImageTextView mImageTextView;

            public TextViewHolder(View itemView) {
                super(itemView);
                mImageTextView = itemView.findViewById(R.id.adapter_text_image_itv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mOnChatListener != null) {
                    // Position is checked because rows can be removed between layout and tap.
                    if (getLayoutPosition() < 0 || getLayoutPosition() >= mList.size()) return;
                    mOnChatListener.onShowUserCard(mList.get(getLayoutPosition()).userId);
                }
            }
        }

        private class SysTextViewHolder extends ViewHolder implements OnClickListener {
            private TextView mTextView;

            public SysTextViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.adapter_sys_chat_room_tv);
                mTextView.setTextSize(13);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Only balance rows react to taps, by asking the listener to open payment.
                if (getLayoutPosition() < 0 || getLayoutPosition() >= mList.size()) return;
                MsgBean bean = mList.get(getLayoutPosition());
                if (bean.mode == MODE_BALANCE_MSG && mOnChatListener != null) {
                    mOnChatListener.onToPay();
                }
            }
        }
    }

    /**
     * The listener may be null; every click handler checks before calling it.
     */
    public void setOnChatListener(OnChatListener onChatListener) {
        mOnChatListener = onChatListener;
    }
}
