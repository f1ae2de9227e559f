/*
 * Shows a list screen backed by ActivityCenterAdapter. It reuses the shared bar-plus-recycler
 * layout and sets the toolbar title from a fixed string. This file loads no data and uses no view
 * model, so whatever the list shows comes from the adapter itself.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.adapter.ActivityCenterAdapter;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.livebroadcast.qitulive.R;

public class ActivityCenterActivity extends BaseActivity {
    private ActivityCenterAdapter mAdapter;

    public static void startActivity(Activity activity){
         Intent intent = new Intent(activity,ActivityCenterActivity.class);
         activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_swp_recycler;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setTitleContent("\u6d3b\u52a8\u4e2d\u5fc3");
        RecyclerView recyclerView = findViewById(R.id.common_recycler);
        // A staggered grid with a single span lays the items out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ActivityCenterAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }


}
