/*
 * Shows the account balance by placing AccountBalanceFragment into the common_fl container of a
 * layout taken from lib_base's resources.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.content.Intent;

import com.bravoto.lib_base.R;
import com.alrovo.fanjiaolive.ui.BaseActivity;

public class BalanceActivity extends BaseActivity {

    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity,BalanceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }

    @Override
    protected void initView() {
        super.initView();
        // replace swaps out whatever the container holds, so the fragment is the container's only
        // content after this commit.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fl,AccountBalanceFragment.newInstance()).commit();
    }
}
