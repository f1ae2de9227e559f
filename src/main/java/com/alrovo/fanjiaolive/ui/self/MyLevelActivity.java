/*
 * Shows the signed-in user's avatar and name from UserManager. It then asks MyLevelViewModel how
 * much experience the next level needs and writes one styled sentence with the current grade and
 * that amount. The request is started only in initData, after the view model is obtained there.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.customview.CircleImageView;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class MyLevelActivity extends BaseActivity<MyLevelViewModel> {

    /**
     * Receives the level sentence and keeps its layout text until a successful response arrives.
     */
    TextView my_level_tv_upgrade_level;

    CircleImageView cvAvatar;

    TextView tvName;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyLevelActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_level;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.my_level_tb);
        toolBar.setTitleContent(GetResourceUtil.getString(R.string.my_grade));
        my_level_tv_upgrade_level = findViewById(R.id.my_level_tv_upgrade_level);

        cvAvatar = findViewById(R.id.my_leve_cv_avatar);
        tvName = findViewById(R.id.my_leve_tv_name);
        // Avatar and name are read once from the cached user bean and are not refreshed by the
        // request made later.
        ImageLoadUtil.loadImage(this,
                UserManager.getInstance().getUserBean().getHeadImg(), cvAvatar);
        String name = UserManager.getInstance().getUserBean().getName();
        tvName.setText(name);

        toolBar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyLevelViewModel.class);
        requestNeedExperience();
    }

    private void requestNeedExperience() {
        // Null and LOADING updates are ignored, and a failed request leaves the sentence unchanged
        // with no error shown.
        mViewModel.needExperience().observe(this, dataStringBeanResource -> {
            if (dataStringBeanResource == null) return;
            if (dataStringBeanResource.status == Resource.LOADING) return;
            if (dataStringBeanResource.status == Resource.SUCCESS) {
                // The sentence is assembled in order: the current_level label, the grade name via
                // what_grade_lv, upgrade_needs, the amount from the response, then experience.
                // setForegroundColor with colorFDCB6E follows the grade name and the amount, the
                // two per-user values.
                my_level_tv_upgrade_level.setText(
                        SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.current_level))
                                .append(GetResourceUtil.getString(R.string.what_grade_lv,UserManager.getInstance().getUserBean().getGradeName()))
                                .setForegroundColor(GetResourceUtil.getColor(this, R.color.colorFDCB6E))
                                .append(GetResourceUtil.getString(R.string.upgrade_needs))
                                .append(dataStringBeanResource.data.getData())
                                .setForegroundColor(GetResourceUtil.getColor(this, R.color.colorFDCB6E))
                                .append(GetResourceUtil.getString(R.string.experience))
                                .create()
                );
            }
        });
    }
}
