/*
 * Hosts the login flow as a full-screen activity whose layout is one container, into which
 * SelectLoginWayFragment is placed. The static starters either push it on the current task or
 * clear the task so login becomes the only screen, optionally passing a message that is toasted on
 * arrival.
 */
package com.alrovo.fanjiaolive.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.lib_base.R;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseActivity;

public class LoginActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityCloseBefore(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows a non-Activity context to start it, and CLEAR_TASK removes all existing
        // activities of the task so back does not return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startActivityCloseBefore(Context context, String toastMsg) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("toastMsg", toastMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starters that do not put "toastMsg" leave the extra null, and that null is still passed
        // to ToastUtil.
        if (getIntent() != null) {
            String msg = getIntent().getStringExtra("toastMsg");
            ToastUtil.showToast(msg);
        }
        // replace rather than add, so a recreated activity does not stack a second fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fl, SelectLoginWayFragment.newInstance()).commit();
    }
}
