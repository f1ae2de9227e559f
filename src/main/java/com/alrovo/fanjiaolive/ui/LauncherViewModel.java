/*
 * Gives LauncherActivity its startup requests as LiveData of Resource by forwarding each call to
 * the CommonRepository or UserRepository singleton; the view model keeps no state of its own.
 */
package com.alrovo.fanjiaolive.ui;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.AppUpdateBean;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.TotalResourceBean;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class LauncherViewModel extends BaseViewModel {

  public LauncherViewModel() {
  }


  // 检测资源文件 version
  public LiveData<Resource<TotalResourceBean>> checkResourceVersion(){
    return CommonRepository.getInstance().checkResourceVersion();
  }

  // 获取 web url
  public LiveData<Resource<WebUrlBean>> getWebUrl(){
    // Passes false to getH5Url, as getConfigMsg below does to its repository call.
    return CommonRepository.getInstance().getH5Url(false);
  }

  // 获取配置信息
  public LiveData<Resource<ConfigBean>> getConfigMsg() {
    return CommonRepository.getInstance().getConfigMsg(false);
  }

  // 获取 App 更新信息
  public LiveData<Resource<AppUpdateBean>> getAppUpdateMsg(String versionName){
    // The installed version name from LauncherActivity is passed through unchanged.
    return CommonRepository.getInstance().getAppUpdateMsg(versionName);
  }

  // 获取 启动页广告图
  public LiveData<Resource<DataListBean<BannerBean>>> getLauncherAdData(){
    return CommonRepository.getInstance().getLauncherAdData();
  }

  // 获取我的用户信息
  public LiveData<Resource<PersonalBean>> getMyUserMsg(){
    // This is the only request sent to UserRepository; LauncherActivity calls it only when a user
    // is already logged in.
    return UserRepository.getInstance().getMyUserMsg();
  }
}
