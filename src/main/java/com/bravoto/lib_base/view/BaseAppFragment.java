/*
 * Base fragment that inflates a subclass layout, then hands the created view to initView and the
 * saved state to initData, and turns runtime permission results into success or failure hooks. It
 * keeps the host as mActivity, which requires the host to be a BaseAppActivity. Permission
 * handling mirrors BaseAppActivity: any denied result calls getPermissionFailed, which shows a
 * toast chosen by request code, and only a non-empty, all-granted result calls
 * getPermissionSuccess.
 */
package com.bravoto.lib_base.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.lib_base.utils.ToastUtil;

public abstract class BaseAppFragment extends Fragment {
    protected BaseAppActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a host that is not a
        // BaseAppActivity.
        mActivity = (BaseAppActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);

    }

    /**
     * 获取布局文件
     */
    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Running here rather than in onCreateView means the view passed in is already inflated
        // and returned.
        initView(view);
        initData(savedInstanceState);
    }

    /**
     * 初始化视图
     */
    protected void initView(View view) {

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
        // Same mapping as BaseAppActivity; codes outside 1 to 6 produce no toast.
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
        // Empty results, as from an interrupted request, call neither hook.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    getPermissionFailed(requestCode);
                    return;
                }
            }
            getPermissionSuccess(requestCode);
        }
    }
}
