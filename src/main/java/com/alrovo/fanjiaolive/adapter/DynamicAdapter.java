/*
 * Shows a feed of posts in a single row type, filling each row with avatar, name, gender and age,
 * text, time, praise and comment counts, a nine-grid of images and video markers. The post list is
 * created lazily by addData or getLists. addData either replaces the list on refresh or appends to
 * it and notifies only the new range. Row taps come back through onClickItem, which opens a
 * profile or detail screen itself and hands praise and the more menu to the registered
 * OnDynamicListListener. Image taps on video posts open the video screen instead.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.NineGradLayout.NineGridLayout;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.adapter.CommonViewHolder.DynamicViewHolder;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicDetailsActivity;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicVideoActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends LoadMoreAdapter implements OnClickItemListener {

    private Context mContext;
    private List<DynamicBean> mLists;
    private OnDynamicListListener mOnDynamicListListener;
    /**
     * Called by the grid with the row index given to setList in bindHolder. Returns true for a
     * video post, after opening the video screen, and for an index with no post, and returns false
     * for an image post.
     */
    private NineGridLayout.OnClickImageListener mOnClickImageListener = (position, index) -> {
        DynamicBean dynamicBean = null;
        if (position >= 0 && position < mLists.size()) {
            dynamicBean = mLists.get(position);
        }
        if (dynamicBean == null) {
            return true;
        }
        if (dynamicBean.isVideo()) {
            DynamicVideoActivity.startActivity((Activity) mContext, dynamicBean, position);
            return true;
        }
        return false;

    };

    /**
     * mInflater is an inherited field, set here so createHolder can inflate rows.
     */
    public DynamicAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        // Zero before the first addData or getLists, since the list does not exist yet.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_dynamic_item, parent, false);
        // Each holder reports its clicks back to this adapter's onClickItem.
        DynamicViewHolder dynamicViewHolder = (DynamicViewHolder) new DynamicViewHolder(view).setOnClickItemListener(this);
        return dynamicViewHolder;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicViewHolder dynamicViewHolder = (DynamicViewHolder) holder;
        // position indexes the post list directly because getViewType gives only one row type.
        DynamicBean dynamicBean = mLists.get(position);
        // The row position is handed to the grid so mOnClickImageListener can find the post again
        // on an image tap.
        dynamicViewHolder.mNineGridLayout.setList(mLists.get(position).getImgs(), position);
        dynamicViewHolder.mNineGridLayout.setOnClickImageListener(mOnClickImageListener);
        ImageLoadUtil.loadImage(mContext, dynamicBean.getHeadImg(), dynamicViewHolder.mCircleImageView);
        dynamicViewHolder.mTvContent.setText(dynamicBean.getContent());
        dynamicViewHolder.mTvName.setText(dynamicBean.getNickName());
        dynamicViewHolder.mGenderAgeView.setGenderAge(dynamicBean.getGender(), dynamicBean.getAge());
        dynamicViewHolder.mTvTime.setText(dynamicBean.getTime());
        dynamicViewHolder.mTvPraise.setText(dynamicBean.getPraiseCount());
        // An isPraise of "1" marks the praise view selected; any other value clears it, which also
        // resets recycled rows.
        if (!dynamicBean.getIsPraise().equals("1")) {
            dynamicViewHolder.mTvPraise.setSelected(false);
        } else {
            dynamicViewHolder.mTvPraise.setSelected(true);
        }
        dynamicViewHolder.mTvComment.setText(dynamicBean.getCommentCount());
        // Both branches set visibility so a row recycled from a video post does not keep its video
        // markers.
        if (dynamicBean.isVideo()) {
            dynamicViewHolder.mViewVideo.setVisibility(View.VISIBLE);
            dynamicViewHolder.mViewLight.setVisibility(View.VISIBLE);
        } else {
            dynamicViewHolder.mViewVideo.setVisibility(View.GONE);
            dynamicViewHolder.mViewLight.setVisibility(View.GONE);
        }


    }

    public void delDynamic(int position) {
        // Out-of-range positions are ignored, and the list must already exist, so call this after
        // addData or getLists; notifyItemRemoved updates only that row.
        if(position>=0 && position<mLists.size()){
            mLists.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnDynamicListListener(OnDynamicListListener listListener) {
        mOnDynamicListListener = listListener;
    }

    @Override
    public void onClickItem(String holderName, View view, int position) {
        // Without a registered listener every row tap is dropped, including the profile and detail
        // navigation that does not use the listener.
        if (mOnDynamicListListener == null) {
            return;
        }
        if (position < 0 || position >= mLists.size()) {
            return;
        }
        DynamicBean dynamicBean = mLists.get(position);
        if (dynamicBean == null) {
            return;
        }
        // The avatar opens the poster's profile, praise and more go to the listener with the post
        // and its position, and any other view in the row opens the detail screen.
        switch (view.getId()) {
            case R.id.adapter_dynamic_iv_photo:
                PersonalHomepageActivity.startActivity((Activity) mContext, dynamicBean.getUserId());
                break;
            case R.id.adapter_dynamic_tv_praise:
                mOnDynamicListListener.praiseDynamic(dynamicBean, position);
                break;
            case R.id.adapter_dynamic_iv_more:
                mOnDynamicListListener.moreOperate(dynamicBean, position);
                break;
            default:
                DynamicDetailsActivity.startActivity((Activity) mContext, dynamicBean, position);
                break;
        }
    }

    public void addData(List<DynamicBean> list, boolean isRefresh) {
        if (mLists == null) {
            mLists = new ArrayList<>();
        }
        // Refresh replaces the whole list and redraws everything; otherwise the new posts are
        // appended after the existing ones.
        if (isRefresh) {
            mLists.clear();
            mLists.addAll(list);
            notifyDataSetChanged();
        } else {
            mLists.addAll(list);
            // Read after addAll, so the count already includes the new rows: 10 held plus 5 added
            // gives 15 and a start of 10, when getItemCount matches getDataCount.
            notifyItemRangeInserted(getItemCount() - list.size(), list.size());
        }
        setLoadingSuccess();
    }

    /**
     * Callbacks for the two row actions this adapter does not handle itself; position is the
     * post's index in the list.
     */
    public interface OnDynamicListListener {
        void praiseDynamic(DynamicBean dynamicBean, int position);
        void moreOperate(DynamicBean dynamicBean, int position);
    }

    /**
     * Returns the backing list itself, creating it if needed; changes made through it are not
     * announced to the view.
     */
    public List<DynamicBean> getLists() {
        if (mLists == null) {
            mLists = new ArrayList<>();
        }
        return mLists;
    }
}
