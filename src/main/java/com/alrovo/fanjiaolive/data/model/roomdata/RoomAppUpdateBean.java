/*
 * Parses an update notice: the tip array becomes a list of message lines, and the android object
 * becomes an AppVersionBean with a download address, the newest version and the minimum version,
 * held as forceVersion.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomAppUpdateBean {
    @SerializedName("tip")
    private List<String> updateMsg;
    @SerializedName("android")
    private AppVersionBean versionBean;

    public List<String> getUpdateMsg() {
        return updateMsg;
    }

    public AppVersionBean getVersionBean() {
        return versionBean;
    }

    public static class AppVersionBean {
        /**
         * All three values are strings; this class does no version comparison.
         */
        @SerializedName("android_address")
        private String url;
        @SerializedName("android_version")
        private String newVersion;
        @SerializedName("android_version_min")
        private String forceVersion;

        public String getUrl() {
            return url;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getForceVersion() {
            return forceVersion;
        }
    }
}
