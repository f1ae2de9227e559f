/*
 * Shows the About Us screen. It tints the status bar and shows the app version and the support
 * phone number from the current user bean. It then handles two taps. The service row asks
 * AboutUsViewModel for the page-link bundle and opens WebActivity with its service-and-terms URL.
 * The phone row dials the same support number through OtherUtil.callPhone. initData writes the
 * version into mTvVersion, so it relies on initView having already looked that label up.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class AboutUsActivity extends BaseActivity<AboutUsViewModel> {
    private TextView mTvVersion;



    /**
     * Launches this screen with no extras, since everything it shows comes from UserManager and
     * the installed version name.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        super.initView();
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the default
        // bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FullScreenUtil.setWhiteStatusText(this);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(GetResourceUtil.getColor(R.color.color161922));
        }

        ToolBar toolBar = findViewById(R.id.activity_about_us_bar);
        toolBar.setOnLeftClickListener(this::finish);


        mTvVersion = findViewById(R.id.activity_about_us_tv_version);
        // Both rows route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.activity_about_us_tv_service).setOnClickListener(this);
        findViewById(R.id.activity_about_us_phone).setOnClickListener(this);


        TextView tvServicePhone = findViewById(R.id.activity_about_us_tv_service_phone);
        // The phone is read again from the user bean on each tap in onClick. A later change to the
        // bean therefore reaches the dialer but not this label.
        tvServicePhone.setText(UserManager.getInstance().getUserBean().getServicePhone());



    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AboutUsViewModel.class);



        mTvVersion.setText(OtherUtil.getVersionName(this));
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.activity_about_us_tv_service: {
                goServiceAndTerms();
                break;
            }

            case R.id.activity_about_us_phone: {
                OtherUtil.callPhone(AboutUsActivity.this, UserManager.getInstance().getUserBean().getServicePhone());
                break;
            }

            default:
                break;


        }
    }


    private void goServiceAndTerms() {
          // Each tap subscribes to a fresh link request tied to this activity's lifecycle. A
          // loading state shows the dialog, and any final state hides it. Success with a non-empty
          // service-and-terms URL opens the page. Success with a missing entry or empty URL shows
          // the data-exception toast. A failure shows the server message.
          mViewModel.getWebUrl().observe(this,resource -> {
            if (resource == null) return;
            // -26: request still loading
            if (resource.status == Resource.LOADING){
                showLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null){
                WebUrlBean webUrlBean = resource.data;
                if (webUrlBean.getServiceAndTerms() == null || TextUtils.isEmpty(webUrlBean.getServiceAndTerms().getUrl())){
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    return;
                }
                WebActivity.startActivity(AboutUsActivity.this, webUrlBean.getServiceAndTerms().getUrl());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

}
