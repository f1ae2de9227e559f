package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

/**
 * 活动中心. One row per activity: its picture and title. Rows come through the inherited
 * setDataList / addAll; a tap opens the activity's page, like the banners do.
 */
public class ActivityCenterAdapter extends ListBaseAdapter<BannerBean> {

    public ActivityCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_activity_center;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        BannerBean bean = mDataList.get(position);
        ImageView imageView = holder.getView(R.id.adapter_activity_center_iv);
        ImageLoadUtil.loadImage(mContext, bean.getImgPath(), imageView);
        TextView tvTitle = holder.getView(R.id.adapter_activity_center_tv_title);
        tvTitle.setText(bean.getTitle());
        tvTitle.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnItemClickLister(View view, int position) {
        // A row without a URL, or a stale position, opens nothing.
        if (position < 0 || position >= mDataList.size() || !(mContext instanceof Activity)) {
            return;
        }
        BannerBean bean = mDataList.get(position);
        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
            WebActivity.startActivity((Activity) mContext, false, bean.getUrl());
        }
    }
}
