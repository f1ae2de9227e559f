/*
 * Runs the startup sequence behind the launch screen. The app-version check runs first. When an
 * update is found, AppUpdateActivity opens and the sequence waits for a BusAppUpdateBean event;
 * otherwise it goes straight on. checkAppVersionFinish then starts five tasks (resources, web url,
 * config, launch ad, login), and each calls nextStep once it has a non-loading result, whether or
 * not it succeeded. When mStep reaches mToTalStep, goNextActivity opens the guide, login or home
 * screen, plus the ad screen if an ad was found, and finishes this activity.
 */
package com.alrovo.fanjiaolive.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;

import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.alrovo.fanjiaolive.data.model.AppResourceBean;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.TotalResourceBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusAppUpdateBean;
import com.alrovo.fanjiaolive.data.net.IpConfiguration;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.service.GetResourceService;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.home.LauncherAdActivity;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.alrovo.fanjiaolive.ui.other.AppUpdateActivity;
import com.alrovo.fanjiaolive.ui.other.GuideActivity;
import com.alrovo.fanjiaolive.utils.AppResourceManager;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LauncherActivity extends BaseActivity<LauncherViewModel>{


  private BannerBean mBannerBean;
  /**
   * mStep counts finished startup tasks. mToTalStep is 5, one for each task started in
   * checkAppVersionFinish, so while one task is pending (mStep 4) nothing opens.
   */
  private int mStep; private int mToTalStep = 5;
  /**
   * Set only by checkLogin when no user is logged in, and read once in goNextActivity.
   */
  private boolean mIsNeedLogin;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_launcher;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers for the BusAppUpdateBean event handled by appUpdateResult; paired with the
    // unregister in onDestroy.
    EventBus.getDefault().register(this);
    FullScreenUtil.fullScreen(this);
    UMConfigure.setLogEnabled(false);
  }

  @Override
  protected void initData(final Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    mViewModel = ViewModelProviders.of(this).get(LauncherViewModel.class);
    checkAppVersion();
  }


  /***************************************检测App更新--------------***************************************/

  protected void checkAppVersion() {
    mViewModel.getAppUpdateMsg(OtherUtil.getVersionName(this)).observe(this, res -> {
      // LOADING emissions are ignored, so only a final result moves the flow on.
      if (res == null || res.status == Resource.LOADING){
        return;
      }
      // An update with data opens AppUpdateActivity and stops here, and appUpdateResult resumes
      // when the event arrives; a failure or empty data is treated as no update.
      if (res.status == Resource.SUCCESS && (res.data != null)) {
        AppUpdateActivity.startActivity(this,res.data);
      } else {
        checkAppVersionFinish();
      }
    });
  }

  // 检测App更新 finish
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void appUpdateResult(BusAppUpdateBean result) {
    checkAppVersionFinish();
  }


  // 检测App更新结束
  private void checkAppVersionFinish() {
    // All five tasks start without waiting on each other; the order they finish in does not
    // matter, because each adds one to mStep.
    checkResourceVersion();
    getWebUrl();
    getConfigMsg();
    getAd();
    checkLogin();
  }


  // 检测资源文件
  private void checkResourceVersion() {
    mViewModel.checkResourceVersion().observe(this, res -> {
      if (res == null || res.status == Resource.LOADING){
        return;
      }
      if (res.status == Resource.SUCCESS) {
        TotalResourceBean bean = res.data;
        ArrayList<AppResourceBean> updateList =
            AppResourceManager.getInstance().handlerTotalResource(bean);
        if (updateList != null && !updateList.isEmpty()) {
          GetResourceService.startService(this, updateList);
        }
      }
      // Counted whether or not the check succeeded, so a failed resource check does not stop
      // startup.
      nextStep();
    });
  }


  // 获取web url 及 域名
  private void getWebUrl() {
    mViewModel.getWebUrl().observe(this, res -> {
      if (res == null || res.status == Resource.LOADING){
        return;
      }
      nextStep();
    });
  }

  // 获取 附带参数
  private void getConfigMsg() {
    mViewModel.getConfigMsg().observe(this, res -> {
      if (res == null || res.status == Resource.LOADING){
        return;
      }
      // Runs once the config request has finished, on success or failure alike.
      IpConfiguration.setIp();
      nextStep();
    });
  }

  // 获取启动页 广告图
  private void getAd() {
    mViewModel.getLauncherAdData().observe(this,res -> {
      if (res == null || res.status == Resource.LOADING){
        return;
      }
      if (res.status == Resource.SUCCESS && res.data != null){
        if (res.data.getList() != null && !res.data.getList().isEmpty()){
          // Only the first banner in the list is kept for the launch ad.
          mBannerBean = res.data.getList().get(0);
        }
      }
      nextStep();
    });
  }

  // 检测登录状态
  private void checkLogin() {
    if (!UserManager.getInstance().isLogin()){
      // Counts this step at once, since no user profile is fetched.
      mIsNeedLogin = true;
      nextStep();
    }else {
      mViewModel.getMyUserMsg().observe(this, res -> {
        if (res == null || res.status == Resource.LOADING){
          return;
        }
        if (res.status == Resource.SUCCESS && res.data != null){
          // The stored user's token is copied onto the fetched profile before that profile goes to
          // setLoginMeg.
          res.data.setToken(UserManager.getInstance().getUserBean().getToken());
          UserManager.getInstance().setLoginMeg(res.data);
          MessageManager.getInstance().onLogin();//首页信令登录
        }
        nextStep();
      });
    }
  }

  // 步骤推进
  private void nextStep() {
    mStep++;
    // Compared with ==, so goNextActivity runs once, when the fifth task finishes, and any later
    // call past 5 does nothing.
    if (mStep == mToTalStep) {
      goNextActivity(mIsNeedLogin);//进入下一个Activity
    }
  }


  private void goNextActivity(boolean isNeedLogin) {
    FullScreenUtil.oldCancelFullScreenWithoutStatusBar(this);

    // Defaults to true, so a missing key counts as the first start; the flag is cleared before the
    // guide opens.
    if (SpUtil.getConfigBoolean(Constant.SP_KEY_FIRST_START, true)){
      // The first start shows the guide, which then opens login or home itself.
      SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
      GuideActivity.startActivity(this);
    }else if (isNeedLogin){
      LoginActivity.startActivity(this);
    }else {
      HomeActivity.startActivity(this);
    }
    // The ad screen starts after the chosen destination screen, in addition to it, and only if
    // getAd stored a banner.
    if (mBannerBean != null){
      LauncherAdActivity.startActivity(this,mBannerBean);
    }
    finish();
  }


  /***************************************重写------生命周期方法---------***************************************/

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

}
