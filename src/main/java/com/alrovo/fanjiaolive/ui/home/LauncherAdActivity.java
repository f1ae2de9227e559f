/*
 * Hosts the launch ad. It reads a banner from its start intent, goes full screen and adds an
 * ImageAdFragment to its single container, or finishes at once when there is nothing to show.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravoto.lib_base.R;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;

public class LauncherAdActivity extends BaseActivity {

    public static void startActivity(Activity activity, BannerBean bannerBean) {
        Intent intent = new Intent(activity, LauncherAdActivity.class);
        intent.putExtra("bean", bannerBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat and later use one full-screen mode. Older versions use the variant without a
        // status bar, which onDestroy undoes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FullScreenUtil.fullScreen(this);
        } else {
            FullScreenUtil.oldFullScreenWithoutStatusBar(LauncherAdActivity.this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing intent, banner or image path ends the activity before any fragment is added,
        // since the fragment loads that path directly.
        if (getIntent() == null) {
            finish();
            return;
        }
        BannerBean bannerBean = getIntent().getParcelableExtra("bean");
        if (bannerBean == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(bannerBean.getImgPath())) {
            finish();
            return;
        }
        ImageAdFragment imageAdFragment = ImageAdFragment.newInstance(bannerBean);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.common_fl, imageAdFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Undoes the older-style full-screen setting before the base class tears down.
        FullScreenUtil.oldCancelFullScreenWithoutStatusBar(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }
}
