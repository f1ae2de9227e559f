/*
 * Shows the release notes of an app update and drives its download and install. The update data
 * comes from the launching Intent or, when absent, from a server query by the current version
 * name; if there is no update or the query fails, a BusAppUpdateBean is posted on EventBus and the
 * screen finishes. The update button downloads at once on Wi-Fi and asks first on other networks,
 * then installs the APK on the main thread. On Android O and later it first requests the
 * unknown-sources permission and retries after the user returns from settings. Closing a forced
 * update exits the whole app; closing an optional one posts the same event and finishes.
 */
package com.alrovo.fanjiaolive.ui.other;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ActivityManager;
import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.NetWorkUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusAppUpdateBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.ApkDownload.AppInnerDownLoder;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新APP
 */
public class AppUpdateActivity extends BaseActivity<AppUpdateViewModel> {

    private ImageView mIvClose;
    private RelativeLayout mRelativeLayout;
    private TextView mTvContent;

    /**
     * The downloaded APK, set by the download callback and read by innerInstall, including the
     * retry after the settings screen.
     */
    private File mFile;

    /**
     * 启动更新页面
     * @param activity 起源activity
     * @param appUpdateBean 更新实体
     */
    public static void startActivity(Activity activity, AppUpdateBean appUpdateBean) {
        Intent intent = new Intent(activity, AppUpdateActivity.class);
        intent.putExtra("updateBean", appUpdateBean);
        activity.startActivity(intent);
    }

