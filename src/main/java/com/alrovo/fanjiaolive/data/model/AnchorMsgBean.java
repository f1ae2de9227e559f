/*
 * Holds an anchor's profile and live-room data, parsed by Gson from the server keys named in each
 * @SerializedName, on top of the fields inherited from UserBean. It carries this data between
 * Android components as a Parcelable. Most members are plain accessors; a few boolean helpers turn
 * "1"-style string flags into booleans. writeToParcel and the Parcel constructor must stay in
 * lockstep: the superclass block comes first, then the same fifteen fields in the same order with
 * the same read and write types.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

/*
 * 主播信息
 * */
public class AnchorMsgBean extends UserBean {

    @SerializedName("totalpoint")
    private String charmValue;//魅力值（累计）
    @SerializedName("province")
    private String location;//地区
    /**
     * This is the only int field here, so both sides must use writeInt and readInt at its
     * position.
     */
    @SerializedName("viewernum")
    private int watchNumber;//观看人数
    @SerializedName("levelstr")
    private String gradeName;//等级名称
    @SerializedName("birthday")
    private String birthday;//生日
    @SerializedName("point")
    private String todayCharmValue;//魅力值（今日）
    /**
     * Kept as the raw string; setIsAttention lets callers update it locally without reparsing.
     */
    @SerializedName("islove")
    private String isAttention;//是否已经关注 1关注，其他没关注

    @SerializedName("videoadress")
    private String pullUrl;//视频地址

    @SerializedName("showid")
    private String showId;//直播标识

    /*
    个人资料
    * */
    private String heat;//热度

    @SerializedName("guardnum")
    private String guard;//守护数

    /**
     * Overrides the UserBean accessor so an anchor returns the value read from "guardnum" here.
     */
    @Override
    public String getGuard() {
        return guard;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    @SerializedName("fanprice")
    private String openFansGroupPrice;//开通粉丝团所需金额

    public String getOpenFansGroupPrice() {
        return openFansGroupPrice;
    }

    /*
    是否支持pc推流 ，1是支持推流
    * */
    @SerializedName("ispc")
    private String isPcPush;

    /**
     * TextUtils.equals is null-safe, so a missing "ispc" gives false; only the exact string "1"
     * counts as support.
     */
    public boolean isPcPush() {
        return TextUtils.equals(isPcPush, "1");
    }

    /**
     * Needs both the "1" flag and a non-empty URL. Flag "1" with storeUrl "" gives false, and flag
     * "1" with a URL gives true. A null flag stops at the isEmpty check before equals is called.
     */
    public boolean isHaveStore() {
        return !(TextUtils.isEmpty(isHaveStore)) && isHaveStore.equals("1") && !TextUtils.isEmpty(storeUrl);
    }

    @SerializedName("shoping")
    private String isHaveStore;//是否有商品橱窗（1为有）

    @SerializedName("shopingurl")
    private String storeUrl;//商品列表地址

    public String getStoreUrl() {
        return storeUrl;
    }

    /**
     * Appends the localized R.string.people suffix to the raw heat text, e.g. "1200" followed by
     * the suffix; setHeat stores the bare value.
     */
    public String getHeat() {
        return heat + GetResourceUtil.getString(R.string.people);
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getShowId() {
        return showId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public String getLocation() {
        return location;
    }

    public int getWatchNumber() {
        return watchNumber;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getTodayCharmValue() {
        return todayCharmValue;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public void setTodayCharmValue(String todayCharmValue) {
        this.todayCharmValue = todayCharmValue;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, and the constructor calls super(in) first for the
        // same reason, so the reads below start at the right offset.
        super.writeToParcel(dest, flags);
        dest.writeString(this.charmValue);
        dest.writeString(this.location);
        dest.writeInt(this.watchNumber);
        dest.writeString(this.gradeName);
        dest.writeString(this.birthday);
        dest.writeString(this.todayCharmValue);
        dest.writeString(this.isAttention);
        dest.writeString(this.pullUrl);
        dest.writeString(this.showId);
        dest.writeString(this.heat);
        dest.writeString(this.isHaveStore);
        dest.writeString(this.storeUrl);
        dest.writeString(this.isPcPush);
        dest.writeString(this.openFansGroupPrice);
        dest.writeString(this.guard);
    }

    public AnchorMsgBean() {
    }

    /**
     * Reads back in exactly the write order; a new field must be appended at the same position on
     * both sides.
     */
    protected AnchorMsgBean(Parcel in) {
        super(in);
        this.charmValue = in.readString();
        this.location = in.readString();
        this.watchNumber = in.readInt();
        this.gradeName = in.readString();
        this.birthday = in.readString();
        this.todayCharmValue = in.readString();
        this.isAttention = in.readString();
        this.pullUrl = in.readString();
        this.showId = in.readString();
        this.heat = in.readString();
        this.isHaveStore = in.readString();
        this.storeUrl = in.readString();
        this.isPcPush = in.readString();
        this.openFansGroupPrice = in.readString();
        this.guard = in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so this returns 0.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<AnchorMsgBean> CREATOR = new Parcelable.Creator<AnchorMsgBean>() {
        @Override
        public AnchorMsgBean createFromParcel(Parcel source) {
            return new AnchorMsgBean(source);
        }

        @Override
        public AnchorMsgBean[] newArray(int size) {
            return new AnchorMsgBean[size];
        }
    };
}
