/*
 * Shows a list of other users' cards, all of one view type, from a HomeUserBean list that can be
 * replaced or extended page by page. Each card gets a name, an anchor grade and a rounded cover
 * image. Tapping a card hands a live user to the IOtherLive callback; for anyone else it opens
 * that user's homepage.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.otherlive.IOtherLive;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class OtherLiveAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<HomeUserBean> mHomeUserBeans;
    /**
     * 8dp converted to pixels once in the constructor and passed to loadRoundImageCenterCrop for
     * every cover.
     */
    private int dp8;

    private IOtherLive mCallback;

    public OtherLiveAdapter(Context context, IOtherLive callback) {
        this.mContext = context;
        this.mCallback = callback;
        mInflater = LayoutInflater.from(mContext);
        dp8 = SizeUtil.dip2px(mContext, 8);
    }

    /**
     * Replaces all items, creating the list on first use. The argument must not be null, since
     * ArrayList.addAll throws on null.
     */
    public void setHomeUserBeans(List<HomeUserBean> homeUserBeans) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        mHomeUserBeans.clear();
        mHomeUserBeans.addAll(homeUserBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and announces only the new range. With 10 items already shown and 5 added, it
     * calls notifyItemRangeInserted(10, 5).
     */
    public void addHomeUserBeans(List<HomeUserBean> homeUserBeans) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        int count = mHomeUserBeans.size();
        mHomeUserBeans.addAll(homeUserBeans);
        notifyItemRangeInserted(count, homeUserBeans.size());
    }

    @Override
    protected int getDataCount() {
        return mHomeUserBeans != null ? mHomeUserBeans.size() : 0;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.holder_other_live_item, parent, false);
        return new CommonViewHolder.OtherLiveViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding while no data has arrived yet.
        if (mHomeUserBeans == null || mHomeUserBeans.isEmpty() || position < 0) {
            return;
        }
        CommonViewHolder.OtherLiveViewHolder viewHolder = (CommonViewHolder.OtherLiveViewHolder) holder;
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);
        //标题
        viewHolder.mTvName.setText(homeUserBean.getName());
        //主播等级
        viewHolder.mAnchorGradeView.setAnchorGrade(homeUserBean.getAnchorGrade());
        //加载圆角图片
        ImageLoadUtil.loadRoundImageCenterCrop(mContext, homeUserBean.getShowImg(), dp8, viewHolder.mIvPhoto, GetResourceUtil.getRandomColorLump(mContext));
    }

    /**
     * The position is bounds-checked before the lookup. Live users go to mCallback; everyone else
     * goes to their homepage, which needs mContext to be an Activity.
     */
    private OnClickItemListener mOnClickItemListener = (type, view, position) -> {
        if (position < 0 || position >= mHomeUserBeans.size()) {
            return;
        }
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);
        if (homeUserBean != null) {
            if (homeUserBean.isLiving())
                mCallback.onClick(homeUserBean);
            else {
                PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            }
        }
    };
}
