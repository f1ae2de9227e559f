/*
 * Holds a user's profile page data, which Gson fills from JSON on top of the fields inherited from
 * UserBean: counts, profile text, live status and a list of clips. Several text getters return a
 * string resource instead of empty text. Two boolean getters turn the string flags into yes/no
 * answers. The nested clip type can be written to and rebuilt from a Parcel.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class PersonalHomePageBean extends UserBean {
    /*关注数*/
    @SerializedName("lovenum")
    private String attentionNumber;
    /*粉丝数*/
    @SerializedName("favnum")
    private String fansNumber;
    /*生日*/
    @SerializedName("birthday")
    private String birthday;
    /*城市*/
    @SerializedName("province")
    private String location;
    /*贡献值*/
    @SerializedName(value = "totalcost")
    private String contributionValue;
    /*情感状态*/
    @SerializedName("emotion")
    private String emotion;
    /*守护标识*/
    @SerializedName("isguard")
    private String isGuard;
    /*个人描述==职业*/
    @SerializedName("job")
    private String job;
    /*封面或直播时候封面图*/
    @SerializedName(value = "showcover")
    private String showImg;
    /*魅力值*/
    @SerializedName(value = "totalpoint")
    private String charmValue;
    /*是否在直播 1：在直播 0：未直播*/
    @SerializedName(value = "isshow")
    private String isLiving;
    /*剪辑列表信息*/
    @SerializedName(value = "show_list")
    private List<showListBean> showList;
    /**
     * Raw anchor flag read from the "isachor" key; callers read it through isAnchor() rather than
     * directly.
     */
    @SerializedName(value = "isachor")
    private String isAnchor;
    @SerializedName("isfav")
    private String isAttention;//是否已关注

    public void setIsGuard(String isGuard) {
        this.isGuard = isGuard;
    }

    public String getIsGuard() {
        return isGuard;
    }

    public String getAttentionNumber() {
        return attentionNumber;
    }

    public String getFansNumber() {
        return fansNumber;
    }

    /**
     * A null or empty birthday falls back to the secrecy string resource, so callers get a
     * placeholder instead of blank text; getEmotion and getJob follow the same rule.
     */
    public String getBirthday() {
        return TextUtils.isEmpty(birthday) ? GetResourceUtil.getString(R.string.secrecy) : birthday;
    }

    /**
     * An unset province falls back to the mars string resource rather than the secrecy one used by
     * the other text getters.
     */
    public String getLocation() {
        return TextUtils.isEmpty(location) ? GetResourceUtil.getString(R.string.mars) : location;
    }

    public String getContributionValue() {
        return contributionValue;
    }

    public String getEmotion() {
        return TextUtils.isEmpty(emotion) ? GetResourceUtil.getString(R.string.secrecy) : emotion;
    }

    /**
     * Only the exact string "0" means not an anchor; null, empty or any other value such as "1" or
     * "2" returns true.
     */
    public boolean isAnchor() {
        return !TextUtils.equals("0", isAnchor);
    }

    public String getJob() {
        return TextUtils.isEmpty(job) ? GetResourceUtil.getString(R.string.secrecy) : job;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public String getIsLiving() {
        return isLiving;
    }

    /**
     * True only for the exact string "1"; "0", null or any other value counts as not live, which
     * is the opposite default from isAnchor().
     */
    public boolean isLiving() {
        return TextUtils.equals("1", isLiving);
    }

    public List<showListBean> getShowList() {
        return showList;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * One clip entry with its path and id; it implements Parcelable so instances can be written to
     * and rebuilt from a Parcel.
     */
    public static class showListBean implements Parcelable {
        private String path;
        private String id;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.id);
        }

        public showListBean() {
        }

        protected showListBean(Parcel in) {
            this.path = in.readString();
            this.id = in.readString();
        }

        /**
         * Factory the platform uses to rebuild clips from a Parcel; newArray only allocates,
         * leaving every slot null.
         */
        public static final Creator<showListBean> CREATOR = new Creator<showListBean>() {
            @Override
            public showListBean createFromParcel(Parcel source) {
                return new showListBean(source);
            }

            @Override
            public showListBean[] newArray(int size) {
                return new showListBean[size];
            }
        };
    }
}
