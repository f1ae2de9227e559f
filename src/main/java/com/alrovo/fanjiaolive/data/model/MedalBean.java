/*
 * Generic Gson wrapper for one medal section: an IconBean with local and network icon paths plus a
 * list of T items, with T fixed by the type of the field that declares it.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedalBean<T> {
    @SerializedName("icon")
    private IconBean iconBean;
    @SerializedName("list")
    private List<T> medalBeans;

    public IconBean getIconBean() {
        return iconBean;
    }

    public List<T> getMedalBeans() {
        return medalBeans;
    }

    public static class IconBean {
        /**
         * Gson fills this from either "medal_icon" or "bg", so both response shapes map to the
         * same field; serialization writes "medal_icon".
         */
        @SerializedName(value = "medal_icon", alternate = {"bg"})
        private String medalIconPath;
        @SerializedName(value = "network_medal_icon", alternate = {"network_bg"})
        private String networkMedalIconUrl;

        public String getMedalIconPath() {
            return medalIconPath;
        }

        public void setMedalIconPath(String medalIconPath) {
            this.medalIconPath = medalIconPath;
        }

        public String getNetworkMedalIconUrl() {
            return networkMedalIconUrl;
        }

        public void setNetworkMedalIconUrl(String networkMedalIconUrl) {
            this.networkMedalIconUrl = networkMedalIconUrl;
        }

    }
}
