/*
 * Overlay on the video that shows the item's text, comment count and praise state, with buttons to
 * close, open details and praise. It reads the item and list index from the activity's
 * DynamicVideoViewHolder, so the views are filled only if the activity has already set the item
 * there. A successful praise updates the shared item, redraws the praise button and posts a
 * BusDynamicHandlerBean, so the list row at the same index can update too.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicHandlerBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态视频操作
 */
public class DynamicVideoOperateFragment extends BaseFragment<DynamicVideoViewHolder> {

    private TextView mTextView;
    private TextView mTvComment;
    private TextView mTvPraise;

    public static DynamicVideoOperateFragment newInstance() {
        return new DynamicVideoOperateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_video_operate;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTextView = view.findViewById(R.id.fragment_dynamic_video_operate_tv);

        mTvComment = view.findViewById(R.id.fragment_dynamic_video_operate_tv_comment);
        mTvPraise = view.findViewById(R.id.fragment_dynamic_video_operate_tv_praise);

        view.findViewById(R.id.fragment_dynamic_video_operate_iv).setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mTvPraise.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Uses the activity as the scope so it gets the view model the activity filled from its
        // intent, not a fresh one.
        mViewModel = ViewModelProviders.of(mActivity).get(DynamicVideoViewHolder.class);

        // With no item, the views keep their layout defaults.
        if (mViewModel.getDynamicBean() != null) {
            mTextView.setText(mViewModel.getDynamicBean().getContent());
            mTvComment.setText(mViewModel.getDynamicBean().getCommentCount());
            setPraiseLayout();
        }
    }

    /**
     * Shows the praise count and picks the filled or empty icon from the item's isPraise flag; it
     * runs at start and again after a successful praise.
     */
    private void setPraiseLayout() {
        mTvPraise.setText(mViewModel.getDynamicBean().getPraiseCount());
        Drawable drawable;
        if (mViewModel.getDynamicBean().getIsPraise().equals("1")) {
            drawable = getResources().getDrawable(R.drawable.icon_dynamic_video_praise);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_dynamic_video_unpraise);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon is placed above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPraise.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fragment_dynamic_video_operate_iv:
                mActivity.finish();
                break;
            case R.id.fragment_dynamic_video_operate_tv_comment:

                DynamicBean dynamicBean = mViewModel.getDynamicBean();
                if (dynamicBean == null) {
                    return;
                }

                // Opens the details screen with the same item and passes the list index along.
                DynamicDetailsActivity.startActivity(mActivity, dynamicBean, mViewModel.getIndex());
                break;
            case R.id.fragment_dynamic_video_operate_tv_praise:
                praise();
                break;
        }
    }

    private void praise() {

        DynamicBean dynamicBean = mViewModel.getDynamicBean();

        if (dynamicBean == null) {
            return;
        }

        // Items already praised are ignored; there is no unpraise.
        if (dynamicBean.getIsPraise().equals("1")) {
            return;
        }

        showLoadingDialog();

        mViewModel.praiseDynamic(dynamicBean.getDynamicId())
                .observe(this, dataStatusBeanResource -> {

                    if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                        return;
                    }
                    dismissLoadingDialog();

                    if (dataStatusBeanResource.status == Resource.SUCCESS) {
                        // Only status "1" counts as praised; other statuses show the server
                        // message and change nothing.
                        if (dataStatusBeanResource.data != null && "1".equals(dataStatusBeanResource.data.getStatus())) {

                            dynamicBean.setIsPraise("1");
                            dynamicBean.addPraiseCount();
                            setPraiseLayout();


                            // 2: praised
                            BusDynamicHandlerBean handlerBean = new BusDynamicHandlerBean(dynamicBean.getDynamicId(),
                                    mViewModel.getIndex(), BusDynamicHandlerBean.HANDLER_PRAISE);
                            // Posted on the default bus so a subscribed list fragment can match
                            // the id and index and mark its own row praised.
                            EventBus.getDefault().post(handlerBean);

                        } else if (dataStatusBeanResource.data != null) {
                            ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
                        }
                    } else {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.operation_failed));
                    }
                });
    }
}
