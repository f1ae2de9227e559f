/*
 * Models one user post: author details, text, images or a video, dates, praise and comment counts,
 * and the users who praised it. Gson fills it from the JSON keys in each @SerializedName, and it
 * travels between components as a Parcelable. Besides getters, setIsPraise, addPraiseCount and
 * setIsFans let callers change the praise and follow state in place. Several getters supply "0" or
 * false when a field is missing. The twenty-two values are parceled positionally, so writeToParcel
 * and the Parcel constructor must list them in the same order with matching string, list and
 * typed-list calls.
 */
package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
动态
* */
public class DynamicBean implements Parcelable {
    @SerializedName("photoid")
    private String dynamicId;//动态id
    @SerializedName("userid")
    private String userId;//用户id
    private String gender;
    @SerializedName("guizhu")
    private String nobility;//用户贵族等级
    @SerializedName("province")
    private String location;//地址 省
    @SerializedName("usernumber")
    private String userNumber;//用户号
    @SerializedName("nickname")
    private String nickName;//昵称
    @SerializedName("avatar")
    private String headImg;//头像
    @SerializedName("isvideo")
    private String isVideo;//是否是视频 1 是
    @SerializedName("video_address")
    private String videoAddress;//视频地址
    @SerializedName("zancount")
    private String praiseCount;//点赞数
    @SerializedName("commentcount")
    private String commentCount;//评论数
    @SerializedName("title")
    private String content;//动态内容
    @SerializedName("addtime")
    private String time;//发布时间
    @SerializedName("is_zan")
    private String isPraise;//是否已点赞
    @SerializedName("isfav")
    private String isFans;//是否已关注 1是
    private String age;
    /**
     * imgs and imgs_thumb carry no annotation, so Gson binds them by these exact field names.
     */
    private List<String> imgs;//动态的所有图片（非缩略图）
    private List<String> imgs_thumb;//文件缩略图

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    /**
     * month and day arrive as separate strings, alongside the full "addtime" text kept in time.
     */
    @SerializedName("month")
    private String month;
    @SerializedName("day")
    private String day;

    public List<UserBean> getPraiseUserList() {
        return praiseUserList;
    }

    /**
     * Each entry is parsed as a UserBean and parceled with UserBean.CREATOR.
     */
    @SerializedName("zanlist")
    private List<UserBean> praiseUserList;//已经点赞的用户

    public String getDynamicId() {
        return dynamicId;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Adds one to the stored count string in place, so "12" becomes "13". A null or empty count is
     * left alone. A value Integer.parseInt rejects, such as "1.2k", throws NumberFormatException,
     * which is caught and printed, leaving the count unchanged. This method does not touch
     * isPraise; call setIsPraise separately.
     */
    public void addPraiseCount() {
        if (!TextUtils.isEmpty(praiseCount)) {
            try {
                praiseCount = String.valueOf(Integer.parseInt(praiseCount) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    /**
     * True only when isFans is exactly "1"; null or empty short-circuits before equals.
     */
    public boolean isAttention() {
        return !(TextUtils.isEmpty(isFans)) && isFans.equals("1");
    }

    /**
     * Falls back to "0" for a null or empty id, so callers always get a non-empty string.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId))
            return "0";
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getNobility() {
        return nobility;
    }

    public String getLocation() {
        return location;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIsVideo() {
        return isVideo;
    }

    /**
     * The boolean view of the same field getIsVideo returns raw; only "1" counts.
     */
    public boolean isVideo() {
        return !(TextUtils.isEmpty(isVideo)) && isVideo.equals("1");
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Null or empty becomes "0", so callers can compare against "1" without a null check.
     */
    public String getIsPraise() {
        if (TextUtils.isEmpty(isPraise))
            return "0";
        return isPraise;
    }

    public String getAge() {
        return age;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<String> getImgs_thumb() {
        return imgs_thumb;
    }

    public DynamicBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dynamicId);
        dest.writeString(this.userId);
        dest.writeString(this.gender);
        dest.writeString(this.nobility);
        dest.writeString(this.location);
        dest.writeString(this.userNumber);
        dest.writeString(this.nickName);
        dest.writeString(this.headImg);
        dest.writeString(this.isVideo);
        dest.writeString(this.videoAddress);
        dest.writeString(this.praiseCount);
        dest.writeString(this.commentCount);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.isPraise);
        dest.writeString(this.isFans);
        dest.writeString(this.age);
        // Null lists stay null: writeStringList marks them, and createStringArrayList returns null
        // on read.
        dest.writeStringList(this.imgs);
        dest.writeStringList(this.imgs_thumb);
        dest.writeString(this.month);
        dest.writeString(this.day);
        // The last write, matched by createTypedArrayList with UserBean.CREATOR at the end of the
        // constructor.
        dest.writeTypedList(this.praiseUserList);
    }

    protected DynamicBean(Parcel in) {
        this.dynamicId = in.readString();
        this.userId = in.readString();
        this.gender = in.readString();
        this.nobility = in.readString();
        this.location = in.readString();
        this.userNumber = in.readString();
        this.nickName = in.readString();
        this.headImg = in.readString();
        this.isVideo = in.readString();
        this.videoAddress = in.readString();
        this.praiseCount = in.readString();
        this.commentCount = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.isPraise = in.readString();
        this.isFans = in.readString();
        this.age = in.readString();
        this.imgs = in.createStringArrayList();
        this.imgs_thumb = in.createStringArrayList();
        this.month = in.readString();
        this.day = in.readString();
        this.praiseUserList = in.createTypedArrayList(UserBean.CREATOR);
    }

    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel source) {
            return new DynamicBean(source);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
