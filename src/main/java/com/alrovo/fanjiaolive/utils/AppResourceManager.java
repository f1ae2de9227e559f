/*
 * Decides which downloadable resource packages are out of date by comparing version records saved
 * on the device with the server's version listing. getResourceBean reads a saved record as a JSON
 * string through SpUtil and parses it with Gson. handlerTotalResource checks seven kinds in a
 * fixed order, gift first and then six kinds from the system resource bean. It queues an
 * AppResourceBean for each kind that is missing locally or older than the server copy. Each kind
 * sits in its own try block, so a bad version string or an absent server entry skips only that
 * kind, and the class keeps no state.
 */
package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.data.model.AppResourceBean;
import com.alrovo.fanjiaolive.data.model.GiftResourceBean;
import com.alrovo.fanjiaolive.data.model.SysResourceBean;
import com.alrovo.fanjiaolive.data.model.TotalResourceBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 资源管理类
 */
public class AppResourceManager {

    private AppResourceManager() {

    }

    /**
     * Returns a new instance on each call rather than a shared one; because the class has no
     * fields, every instance behaves the same.
     */
    public static AppResourceManager getInstance() {
        return new AppResourceManager();
    }


    /**
     *
     * @param totalResourceBean 服务器端的资源文件version,url, 需要与本地对比
     * @return 需要下载的资源列表
     */
    public ArrayList<AppResourceBean> handlerTotalResource(TotalResourceBean totalResourceBean) {

        // Null input yields this empty list, never null, so callers can iterate the result
        // directly.
        ArrayList<AppResourceBean> appResourceBeanArrayList = new ArrayList<>();

        if (totalResourceBean == null) {
            return appResourceBeanArrayList;
        }

        // Null here means no record was saved or the saved JSON could not be parsed; either way
        // the short-circuit below queues the package without parsing any version.
        AppResourceBean localGiftResource = AppResourceManager.getResourceBean(Constant.SP_KEY_GOODS);
        // Catches NumberFormatException from a non-numeric version and NullPointerException when
        // the server gift entry or its version is absent; the gift package is then skipped and the
        // system kinds are still checked.
        try {
            //如果本地没有下载过资源  || 线上版本 大于本地版本
            if (localGiftResource == null || Float.parseFloat(localGiftResource.getVersion()) < Float.parseFloat(totalResourceBean.getGiftResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                GiftResourceBean giftResourceBean = totalResourceBean.getGiftResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_GIFT_NAME);
                //资源url
                appResourceBean.setUrl(giftResourceBean.getUrl());
                //标识对比版本
                appResourceBean.setVersion(giftResourceBean.getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_GOODS);
                //给出礼物的父目录,用于得到资源文件的存放的根节点,方便制定资源存放的位置
                appResourceBean.setParentFile(Constant.SP_KEY_GOODS);
                // The gift entry is the only one given a parent folder name; the six system
                // entries leave it unset.
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Read once outside any try block; if the server sent no system section this is null, each
        // getter call on it below throws inside its own try, and all six system kinds are skipped
        // while a queued gift entry is kept.
        SysResourceBean sysResourceBean = totalResourceBean.getSysResourceBean();
        // Same rule as the gift check; the entry carries the server's URL and version together
        // with the key its local record was looked up under.
        AppResourceBean localGradeResource = AppResourceManager.getResourceBean(Constant.SP_KEY_GRADE);
        try {
            if (localGradeResource == null || Float.parseFloat(localGradeResource.getVersion()) < Float.parseFloat(sysResourceBean.getGradeResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_GRADE_NAME);
                appResourceBean.setUrl(sysResourceBean.getGradeResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getGradeResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_GRADE);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The guard, fans, nobility, admin and fans-medal checks repeat the grade pattern; keep
        // each block's zip name, server getter and key matched, since the key passed to
        // getResourceBean decides which saved record is compared.
        AppResourceBean localGuardResource = AppResourceManager.getResourceBean(Constant.SP_KEY_GUARD);
        try {
            if (localGuardResource == null || Float.parseFloat(localGuardResource.getVersion()) < Float.parseFloat(sysResourceBean.getGuardResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_GUARD_NAME);
                appResourceBean.setUrl(sysResourceBean.getGuardResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getGuardResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_GUARD);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppResourceBean localFansResource = AppResourceManager.getResourceBean(Constant.SP_KEY_FANS);
        try {
            if (localFansResource == null || Float.parseFloat(localFansResource.getVersion()) < Float.parseFloat(sysResourceBean.getFansResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_FANS_NAME);
                appResourceBean.setUrl(sysResourceBean.getFansResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getFansResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_FANS);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppResourceBean localNobilityResource = AppResourceManager.getResourceBean(Constant.SP_KEY_NOBILITY);
        try {
            if (localNobilityResource == null || Float.parseFloat(localNobilityResource.getVersion()) < Float.parseFloat(sysResourceBean.getNobilityResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_NOBILITY_NAME);
                appResourceBean.setUrl(sysResourceBean.getNobilityResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getNobilityResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_NOBILITY);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppResourceBean localAdminResource = AppResourceManager.getResourceBean(Constant.SP_KEY_ADMIN);
        try {
            if (localAdminResource == null || Float.parseFloat(localAdminResource.getVersion()) < Float.parseFloat(sysResourceBean.getAdminResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_ADMIN_NAME);
                appResourceBean.setUrl(sysResourceBean.getAdminResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getAdminResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_ADMIN);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppResourceBean localFansMedalResource = AppResourceManager.getResourceBean(Constant.SP_KEY_FANS_MEDAL);
        try {
            if (localFansMedalResource == null || Float.parseFloat(localFansMedalResource.getVersion()) < Float.parseFloat(sysResourceBean.getFansMedalResourceBean().getVersion())) {
                AppResourceBean appResourceBean = new AppResourceBean();
                //自定义资源文件名称
                appResourceBean.setFileName(Constant.FILE_FANS_MEDAL_NAME);
                appResourceBean.setUrl(sysResourceBean.getFansMedalResourceBean().getUrl());
                appResourceBean.setVersion(sysResourceBean.getFansMedalResourceBean().getVersion());
                //用于写入SP
                appResourceBean.setResourceName(Constant.SP_KEY_FANS_MEDAL);
                appResourceBeanArrayList.add(appResourceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries keep check order (gift, grade, guard, fans, nobility, admin, fans medal) and
        // hold outdated kinds only; the list is empty when everything is current.
        return appResourceBeanArrayList;
    }

    /**
     * Returns the saved record for the given key, or null when nothing is stored, the string is
     * empty, or Gson fails to parse it; the parse error is printed, not thrown.
     */
    public static AppResourceBean getResourceBean(String name) {
        String json = SpUtil.getConfigString(name);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, AppResourceBean.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
