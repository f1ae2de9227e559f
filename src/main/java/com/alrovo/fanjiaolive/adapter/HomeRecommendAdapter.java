/*
 * Shows recommended HomeUserBean users as image tiles through a plain RecyclerView adapter. The
 * list comes in through setList and is kept by reference, and binding sets only the show image.
 * Each holder handles taps on its own item view: it reads the user at its layout position and
 * opens the live room if that user is living, otherwise the personal homepage.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HomeUserBean> mList;
    private int mRadius;

    public HomeRecommendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRadius = SizeUtil.dip2px(mContext, 8);
    }

    /**
     * Stores the reference without notifying RecyclerView, so the caller must call a notify method
     * afterwards for the new list to appear.
     */
    public void setList(List<HomeUserBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_recommended_item, parent, false);
        GeneralAnchorViewHolder viewHolder = new GeneralAnchorViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GeneralAnchorViewHolder viewHolder = (GeneralAnchorViewHolder) holder;
        HomeUserBean recommended = mList.get(position);
        String url = recommended.getShowImg();
        ImageLoadUtil.loadImage(mContext, url, viewHolder.mIvHead);
    }


    @Override
    public int getItemCount() {
        // Zero before setList is called, so an adapter with no list shows nothing.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public class GeneralAnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mIvHead;

        public GeneralAnchorViewHolder(View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.adapter_recommended_item_iv_head);
            // The holder itself is the click listener for the whole item, and it finds its row
            // through getLayoutPosition.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition returns -1 (NO_POSITION) while the holder is not laid out; that
            // value and any index past the end of the list are ignored.
            if (getLayoutPosition() < 0 || getLayoutPosition() >= mList.size()) {
                return;
            }
            HomeUserBean homeUserBean = mList.get(getLayoutPosition());
            if (homeUserBean == null) {
                return;
            }
            if (homeUserBean.isLiving()) {
                WatchLiveActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            } else {
                PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            }
        }

    }

}
