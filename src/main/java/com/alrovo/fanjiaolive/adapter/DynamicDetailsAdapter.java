/*
 * Shows a single post followed by its comments. Row 0 is the post, row 1 is a "latest comments"
 * title, and every later row is a comment found at index position minus 2. The post comes from
 * setDynamicBean and must be set before the list is shown, since the row 0 bind reads it. Comments
 * are appended by addCommentList and cleared by setRefresh. Taps from the post row and from
 * comment rows both arrive at onClickItem, told apart by the holder's class name, and are passed
 * on to the OnClickCommentListener; image taps on a video post open the video screen.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.NineGradLayout.NineGridLayout;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.CommentViewHolder;
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.DynamicDetailsViewHolder;
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.TitleViewHolder;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.DynamicCommentBean;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicVideoActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailsAdapter extends LoadMoreAdapter implements OnClickItemListener {

    private Activity mContext;
    private DynamicBean mDynamicBean;
    private List<DynamicCommentBean> mList;
    private OnClickCommentListener mOnClickCommentListener;
    /**
     * The index passed to setDynamicListIndex, handed to the video screen in place of a row
     * position.
     */
    private int mDynamicListIndex;
    /**
     * Ignores the grid's position and index and decides only by the post: it returns true after
     * opening the video screen for a video post, and false for an image post.
     */
    private NineGridLayout.OnClickImageListener mOnClickImageListener = (position, index) -> {
        if (mDynamicBean.isVideo()) {
            DynamicVideoActivity.startActivity(mContext, mDynamicBean, mDynamicListIndex);
            return true;
        }
        return false;

    };

    public DynamicDetailsAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // One row for the post and, once a comment list exists even if empty, one title row plus a
        // row per comment: a post with 3 comments gives 1 + 1 + 3 = 5 rows.
        int count = 0;
        if (mDynamicBean != null) {
            count++;
        }
        if (mList != null) {
            count++;
            count += mList.size();
        }
        return count;
    }

    // 0: dynamic content, 1: comment title, 2: comment item
    @Override
    protected int getViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // View types 0 and 2 report taps to onClickItem; the title holder gets no click listener.
        switch (viewType) {
            case 0:
                View dynamicView = mInflater.inflate(R.layout.adapter_dynamic_details_item, parent, false);
                DynamicDetailsViewHolder viewHolder = (DynamicDetailsViewHolder) new DynamicDetailsViewHolder(dynamicView).setOnClickItemListener(this);
                return viewHolder;
            case 1:
                View titleView = mInflater.inflate(R.layout.common_text, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(titleView);
                return titleViewHolder;
            default:
                View commentView = mInflater.inflate(R.layout.adapter_dynamic_details, parent, false);
                CommentViewHolder commentViewHolder = (CommentViewHolder) new CommentViewHolder(commentView).setOnClickItemListener(this);
                return commentViewHolder;
        }
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DynamicDetailsViewHolder) {
            DynamicDetailsViewHolder viewHolder = (DynamicDetailsViewHolder) holder;
            // The liked label and the avatar strip are hidden together when nobody has praised the
            // post.
            if (mDynamicBean.getPraiseUserList() == null || mDynamicBean.getPraiseUserList().isEmpty()) {
                viewHolder.mTvLiked.setVisibility(View.GONE);
                viewHolder.mRecyclerView.setVisibility(View.GONE);
            } else {
                viewHolder.mTvLiked.setVisibility(View.VISIBLE);
                viewHolder.mRecyclerView.setVisibility(View.VISIBLE);
                // A new horizontal layout manager and AvatarAdapter are created on every bind of
                // row 0.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                viewHolder.mRecyclerView.setLayoutManager(linearLayoutManager);
                viewHolder.mRecyclerView.setAdapter(new AvatarAdapter(mDynamicBean.getPraiseUserList(), mContext));
            }
            viewHolder.mNineGridLayout.setList(mDynamicBean.getImgs(), position);
            viewHolder.mNineGridLayout.setOnClickImageListener(mOnClickImageListener);
            ImageLoadUtil.loadImage(mContext, mDynamicBean.getHeadImg(), viewHolder.mCircleImageView);
            viewHolder.mTvContent.setText(mDynamicBean.getContent());
            viewHolder.mTvName.setText(mDynamicBean.getNickName());
            viewHolder.mTvTime.setText(mDynamicBean.getTime());
            viewHolder.mTvPraise.setText(mDynamicBean.getPraiseCount());
            // An isPraise of "1" selects the praise view; any other value deselects it.
            if (!mDynamicBean.getIsPraise().equals("1")) {
                viewHolder.mTvPraise.setSelected(false);
            } else {
                viewHolder.mTvPraise.setSelected(true);
            }
            // The more icon is always hidden on this screen.
            viewHolder.mIvMore.setVisibility(View.GONE);
            // Both branches set visibility so the video markers match the current post.
            if (mDynamicBean.isVideo()) {
                viewHolder.mViewVideo.setVisibility(View.VISIBLE);
                viewHolder.mViewLight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mViewVideo.setVisibility(View.GONE);
                viewHolder.mViewLight.setVisibility(View.GONE);
            }



            viewHolder.mTvComment.setText(mDynamicBean.getCommentCount());
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.mTvTitle.setTextColor(GetResourceUtil.getColor(mContext,R.color.color9));
            // setTextSize with a plain number uses scaled pixels, so the title is 12sp in color9.
            viewHolder.mTvTitle.setTextSize(12);
            viewHolder.mTvTitle.setText(GetResourceUtil.getString(R.string.the_latest_comments));
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // Rows 0 and 1 are the post and the title, so row 2 maps to comment 0.
            DynamicCommentBean commentBean = mList.get(position - 2);
            ImageLoadUtil.loadImage(mContext, commentBean.getHeadImg(), viewHolder.mImageView);
            viewHolder.mUserMsgView.setNickName(commentBean.getName());
            viewHolder.mUserMsgView.setGenderAge(commentBean.getGender(), commentBean.getAge());
            viewHolder.mUserMsgView.setGrade(commentBean.getGrade());
            viewHolder.mUserMsgView.setNobility(commentBean.getNobility());
            viewHolder.mTvContent.setText(commentBean.getContent());
            viewHolder.mTvTime.setText(commentBean.getAddTime());
        }
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        this.mDynamicBean = dynamicBean;
    }

    public void setDynamicListIndex(int index) {
        mDynamicListIndex = index;
    }

    /**
     * Clears only the comments. The list stays non-null, so the title row remains, and the view is
     * redrawn only if there was something to clear.
     */
    public void setRefresh() {
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying the view, so the caller must refresh it after adding.
     */
    public void addCommentList(List<DynamicCommentBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
    }

    public void setOnClickCommentListener(OnClickCommentListener listener) {
        this.mOnClickCommentListener = listener;
    }

    @Override
    public void onClickItem(String holderName, View view, int position) {
        // Post-row taps are recognised by the DynamicDetailsViewHolder class name; everything else
        // is treated as a comment row. Without a listener both branches return, including the
        // avatar tap that would open the profile directly.
        if (holderName.equals(DynamicDetailsViewHolder.class.getSimpleName())) {
            if (mOnClickCommentListener == null) {
                return;
            }
            // The avatar opens the poster's profile, praise calls onPraise, the more view calls
            // onAttention, and other views are ignored.
            switch (view.getId()) {
                case R.id.adapter_dynamic_iv_photo:
                    PersonalHomepageActivity.startActivity(mContext, mDynamicBean.getUserId());
                    break;
                case R.id.adapter_dynamic_tv_praise:
                    mOnClickCommentListener.onPraise();
                    break;
                case R.id.adapter_dynamic_iv_more:
                    mOnClickCommentListener.onAttention();
                    break;
                default:
            }
        } else {
            if (mOnClickCommentListener == null) {
                return;
            }
            // Converts the row back to a comment index, so row 4 is comment 2, and drops positions
            // outside the comment list such as the title row.
            int index = position - 2;
            if (index >= 0 && index < mList.size()) {
                mOnClickCommentListener.onClickComment(index, mList.get(index));
            }
        }
    }

    /**
     * Callbacks for comment taps, with the comment's index in the list, and for the post's praise
     * and more views.
     */
    public interface OnClickCommentListener {
        void onClickComment(int position, DynamicCommentBean bean);

        void onPraise();

        void onAttention();
    }
}
