/*
 * Plays a dynamic's video full screen, stacking a player fragment and an operation overlay in one
 * container. The launching screen passes the item and its list index through the intent. Both go
 * into an activity-scoped DynamicVideoViewHolder that the overlay fragment reads, and the index
 * later travels with praise events.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.lib_base.R;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;

/**
 * 动态视频播放页
 */
public class DynamicVideoActivity extends BaseActivity<DynamicVideoViewHolder> {

    public static void startActivity(Activity activity, DynamicBean dynamicBean, int listIndex) {
        Intent intent = new Intent(activity, DynamicVideoActivity.class);
        intent.putExtra("bean", dynamicBean);
        intent.putExtra("index", listIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        FullScreenUtil.fullScreen(this);
        super.initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();

        // Scoped to the activity, so fragments that ask for it with this activity get the same
        // instance and the same item.
        mViewModel = ViewModelProviders.of(this).get(DynamicVideoViewHolder.class);

        if (getIntent() != null) {
            mViewModel.setDynamicBean((DynamicBean) getIntent().getParcelableExtra("bean"));
            mViewModel.setIndex(getIntent().getIntExtra("index", 0));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Without an item there is nothing to play, so the screen closes at once.
        if (mViewModel.getDynamicBean() == null) {
            finish();
            return;
        }

        // Fragments restored from saved state are already in the container.
        if (savedInstanceState != null) {
            return;
        }

        // Both fragments share the container, and the overlay is added after the player, so its
        // view comes later in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.common_fl, PlayVideoFragment.newInstance(mViewModel.getDynamicBean().getVideoAddress()))
                .add(R.id.common_fl, DynamicVideoOperateFragment.newInstance())
                .commit();
    }
}
