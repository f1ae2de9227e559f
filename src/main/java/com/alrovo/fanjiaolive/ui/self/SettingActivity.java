/*
 * Settings screen: shows the app's cache size, clears the cache after a confirm dialog, logs out
 * after a confirm dialog, and opens the account safety, black list, help and about screens. Cache
 * work runs off the main thread in CacheOperationRunnable. It holds the activity weakly and
 * reports through showCacheSize or clearCacheResult, and both of those hop to the main thread and
 * do nothing if the screen is finishing. The clear-cache row gets its click listener only after a
 * size has been shown, so clearing can start only once the first measurement has finished.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity<SetViewModel> {
    private TextView mTvSize;
    /**
     * Clear-cache row. It stays without a click listener until showCacheSize runs with a non-empty
     * size.
     */
    private View mDelCache;

    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity,SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar mBar = findViewById(R.id.activity_set_bar);
        mTvSize = findViewById(R.id.activity_setting_tv_cache);
        mDelCache = findViewById(R.id.activity_setting_rl_clear_cache);
        // These rows are wired at once. The clear-cache row is deliberately not wired here.
        findViewById(R.id.activity_set_logout).setOnClickListener(this);
        findViewById(R.id.activity_setting_tv_safety).setOnClickListener(this);
        findViewById(R.id.activity_setting_tv_black_list).setOnClickListener(this);
        findViewById(R.id.activity_setting_tv_help).setOnClickListener(this);
        findViewById(R.id.activity_setting_about_us).setOnClickListener(this);

        mBar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Click handlers that use mViewModel depend on this assignment having run.
        mViewModel = ViewModelProviders.of(this).get(SetViewModel.class);
        // Starts a background measurement each time the screen is created.
        getCacheSize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_setting_rl_clear_cache:{
                showDelCacheDialog();
            }break;
            case R.id.activity_set_logout:{
                showLoginOut();
            }break;
            case R.id.activity_setting_tv_safety:{
                AccountSafetyActivity.startActivity(this);
            }break;
            case R.id.activity_setting_tv_black_list:{
                BlackListActivity.startActivity(this);
            }break;
            case R.id.activity_setting_tv_help:{
                goHelpCenter();
            }break;
            case R.id.activity_setting_about_us:{
                AboutUsActivity.startActivity(this);
            }break;
            default:{ }break;
        }
    }

    private void goHelpCenter(){
        // Each call adds another observer tied to this activity. LOADING shows the dialog, and any
        // later status hides it.
        mViewModel.getWebUrl().observe(this,resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING){
                showLoadingDialog();
                return;
            }else {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null){
                    WebUrlBean data = resource.data;
                    // A successful response with no help-center entry or an empty URL still ends
                    // in the generic data-exception toast.
                    if (data.getHelpCenter()==null || TextUtils.isEmpty(data.getHelpCenter().getUrl())){
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    }else {
                        WebActivity.startActivity(this,data.getHelpCenter().getUrl());
                    }
                }else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }
    //region 获取缓存大小
    private void getCacheSize(){
        ExecutorsUtil.diskIO.execute(new CacheOperationRunnable(this,true));
    }

    private void showCacheSize(String cacheSize){
        // An empty size string shows nothing and leaves the clear-cache row unclickable.
        if (TextUtils.isEmpty(cacheSize)) return;
        ExecutorsUtil.mainThread.execute(() -> {
            // The disk task can finish after the user has left, so a finishing screen's views are
            // not touched.
            if (SettingActivity.this.isFinishing())return;
            mTvSize.setText(cacheSize);
            mDelCache.setOnClickListener(SettingActivity.this);
        });
    }
    //endregion

    //region 删除缓存
    private void showDelCacheDialog(){
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(GetResourceUtil.getString(R.string.is_sure_to_delete_cache))
                .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialogInterface, i) -> clearCache())
                .setNegativeButton(GetResourceUtil.getString(R.string.cancel),null)
                .show();
    }

    private void clearCache(){
        // The loading dialog stays up until clearCacheResult hides it on the main thread.
        showLoadingDialog();
        ExecutorsUtil.diskIO.execute(new CacheOperationRunnable(this,false));
    }

    private void clearCacheResult(){
        ExecutorsUtil.mainThread.execute(() -> {
            if (SettingActivity.this.isFinishing())return;
            dismissLoadingDialog();
            // Shows a fixed zero value instead of measuring the cache again.
            mTvSize.setText("0.00M");
        });
    }
    //endregion
    private void showLoginOut(){
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                .setMessage(GetResourceUtil.getString(R.string.is_sure_to_login_out))
                .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialogInterface, i) -> logout())
                .setNegativeButton(GetResourceUtil.getString(R.string.cancel),null)
                .show();
    }

    private void logout(){
        showLoadingDialog();
        // LOADING is skipped. Any other status, success or failure, clears the local session and
        // opens the login screen.
        mViewModel.loginOut().observe(this,resource -> {
            if (resource != null){
                if (resource.status == Resource.LOADING)return;
                dismissLoadingDialog();
                //退出登录
                UserManager.getInstance().loginOut();
                LoginActivity.startActivityCloseBefore(this);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    //region 内部处理数据类

    private static class CacheOperationRunnable implements Runnable{

        /**
         * A weak reference lets a slow disk scan run without keeping a finished activity alive, so
         * get() may return null when the work ends.
         */
        private WeakReference<SettingActivity> mWeakReference;
        /**
         * true means measure the cache, false means delete it.
         */
        private boolean mIsGetCacheSize;

        public CacheOperationRunnable(SettingActivity settingActivity,boolean isGetCacheSize) {
            mWeakReference = new WeakReference<>(settingActivity);
            mIsGetCacheSize = isGetCacheSize;
        }

        @Override
        public void run() {
            if (mIsGetCacheSize){
                String storageState = Environment.getExternalStorageState();
                //通过Java文件Api获取的缓存文件，外部和内部加起来才是总缓存
                long cacheSize = 0;
                // External cache counts only when storage is mounted and the directory exists. An
                // exception is logged, and the total then holds only the internal part.
                if (storageState.equals(Environment.MEDIA_MOUNTED) && App.Context.getExternalCacheDir()!= null){
                    try {
                        cacheSize = cacheSize+ FileUtil.getFileSize(App.Context.getExternalCacheDir().getAbsolutePath());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // The internal cache is always added. For example, 3 MB external plus 2 MB
                // internal passes 5 MB worth of bytes to getMBSize.
                cacheSize = cacheSize+FileUtil.getFileSize(App.Context.getCacheDir().getAbsolutePath());
                // If the activity has been collected, the measured size is simply dropped.
                if (mWeakReference != null&& mWeakReference.get() != null)mWeakReference.get().showCacheSize(FileUtil.getMBSize(cacheSize));
            }else {
                String storageState = Environment.getExternalStorageState();
                //删除文件执行删除文件和文件夹
                if (storageState.equals(Environment.MEDIA_MOUNTED) && App.Context.getExternalCacheDir()!= null){
                    try{
                        // External deletion is guarded, so a failure there still lets the internal
                        // cache be deleted below.
                        FileUtil.deleteFileAndDir(App.Context.getExternalCacheDir().getAbsolutePath());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                FileUtil.deleteFileAndDir(App.Context.getCacheDir().getAbsolutePath());
                // The result reaches the screen only if the activity is still reachable.
                if (mWeakReference != null&& mWeakReference.get() != null)mWeakReference.get().clearCacheResult();
            }
        }
    }

    //endregion

}
