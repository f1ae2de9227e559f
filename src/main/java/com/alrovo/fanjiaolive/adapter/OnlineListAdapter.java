/*
 * Backs a RecyclerView list of the people in a room, split into a VIP section and an audience
 * section, each under its own title row. getDataCount and getViewType build the same row layout
 * from the two lists: a title at 0, VIP rows 1..n, a second title at n+1, then the audience rows.
 * A section with nobody in it shows one waiting row instead. getDataCount also records where each
 * section starts in vipIndex and onlineIndex. The click listener reads those two fields to map a
 * tapped position back to a user before opening that user's homepage.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.BaseViewHolder;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineListAdapter extends LoadMoreAdapter {

    /**
     * 纯文本：在线贵宾/在线观众
     */
    public static final int TITLE_TEXT = 0;
    /**
     * 在线用户
     */
    public static final int USER_ITEM = 1;
    /**
     * 等待更多
     */
    public static final int WAITING_FOR_NOTHING = 2;
    /**
     * VIP用户的起始位置
     */
    public int vipIndex = -1;
    /**
     * 在线观众的位置
     */
    public int onlineIndex = -1;
    /**
     * Must be an Activity, because the click listener casts it to one to start the homepage
     * screen.
     */
    private Context mContext;
    /**
     * VIP用户数据集
     */
    private List<UserBean> mVipList = new ArrayList<>();
    /**
     * 在线用户数据集
     */
    private List<UserBean> mOnlineList = new ArrayList<>();

    public OnlineListAdapter(Context context) {
        this.mContext = context;
        // Fills the inherited mInflater, which createHolder uses to inflate every row.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the VIP list outright. A null argument just empties it, and the whole list is
     * redrawn either way.
     */
    public void setVipList(List<UserBean> vipList) {
        mVipList.clear();
        if (vipList != null) {
            mVipList.addAll(vipList);
        }
        notifyDataSetChanged();
    }

    /**
     * With isRefresh true the audience list is replaced; otherwise the new page is appended after
     * the rows already shown. A null list adds nothing but still triggers a redraw.
     */
    public void setOnlineList(List<UserBean> onlineList, boolean isRefresh) {
        if (isRefresh) {
            mOnlineList.clear();
        }
        if (onlineList != null) {
            mOnlineList.addAll(onlineList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it appear at the next
     * redraw.
     */
    public List<UserBean> getOnlineList() {
        return mOnlineList;
    }

    /**
     * Counts the rows and, as a side effect, refreshes vipIndex and onlineIndex, which the click
     * listener depends on. With 2 VIPs and 3 audience members: count = 2 + 2 = 4, vipIndex = 1,
     * onlineIndex = 2 + 2 = 4, then count = 4 + 3 = 7. With no VIPs and nobody online there are 3
     * + 1 = 4 rows (title, waiting, title, waiting), and both indexes are -1.
     */
    @Override
    protected int getDataCount() {
        int count;
        if (mVipList != null && mVipList.size() > 0) {
            //因为Vip上面和下面都有大标题隔开
            count = 2 + mVipList.size();
            vipIndex = TITLE_TEXT + 1;
        } else {
            //有一个等待
            count = 3;
            vipIndex = -1;
        }

        if (mOnlineList != null && mOnlineList.size() > 0) {
            if (vipIndex == -1) {
                // Without VIPs the first audience row sits at 3, after the title, the waiting row
                // and the second title, which equals the count so far.
                onlineIndex = count;
            } else {
                onlineIndex = 2 + mVipList.size();
            }
            count += mOnlineList.size();
        } else {
            //无人时等待
            count += 1;
            onlineIndex = -1;
        }
        return count;
    }

    /**
     * Mirrors the layout from getDataCount. With 2 VIPs and 3 audience members, positions 0 and 3
     * are titles, 1-2 are VIP rows and 4-6 are audience rows. Without VIPs, position 1 is the VIP
     * waiting row and position 2 the audience title.
     */
    @Override
    protected int getViewType(int position) {
        if (position == 0) {
            return TITLE_TEXT;
        }
        if (mVipList != null && mVipList.size() > 0) {
            if (position > 0 && position <= mVipList.size()) {
                //VIP条目
                return USER_ITEM;
            } else if (position == mVipList.size() + 1) {
                return TITLE_TEXT;
            } else {
                // Every row after the second title is an audience row, or the single waiting row
                // when the audience is empty.
                if (mOnlineList != null && mOnlineList.size() > 0) {
                    return USER_ITEM;
                } else {
                    return WAITING_FOR_NOTHING;
                }
            }
        } else {
            if (position == 1) {
                return WAITING_FOR_NOTHING;
            } else if (position == 2) {
                return TITLE_TEXT;
            } else {
                if (mOnlineList != null && mOnlineList.size() > 0) {
                    return USER_ITEM;
                } else {
                    return WAITING_FOR_NOTHING;
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TEXT:
                View titleView = mInflater.inflate(R.layout.item_title_text, null);
                return new TextViewHolder(titleView);
            case USER_ITEM:
                View userView = mInflater.inflate(R.layout.adapter_user_list, parent, false);
                // All user rows share one click listener, which receives the tapped row's
                // position.
                return new CommonViewHolder.UserViewHolder(userView)
                        .setOnClickItemListener(mOnClickItemListener);
            case WAITING_FOR_NOTHING:
                View view = mInflater.inflate(R.layout.adapter_waiting_for_nothing, null);
                return new BaseViewHolder(view);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            // Only the first title gets the VIP strip and text; every other title row is styled as
            // the audience header.
            if (position == 0) {
                textHolder.mViewLine.setBackgroundResource(R.drawable.bg_fd79a6_ff7675_top_below_cir);
                textHolder.mTvTitle.setText(GetResourceUtil.getString(R.string.online_vip));
            } else {
                textHolder.mViewLine.setBackgroundResource(R.drawable.bg_54a0ff_cir);
                textHolder.mTvTitle.setText(GetResourceUtil.getString(R.string.online_audience));
            }
            return;
        }

        if (holder instanceof CommonViewHolder.UserViewHolder) {
            CommonViewHolder.UserViewHolder userHolder = (CommonViewHolder.UserViewHolder) holder;
            // Turns the position back into a list index. VIP row p reads mVipList[p - 1]. Audience
            // rows subtract n + 2 (n VIPs plus two titles), so with 2 VIPs, position 5 reads index
            // 1.
            if (mVipList != null && mVipList.size() > 0) {
                //有VIP，优先展示VIP
                if (position <= mVipList.size()) {
                    //VIP条目
                    bindUserItem(userHolder, mVipList.get(position - 1));
                } else {
                    //普通账户
                    if (mOnlineList != null) {
                        if (position - mVipList.size() - 2 < mOnlineList.size()) {
                            bindUserItem(userHolder, mOnlineList.get(position - mVipList.size() - 2));
                        }
                    }
                }
            } else {
                //只有普通观众时
                if (mOnlineList != null) {
                    // Without VIPs the audience rows start at position 3, so position 3 reads
                    // index 0.
                    if (position - 3 < mOnlineList.size()) {
                        bindUserItem(userHolder, mOnlineList.get(position - 3));
                    }
                }
            }
        }
    }

    /**
     * Sets every field of a user row on each bind, including the name color and divider color, so
     * a recycled holder shows only this user's data.
     */
    private void bindUserItem(CommonViewHolder.UserViewHolder userHolder, UserBean userBean) {
        //头像
        ImageLoadUtil.loadImage(mContext, userBean.getHeadImg(), userHolder.mCircleImageView);
        //昵称
        userHolder.mUserMsgView.setNickName(userBean.getName());
        //性别
        userHolder.mUserMsgView.setGenderAge(userBean.getGender(), userBean.getAge());
        //等级
        userHolder.mUserMsgView.setGrade(userBean.getGrade());
        //守护图片
        userHolder.mUserMsgView.setGuard(userBean.getGuard());
        //贵族等级
        userHolder.mUserMsgView.setNobility(userBean.getNobility());
        //个人签名
        userHolder.mTvValue.setText(userBean.getSign());
        //昵称显示白色
        userHolder.mUserMsgView.setNameColor(com.faceunity.nama.R.color.colorWhite);
        //正常情况下的分割线
        userHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLine272A33));
    }

    /**
     * Holds the colored strip and the label of a title row; bindHolder picks their content by
     * position.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        private View mViewLine;
        private TextView mTvTitle;

        public TextViewHolder(View itemView) {
            super(itemView);
            mViewLine = itemView.findViewById(R.id.item_title_text_view);
            mTvTitle = itemView.findViewById(R.id.item_title_text_tv);
        }
    }

    /**
     * 点击事件回调
     */
    private OnClickItemListener mOnClickItemListener = ((type, view, position) -> {
        // type is the clicked holder's simple class name, so only taps on user rows go any
        // further.
        if (type.equals(CommonViewHolder.UserViewHolder.class.getSimpleName())) {
            String userId;
            // When onlineIndex is -1 there are no audience rows, so every click takes the VIP
            // branch.
            if (position < onlineIndex || onlineIndex == -1) {
                //Vip用户
                if (vipIndex == -1) {
                    return;
                }
                // If there are no VIPs and no audience, the return above has already fired.
                // Otherwise the tap must be on a VIP row 1..n, so that position - 1 is a valid
                // index into mVipList.
                if (mVipList == null || mVipList.size() < position || position < 1) {
                    return;
                }
                if (mVipList.get(position - 1) == null) {
                    return;
                }
                userId = mVipList.get(position - 1).getUserId();
            } else {
                //普通用户
                if (onlineIndex == -1) {
                    return;
                }
                // Without VIPs the audience rows start at 3, so the index is position - 3.
                if (vipIndex == -1) {
                    //当没有Vip用户时
                    userId = mOnlineList.get(position - 3).getUserId();
                } else {
                    //有Vip用户时
                    if (position - mVipList.size() < 2 ||
                            position - (mVipList.size() + 1) > mOnlineList.size()) {
                        return;
                    }
                    // With VIPs the index is position - n - 2, and the check above keeps it within
                    // 0..size-1. With 2 VIPs and 3 audience members, positions 4 to 6 map to
                    // indexes 0 to 2.
                    if (mOnlineList.get(position - (mVipList.size() + 1) - 1) == null) {
                        return;
                    }
                    userId = mOnlineList.get(position - (mVipList.size() + 1) - 1).getUserId();
                }
            }
            PersonalHomepageActivity.startActivity((Activity) mContext, userId);
        }
    });
}
