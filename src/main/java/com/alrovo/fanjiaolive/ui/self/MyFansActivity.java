/*
 * Hosts the fans list by placing one MyFansFragment in the common_fl container and passing along
 * the optional "userId" extra.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.lib_base.R;
import com.alrovo.fanjiaolive.ui.BaseActivity;

public class MyFansActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }


    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyFansActivity.class));
    }

    public static void startActivity(Activity activity, String userId) {
        Intent intent = new Intent(activity, MyFansActivity.class);
        // Uses the same "userId" key that initData reads back.
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This is null when the one-argument startActivity was used; the fragment then shows the
        // signed-in user's own fans.
        String userId = getIntent().getStringExtra("userId");
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fl, MyFansFragment.newInstance(userId)).commit();
    }
}
