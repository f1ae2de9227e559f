/*
 * Base activity that runs a fixed start-up sequence and routes runtime permission results to
 * overridable hooks. onCreate registers the activity with ActivityManager, forces portrait, then
 * calls getIntentData, getLayoutId, initView and initData in that order, so subclasses can read
 * intent extras before building views. onDestroy removes the registration.
 * onRequestPermissionsResult turns the grant array into one call to getPermissionSuccess or
 * getPermissionFailed, and the default failure hook shows a toast chosen by request code.
 */
package com.bravoto.lib_base.view;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.bravoto.lib_base.utils.ActivityManager;
import com.bravoto.lib_base.utils.ToastUtil;

public abstract class BaseAppActivity extends AppCompatActivity {
    private String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with destroyActivity in onDestroy; the registration happens before any subclass
        // hook runs.
        ActivityManager.getInstance().createActivity(this);
        //设置屏幕
        setPortraitScreen();
        TAG = this.getClass().getSimpleName();
        //获取intent数据
        getIntentData();
        // -1 表示没有布局
        if (getLayoutId() != -1) {
            // getLayoutId is called a second time here, so it should return the same value on each
            // call; initView runs only once a layout has been set.
            setContentView(getLayoutId());
            initView();
        }
        //初始化数据
        initData(savedInstanceState);
    }

    /**
     * 设置屏幕为竖屏，子类可重写
     */
    protected void setPortraitScreen() {
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 获取intent数据，由子类重写
     */
    protected void getIntentData() {

    }

    /**
     * 初始化视图
     */
    protected void initView() {

    }

    /**
     * 初始化加载信息
     */
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 获取权限失败时按请求码提示，子类可重写
     *
     * @param requestCode 权限请求码
     */
    protected void getPermissionFailed(int requestCode) {
        // Codes 1 to 6 each map to one message (4 location, 1 camera, 3 recording, 5 phone state);
        // any other code shows nothing, so subclasses using other codes must override.
        if (requestCode == 4) {
            ToastUtil.showToast( "没有权限，无法定位");
        } else if (requestCode == 2) {
            ToastUtil.showToast( "没有权限，无法操作");
        } else if (requestCode == 1) {
            ToastUtil.showToast( "没有权限，无法打开相机");
        } else if (requestCode == 3) {
            ToastUtil.showToast( "没有权限，无法录音");
        } else if (requestCode == 5) {
            ToastUtil.showToast( "没有权限，无法获取手机状态");
        }else if (requestCode == 6) {
            ToastUtil.showToast( "没有权限，无法启动");
        }
    }

    /**
     * 获取权限成功，子类可重写
     */
    protected void getPermissionSuccess(int requestCode) {

    }

    /**
     * 处理Dangerous Permission
     *
     * @param requestCode  权限请求码
     * @param permission   权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, triggers
        // neither hook.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                // A single denial is enough: results {GRANTED, DENIED} call getPermissionFailed
                // once and never reach getPermissionSuccess.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    getPermissionFailed(requestCode);
                    return;
                }
            }
            getPermissionSuccess(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActivityManager, matching the createActivity call in
        // onCreate.
        ActivityManager.getInstance().destroyActivity(this);
    }
}
