/*
 * A Glide cache Key whose identity is a version string picked from the resource url, so cached
 * images in one resource group stop matching once that group's version changes. init copies the
 * versions from AppResourceManager into static fields, and the constructor reads those fields.
 * Signatures built before init, or for a group whose bean is missing, carry "1.0". equals,
 * hashCode and updateDiskCacheKey depend only on mVersion, so urls from different groups with the
 * same version produce equal keys.
 */
package com.alrovo.fanjiaolive.utils;

import com.bumptech.glide.load.Key;
import com.alrovo.fanjiaolive.data.model.AppResourceBean;

import java.security.MessageDigest;

public class ResourceVersionSignature implements Key {

    private String mVersion = "1.0";

    /**
     * These statics are shared by every instance; init has to run before signatures are built for
     * the fetched versions to take effect.
     */
    private static String VERSION_GRADE = "1.0";
    private static String VERSION_GUARD = "1.0";
    private static String VERSION_FANS = "1.0";
    private static String VERSION_NOBILITY = "1.0";
    private static String VERSION_ADMIN = "1.0";
    private static String VERSION_FANS_MEDAL = "1.0";

    public static void init(){
        AppResourceBean gradeResourceBean = AppResourceManager.getResourceBean("gradeResource");
        AppResourceBean guardResourceBean = AppResourceManager.getResourceBean("guardResource");
        AppResourceBean fansResourceBean = AppResourceManager.getResourceBean("fansResource");
        AppResourceBean nobilityResourceBean = AppResourceManager.getResourceBean("nobilityResource");
        AppResourceBean adminResourceBean = AppResourceManager.getResourceBean("adminResource");
        AppResourceBean fansMedalResourceBean = AppResourceManager.getResourceBean("fansMedalResource");

        if(gradeResourceBean != null)VERSION_GRADE = gradeResourceBean.getVersion();
        if(guardResourceBean != null)VERSION_GUARD = guardResourceBean.getVersion();
        if(fansResourceBean != null)VERSION_FANS = fansResourceBean.getVersion();
        if(nobilityResourceBean != null)VERSION_NOBILITY = nobilityResourceBean.getVersion();
        if(adminResourceBean != null)VERSION_ADMIN = adminResourceBean.getVersion();
        if(fansMedalResourceBean != null)VERSION_FANS_MEDAL = fansMedalResourceBean.getVersion();
    }

    /**
     * Picks the version by a keyword contained in the resource url
     */
    public ResourceVersionSignature(String url) {

        // Checks run in this order and the first match wins, so a url containing both "grade" and
        // "medal" gets the grade version. A url with none of the keywords keeps "1.0".
        if(url.contains("grade")){
            this.mVersion = VERSION_GRADE;
        }else if(url.contains("guard")){
            this.mVersion = VERSION_GUARD;
        }else if(url.contains("admin")){
            this.mVersion = VERSION_ADMIN;
        }else if(url.contains("fav")){
            this.mVersion = VERSION_FANS;
        }else if(url.contains("guizhu")){
            this.mVersion = VERSION_NOBILITY;
        }else if(url.contains("medal")){
            this.mVersion = VERSION_FANS_MEDAL;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceVersionSignature) {
            ResourceVersionSignature other = (ResourceVersionSignature) o;
            // Only the version is compared, so two signatures for different groups that both sit
            // at "1.0" are equal.
            return this.mVersion.equals(other.mVersion);
        }
        return false;
    }


    @Override
    public int hashCode() {
        return mVersion.hashCode();
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // CHARSET is Glide's Key constant (UTF-8); only the version bytes enter the disk cache
        // digest, and bumping a group's version changes the cache key for that group's images.
        messageDigest.update(mVersion.getBytes(CHARSET));
    }
}
