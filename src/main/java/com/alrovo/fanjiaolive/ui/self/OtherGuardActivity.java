/*
 * Hosts MyGuardFragment for another user. startActivity stores the target user id in an extra,
 * initView sets the toolbar title and its back action, and initData reads the id back and places
 * the fragment in the shared container.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.customview.ToolBar;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.livebroadcast.qitulive.R;

public class OtherGuardActivity extends BaseActivity {

    public static void startActivity(Activity activity, String targetUserId) {
        final Intent intent = new Intent(activity, OtherGuardActivity.class);
        // The "userId" key must match the key read in initData.
        intent.putExtra("userId", targetUserId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_fl;
    }

    @Override
    protected void initView() {
        super.initView();
        final ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setTitleContent("ta的守护");
        toolBar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        final String targetUserId = getIntent().getStringExtra("userId");
        // The first argument is an empty string and the second is the target user id. replace
        // leaves a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fl, MyGuardFragment.newInstance("", targetUserId)).commit();
    }
}
