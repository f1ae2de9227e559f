package com.alrovo.fanjiaolive.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

/**
 * The user fields every user-like reply shares (profiles, anchors, fans, lists). Subclasses add
 * their own keys, so no key here may repeat one of theirs. Getters with fallbacks return display
 * text; getRealSign returns the raw signature.
 */
public class UserBean implements Parcelable {

    @SerializedName("userid")
    private String userId;
    @SerializedName("nickname")
    private String name;
    @SerializedName("avatar")
    private String headImg;
    /* "1" 男，"0" 女 (the profile editor sends these) */
    @SerializedName("gender")
    private String gender;
    @SerializedName("age")
    private String age;
    /* 个性签名 */
    @SerializedName("gxqm")
    private String sign;
    /* 财富等级图标路径 */
    @SerializedName("level")
    private String grade;
    /* 主播等级图标路径 */
    @SerializedName("achorlevel")
    private String anchorGrade;
    /* 贵族图标路径，"0" 或空表示不是贵族 */
    @SerializedName("guizhu")
    private String nobility;
    /* 用户号，也是直播间房间号 */
    @SerializedName(value = "usernumber", alternate = {"roomnumber"})
    private String roomNumber;
    /* 守护图标路径 */
    @SerializedName("guard")
    private String guard;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * "1" reads as boy and "0" as girl; anything else, empty included, as secrecy.
     */
    public String getGenderString() {
        if (TextUtils.equals(gender, "1")) {
            return GetResourceUtil.getString(R.string.boy);
        } else if (TextUtils.equals(gender, "0")) {
            return GetResourceUtil.getString(R.string.girl);
        }
        return GetResourceUtil.getString(R.string.secrecy);
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * An empty signature shows the default_sign text; use getRealSign for the stored value.
     */
    public String getSign() {
        if (TextUtils.isEmpty(sign)) {
            return GetResourceUtil.getString(R.string.default_sign);
        }
        return sign;
    }

    public String getRealSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGrade() {
        return grade;
    }

    public String getAnchorGrade() {
        return anchorGrade;
    }

    public String getNobility() {
        return nobility;
    }

    /**
     * Null, empty and "0" mean no nobility; any other value, such as an icon path, counts.
     */
    public boolean isNobility() {
        return !TextUtils.isEmpty(nobility) && !nobility.equals("0");
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getGuard() {
        return guard;
    }

    public UserBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Subclasses call this first and then read
     * their own fields.
     */
    protected UserBean(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.headImg = in.readString();
        this.gender = in.readString();
        this.age = in.readString();
        this.sign = in.readString();
        this.grade = in.readString();
        this.anchorGrade = in.readString();
        this.nobility = in.readString();
        this.roomNumber = in.readString();
        this.guard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.headImg);
        dest.writeString(this.gender);
        dest.writeString(this.age);
        dest.writeString(this.sign);
        dest.writeString(this.grade);
        dest.writeString(this.anchorGrade);
        dest.writeString(this.nobility);
        dest.writeString(this.roomNumber);
        dest.writeString(this.guard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
