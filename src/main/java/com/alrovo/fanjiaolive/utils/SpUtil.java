/*
 * Wraps SharedPreferences in three kinds of store: "config" and "resourceConfig" for app settings,
 * "userMsg" for the cached signed-in user, and a per-user file named by the user id followed by
 * "userConfig". Every call opens its file through App.Context, and writes use apply(), so memory
 * updates at once while the disk write happens in the background. Getters fall back to a fixed
 * default ("", false, -1 or the supplied value) when the key is empty. The per-user methods also
 * fall back, or skip the write, when UserManager reports no login or an empty user id.
 */
package com.alrovo.fanjiaolive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrovo.fanjiaolive.App;

/**
 * SharedPreferences 存储工具
 * */
public class SpUtil {

    //1，===================================配置文件存储===================================================================
    //app配置信息
    public static void putConfigString(String key, String value){
        // Empty values are ignored, so this method can't clear an entry; putConfigString("k", "")
        // leaves any old value in place. putConfigStringWithNull handles clearing.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            SharedPreferences config_sp = App.Context.getSharedPreferences("config", Context.MODE_PRIVATE);
            config_sp.edit().putString(key,value).apply();
        }
    }

    /**
     * An empty value removes an existing key. When the key is absent, an empty value falls through
     * to the else branch and is written as given.
     */
    public static void putConfigStringWithNull(String key, String value){
        if (!TextUtils.isEmpty(key)){
            SharedPreferences config_sp = App.Context.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (TextUtils.isEmpty(value) && config_sp.contains(key)){
                config_sp.edit().remove(key).apply();
            }else {
                config_sp.edit().putString(key,value).apply();
            }
        }
    }

    public static String getConfigString(String key){
        if (!TextUtils.isEmpty(key)){
           // A key that was never stored also yields "", so callers can't tell a missing entry
           // from a stored empty string.
           return App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key,"");
        }
        return "";
    }

    public static boolean getConfigBoolean(String key){
        if(!TextUtils.isEmpty(key)){
            return App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, false);
        }
        return false;
    }

    /**
     * defaultValue is returned both for an empty key and for a key that isn't stored.
     */
    public static boolean getConfigBoolean(String key,Boolean defaultValue){
        if(!TextUtils.isEmpty(key)){
            return App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putConfigBoolean(String key, boolean value){
        if (!TextUtils.isEmpty(key)){
            App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Unlike the other setters, the int methods don't check the key before use.
     */
    public static void putConfigInt(String key, int value){
        App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getConfigInt(String key){
       // -1 is the fallback, so a stored -1 can't be told apart from a missing entry.
       return App.Context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, -1);
    }

    //app资源配置信息
    public static void putResourceConfigString(String key, String value){
        // Same rules as putConfigString, but in the separate "resourceConfig" file.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            App.Context.getSharedPreferences("resourceConfig", Context.MODE_PRIVATE).edit().putString(key,value).apply();
        }
    }

    public static String getResourceConfigString(String key){
        if (!TextUtils.isEmpty(key)){
            return App.Context.getSharedPreferences("resourceConfig", Context.MODE_PRIVATE).getString(key, "");
        }

        return "";
    }

    //2，===================================操作者缓存===================================================================
    public static void putString(String key, String value){
        // Unlike putConfigString, empty values are written here. UserManager keeps the serialized
        // user under "userKeyMsg" in this file.
        if (!TextUtils.isEmpty(key)){
            SharedPreferences.Editor editor = App.Context.getSharedPreferences("userMsg", Context.MODE_PRIVATE).edit();
            editor.putString(key,value);
            editor.apply();
        }
    }

    public static String getString(String key){
        if (!TextUtils.isEmpty(key)){
            return  App.Context.getSharedPreferences("userMsg", Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    public static boolean getBoolean(String key) {
        if(!TextUtils.isEmpty(key)){
            return App.Context.getSharedPreferences("userMsg", Context.MODE_PRIVATE).getBoolean(key, false);
        }
        return false;
    }

    //3.===================================用户缓存===================================================================
    public static void putUserInt(String key, int value){
        // Writes go only to the logged-in user's file, so user id "42" writes to "42userConfig".
        // Without a login the value is silently dropped.
        if (!TextUtils.isEmpty(key)){
            // isLogin is checked first and guarantees a non-null bean, so getUserBean won't take
            // its branch that opens the login screen.
            if (UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
                SharedPreferences.Editor editor = App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).edit();
                editor.putInt(key,value);
                editor.apply();
            }
        }
    }

    public static String getUserString(String key){
        if (!TextUtils.isEmpty(key) && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
            return  App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    public static void putUserString(String key, String value){
        // Empty values are skipped here as well; removeUserString is the way to clear a per-user
        // string.
        if (!TextUtils.isEmpty(key) && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId()) && !TextUtils.isEmpty(value)){
            SharedPreferences.Editor editor = App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).edit();
            editor.putString(key,value);
            editor.apply();
        }
    }

    public static int getUserInt(String key, int def){
        if (!TextUtils.isEmpty(key)  && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
            return  App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).getInt(key, def);
        }
        return def;
    }

    public static void putUserBoolean(String key,boolean value){
        if (!TextUtils.isEmpty(key) && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
            SharedPreferences.Editor editor = App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key,value);
            editor.apply();
        }
    }

    /**
     * Each user has a separate file, so a flag set by one account reads as defaultFlag for
     * another; UserManager stores its first-login flag here.
     */
    public static boolean getUserBoolean(String key,boolean defaultFlag){
        if (!TextUtils.isEmpty(key) && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
            return  App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).getBoolean(key, defaultFlag);
        }
        return defaultFlag;
    }

    public static void removeUserString(String key){
        // Removes the key only from the current user's file; other users' files keep their copies.
        if (!TextUtils.isEmpty(key) && UserManager.getInstance().isLogin() && ! TextUtils.isEmpty(UserManager.getInstance().getUserBean().getUserId())){
            SharedPreferences.Editor editor = App.Context.getSharedPreferences(UserManager.getInstance().getUserBean().getUserId() + "userConfig", Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.apply();
        }
    }

    //4.===================================工具===================================================================
    public static void clearUserMsg(){
        // Only the "userMsg" file is emptied, so the config files and per-user files survive;
        // UserManager.loginOut calls this, which leaves per-user flags intact across logout.
        App.Context.getSharedPreferences("userMsg", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
