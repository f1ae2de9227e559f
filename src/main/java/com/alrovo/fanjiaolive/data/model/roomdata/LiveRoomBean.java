/*
 * Holds the JSON reply for entering a live room, filled by Gson through the @SerializedName keys.
 * Top-level fields carry the status, message, video address, store flag and URL, PK switch and
 * show id. Nested objects hold the danmu prices, the userinfo block (UserInfo, a UserBean
 * subclass) and the sign block (RoomServiceBean). Two getters derive their result instead of
 * returning a field as is: isHaveStore() combines two fields and getIsOpenPk() supplies a default.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

/**
 * 自己进入房间初信息
 */
public class LiveRoomBean {
    /**
     * These two have no annotation, so Gson reads them from the JSON keys named exactly status and
     * msg; renaming them changes parsing, while other fields can be renamed freely as long as the
     * annotation string stays.
     */
    private String status;
    private String msg;
    @SerializedName("videoadress")
    private String videoAddress;
    @SerializedName("pass")
    private String psw;
    @SerializedName("shoping")
    private String isHaveStore;//1 商店   0  无
    @SerializedName("shopingurl")
    private String storeUrl;
    @SerializedName("isopenpk")
    private String isOpenPk;//0 不开 1 开
    @SerializedName("showid")
    private String showId;

    @SerializedName("danmu")
    private BarragePriceBean barragePriceBean;

    public BarragePriceBean getBarragePriceBean() {
        return barragePriceBean;
    }

    public boolean isHaveStore() {
        // True only when the flag is exactly "1" and storeUrl is non-empty; for example flag "1"
        // with an empty URL gives false, and a null flag stops at isEmpty before equals is
        // reached.
        return !TextUtils.isEmpty(isHaveStore) && isHaveStore.equals("1") && !TextUtils.isEmpty(storeUrl);
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getIsOpenPk() {
        // A missing or empty value is returned as "1", so absent data reads the same as PK turned
        // on, and setIsOpenPk(null) also yields "1".
        if (TextUtils.isEmpty(isOpenPk)) {
            return "1";
        }
        return isOpenPk;
    }

    public void setIsOpenPk(String isOpenPk) {
        this.isOpenPk = isOpenPk;
    }

    /**
     * Declared after the methods but parsed the same way; it stays null when the userinfo key is
     * absent.
     */
    @SerializedName("userinfo")
    private UserInfo userInfo;
    @SerializedName("sign")
    private RoomServiceBean signBean;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public void setVideoAddress(String videoAddress) {
        this.videoAddress = videoAddress;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RoomServiceBean getSignBean() {
        return signBean;
    }

    /**
     * Adds room counters to the inherited user fields, each kept as the text received.
     */
    public static class UserInfo extends UserBean {
        @SerializedName("viewernum")
        private String watchNumber;
        @SerializedName("point")
        private String todayCharmValue;
        @SerializedName("heat")
        private String heat;
        @SerializedName("guardnum")
        private String guard;

        public void setGuard(String guard) {
            this.guard = guard;
        }

        /**
         * Overrides the UserBean getter so the result comes from this class's guardnum field.
         */
        @Override
        public String getGuard() {
            return guard;
        }

        public String getHeat() {
            return heat;
        }

        /**
         * Passes the raw heat text, possibly null, to NumberFormatUtil.fixBaiwan and appends the
         * R.string.people resource.
         */
        public String getHeatText() {
            return NumberFormatUtil.fixBaiwan(heat) + GetResourceUtil.getString(R.string.people);
        }

        public void setHeat(String heat) {
            this.heat = heat;
        }

        public String getWatchNumber() {
            return watchNumber;
        }

        public void setWatchNumber(String watchNumber) {
            this.watchNumber = watchNumber;
        }

        public String getTodayCharmValue() {
            return todayCharmValue;
        }

        public void setTodayCharmValue(String todayCharmValue) {
            this.todayCharmValue = todayCharmValue;
        }
    }

    /**
     * Filled only by Gson from the sign object, since it has getters and no setters.
     */
    public static class RoomServiceBean {
        @SerializedName("userSig")
        private String userSign;
        @SerializedName("sdkAppID")
        private String sdkAppId;
        @SerializedName("userid")
        private String userId;
        @SerializedName("accType")
        private String accType;

        public String getUserSign() {
            return userSign;
        }

        public String getSdkAppId() {
            return sdkAppId;
        }

        public String getUserId() {
            return userId;
        }

        public String getAccType() {
            return accType;
        }
    }
}
