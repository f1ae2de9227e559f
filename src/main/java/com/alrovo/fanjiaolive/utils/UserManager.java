/*
 * Singleton that holds the signed-in user's PersonalBean in memory and mirrors it as JSON under
 * "userKeyMsg" in SpUtil's "userMsg" store. loadUserMsg restores the bean at startup and signs
 * into analytics and messaging. setLoginMeg and updateUserMsg write the bean back to the store.
 * loginOut clears memory, the analytics profile and the userMsg store. A user counts as logged in
 * only when the bean exists and carries a non-empty token.
 */
package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.App;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.message.MessageManager;
import com.alrovo.fanjiaolive.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/*
 * 用户管理类
 * 获取信息直接从这里获取
 * */
public class UserManager {
    private PersonalBean mUserBean;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UserManager mInstance;

    public static UserManager getInstance(){
        if (mInstance == null){
            synchronized (UserManager.class){
                if (mInstance == null){
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    //通过本地缓存加载用户数据
    public void loadUserMsg(){
        // With no cached JSON nothing happens and the user stays logged out.
        String userJson = SpUtil.getString("userKeyMsg");
        if (!TextUtils.isEmpty(userJson)){
            Gson gson = new Gson();
            mUserBean = gson.fromJson(userJson,PersonalBean.class);
            //友盟
            MobclickAgent.onProfileSignIn(mUserBean.getUserId());

            //初始化im并登录
            MessageManager.getInstance().init(App.Context);
            MessageManager.getInstance().onLogin();
        }
    }

    /**
     * A null bean is ignored. Unlike loadUserMsg, this only records the analytics sign-in and
     * persists the JSON; it doesn't start messaging.
     */
    public void setLoginMeg(PersonalBean bean){
        if (bean == null) return;
        mUserBean = bean;
        //友盟
        MobclickAgent.onProfileSignIn(mUserBean.getUserId());
        Gson gson = new Gson();
        String userJson = gson.toJson(mUserBean,PersonalBean.class);
        SpUtil.putString("userKeyMsg",userJson);
    }

    /**
     * Call after changing fields on the returned bean so the cached JSON matches memory; with no
     * bean nothing is written.
     */
    public void updateUserMsg(){
        if (mUserBean != null){
            Gson gson = new Gson();
            String userJson = gson.toJson(mUserBean,PersonalBean.class);
            SpUtil.putString("userKeyMsg",userJson);
        }
    }

    public void loginOut(){
        // Messaging is logged out before the bean is cleared, and the userMsg store is cleared
        // last so the cached JSON is gone as well.
        MessageManager.getInstance().loginOut();
        mUserBean = null;
        MobclickAgent.onProfileSignOff();
        SpUtil.clearUserMsg();
    }
    public PersonalBean getUserBean(){
        // A null return also launches LoginActivity, so code that only needs a login check should
        // call isLogin to avoid opening the login screen.
        if (mUserBean != null){
            return mUserBean;
        }
        LoginActivity.startActivityCloseBefore(App.Context);
        return null;
    }

    public boolean isLogin(){
        return mUserBean != null && ! TextUtils.isEmpty(mUserBean.getToken());
    }

    //读取用户的首次登录标记
    public boolean isLoginFirst(){
        // The flag lives in the per-user store, so it reads false whenever no one is logged in.
        return SpUtil.getUserBoolean("userLoginFirst", false);
    }

    //保存用户的首次登录标记
    public void setLoginFirst(boolean isFirst){
        // The write is dropped when no user is logged in, because putUserBoolean requires a login.
        SpUtil.putUserBoolean("userLoginFirst",isFirst);
    }

    public interface OnRefreshUserMsgListener{

    }


    public void refreshUserMsg(){
        /*刷新一次用户信息，保留当前token*/
        UserRepository.getInstance().getMyUserMsg().observeForever(resource->{
            if (resource == null) return;
            // LOADING updates are skipped, and an error or empty reply leaves the current bean as
            // it is.
            if (resource.status == Resource.LOADING) return;
            if (resource.status == Resource.SUCCESS && resource.data != null){
                // The refreshed data replaces the bean but keeps the current token. If the user
                // logged out before the reply, the reply is dropped.
                PersonalBean current = getInstance().mUserBean;
                if (current == null) return;
                resource.data.setToken(current.getToken());
                // setLoginMeg also persists the refreshed bean to the userMsg store and records
                // the analytics sign-in again.
                setLoginMeg(resource.data);

            }
        });
    }
}
