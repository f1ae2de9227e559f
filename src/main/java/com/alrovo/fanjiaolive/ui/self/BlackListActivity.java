/*
 * Screen with a toolbar titled from the black-list string resource, hosting a BlackListFragment in
 * its frame container. The toolbar's left button finishes the activity.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class BlackListActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BlackListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_fl;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setOnLeftClickListener(this::finish);
        toolBar.setTitleContent(GetResourceUtil.getString(R.string.black_list));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The no-argument newInstance takes the room number from the logged-in user, so
        // UserManager must already hold a user bean when this runs; the fragment goes into the
        // base library's common_fl container inside the common_bar_fl layout.
        getSupportFragmentManager().beginTransaction().add(com.bravoto.lib_base.R.id.common_fl, BlackListFragment.newInstance()).commit();
    }
}
