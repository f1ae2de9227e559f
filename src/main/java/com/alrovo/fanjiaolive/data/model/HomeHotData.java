/*
 * Gson model of the home hot page response: a banner list, a second list of the same BannerBean
 * type taken from "notice", and a nested HotData holding three HomeUserBean lists. There are no
 * setters, so the values come only from deserialization.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeHotData {
    @SerializedName("banner")
    private List<BannerBean> banners;
    @SerializedName("notice")
    private List<BannerBean> adBanners;
    @SerializedName("showlist")
    private HotData hotData;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public List<BannerBean> getAdBanners() {
        return adBanners;
    }

    public HotData getHotData() {
        return hotData;
    }

    /**
     * Groups the "tuilist", "zhoulist" and "hotlist" arrays; any of them is null when its key is
     * absent.
     */
    public static class HotData {
        @SerializedName("tuilist")
        private List<HomeUserBean> mixtureData;
        @SerializedName("zhoulist")
        private List<HomeUserBean> recommendData;
        @SerializedName("hotlist")
        private List<HomeUserBean> hotData;

        public List<HomeUserBean> getMixtureData() {
            return mixtureData;
        }

        public List<HomeUserBean> getRecommendData() {
            return recommendData;
        }


        public List<HomeUserBean> getHotData() {
            return hotData;
        }

    }
}