    /**
     * 启动更新页面
     * 自动去请求更新数据
     * @param activity 起源activity
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AppUpdateActivity.class);
        // This overload adds FLAG_ACTIVITY_NEW_TASK and passes no bean, so initData gets null and
        // update queries the server.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mRelativeLayout = findViewById(R.id.activity_update_app_rl);
        mTvContent = findViewById(R.id.activity_update_app_tv_content);
        // Lets long release notes scroll inside the text view.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mIvClose = findViewById(R.id.activity_update_app_iv_close);
        mIvClose.setOnClickListener(this);
        findViewById(R.id.activity_update_app_tv_update).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AppUpdateViewModel.class);
        if (getIntent() != null) {
            // This is null when the activity was started by the one-argument overload, and that
            // null is what makes update query the server.
            AppUpdateBean appUpdateBean = getIntent().getParcelableExtra("updateBean");
            mViewModel.setAppUpdateBean(appUpdateBean);
        }
        update();
    }

    /**
     * Overridden with an empty body so the base class's version of this step is not run for this
     * screen.
     */
    @Override
    protected void setPortraitScreen() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_update_app_iv_close:
                //关闭
                close();
                break;
            case R.id.activity_update_app_tv_update:
                //更新
                checkNetWork();
                break;
        }
    }

    /**
     * 更新的流程
     */
    private void update() {
        // With data present the notes are shown at once; otherwise a loading dialog covers the
        // query.
        if (mViewModel.getAppUpdateBean() != null) {
            updateApp();
        } else {
            showLoadingDialog(false);
            // The observer is tied to this activity, so results stop arriving once it is
            // destroyed.
            mViewModel.getAppUpdateMsg(OtherUtil.getVersionName(this)).observe(AppUpdateActivity.this, new Observer<Resource<AppUpdateBean>>() {
                @Override
                public void onChanged(Resource<AppUpdateBean> appUpdateBeanResource) {
                    if (appUpdateBeanResource != null) {
                        // Intermediate LOADING states keep the dialog up; only a final state is
                        // handled below.
                        if (appUpdateBeanResource.status == Resource.LOADING) {
                            return;
                        }
                        dismissLoadingDialog();
                        if (appUpdateBeanResource.status == Resource.SUCCESS && appUpdateBeanResource.data != null) {
                            mViewModel.setAppUpdateBean(appUpdateBeanResource.data);
                            // Calling update again with the bean now set takes the first branch
                            // and shows the notes, so no second query is made.
                            update();
                        } else {
                            //发消息告诉主页不用更新
                            BusAppUpdateBean data = new BusAppUpdateBean();
                            EventBus.getDefault().post(data);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * 关闭更新页面
     */
    private void close() {
        // With no update data the close button does nothing.
        if (mViewModel.getAppUpdateBean() != null) {
            if (mViewModel.getAppUpdateBean().isForceUpdate()) {
                //是强制更新，那么就退出程序
                finish();
                // For a forced update, closing means not updating, so the whole app is exited
                // instead of going on to the home page.
                ActivityManager.getInstance().exit();
            } else {
                //不是强制更新，那么进入主页
                BusAppUpdateBean data = new BusAppUpdateBean();
                EventBus.getDefault().post(data);
                finish();
            }
        }
    }

    /**
     * 显示更新信息
     */
    private void updateApp() {
        List<String> strings = mViewModel.getAppUpdateBean().getUpdateMsg();
        StringBuilder sb = new StringBuilder();
        // Null notes fall back to a stock message; a list such as ["A", "B"] becomes "A\nB\n", and
        // an empty list leaves the text blank.
        if (strings == null) {
            sb.append(GetResourceUtil.getString(R.string.fixed_some_known_problems));
        } else {
            for (int i = 0; i < strings.size(); i++) {
                sb.append(strings.get(i));
                sb.append("\n");
            }
        }
        if (mRelativeLayout.getVisibility() != View.VISIBLE) {
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
        mTvContent.setText(sb);
    }

    /**
     * 检查网络
     * 是否wifi连接
     */
    private void checkNetWork() {
        // The notes panel is hidden before the download starts or the dialog appears.
        mRelativeLayout.setVisibility(View.GONE);
        AppUpdateBean appUpdateBean = mViewModel.getAppUpdateBean();
        if (NetWorkUtil.isWifiConnected(this)) {
            // The file name joins "alrovo" with the version, e.g. version 2.1 gives alrovo2.1; the
            // listener receives the file when the download is done.
            AppInnerDownLoder.downLoadApk(this, appUpdateBean.getUrl(),
                    "alrovo" + appUpdateBean.getVersion(), mInnerDownFinishListener);
        } else {
            showAskDialog();
        }
    }

    /**
     * 显示询问更新
     */
    private void showAskDialog() {
        AppUpdateBean appUpdateBean = mViewModel.getAppUpdateBean();
        // For forced updates the negative button reads as exit and for optional ones as later;
        // both call close, which acts on the same flag.
        String textCancel = GetResourceUtil.getString(appUpdateBean.isForceUpdate() ? R.string.just_exit : R.string.moment_not_update);
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(GetResourceUtil.getString(R.string.not_wifi_now_is_continue))
                .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                    AppInnerDownLoder.downLoadApk(AppUpdateActivity.this, appUpdateBean.getUrl(),
                            "alrovo" + appUpdateBean.getVersion(), mInnerDownFinishListener);
                })
                .setNegativeButton(textCancel, (dialog, which) -> {
                    dialog.dismiss();
                    close();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 下载更新APP的回调
     */
    private AppInnerDownLoder.OnInnerDownFinishListener mInnerDownFinishListener = file -> {
        // The callback may arrive off the main thread, so the file is stored and installation is
        // posted to the main thread.
        mFile = file;
        ExecutorsUtil.mainThread.execute(this::innerInstall);
    };

    /**
     * 安装
     */
    private void innerInstall() {
        // Installation is skipped if the activity is already finishing, e.g. after close was
        // pressed during the download.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, installing an APK needs the per-app unknown-sources permission,
            // which is checked here.
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                AppInnerDownLoder.installApk(this, mFile);
                // After handing the APK to the installer, a background thread waits one second and
                // then calls close.
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                        close();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                //请求安装未知应用来源的权限
                String textCancel = GetResourceUtil.getString(mViewModel.getAppUpdateBean().isForceUpdate() ? R.string.just_exit : R.string.moment_not_update);
                new AlertDialog.Builder(this)
                        .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                        .setMessage(GetResourceUtil.getString(R.string.need_open_permission))
                        .setPositiveButton(GetResourceUtil.getString(R.string.go_set), (dialog, which) -> {
                            Uri uri = Uri.parse("package:com.livebroadcast.qitulive");
                            // Request code 22 brings the return from the settings screen back
                            // through onActivityResult to innerInstall, which checks the
                            // permission again.
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 22);
                        })
                        .setNegativeButton(textCancel, (dialog, which) -> close())
                        .setCancelable(false)
                        .show();
            }
        } else {
            AppInnerDownLoder.installApk(this, mFile);
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 22 is handled; whatever the result code, installation is retried and the
        // permission is checked again there.
        switch (requestCode) {
            case 22:
                innerInstall();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_app;
    }

    /**
     * Back does nothing, so the screen can only be left through the close or update paths.
     */
    @Override
    public void onBackPressed() {

    }
}
