/*
 * Signed-in user's profile model that extends HomeUserBean with account, binding, identity and
 * count fields read by Gson. Most getters substitute a fallback for empty values, "0" for counts
 * and balance, "1" for the grade and string resources for birthday, emotion, job and review state,
 * while the getReal methods hand back the raw value. Identity and review codes are interpreted
 * here, the income and promotion links are built by appending the inherited user id, and
 * feeDeduction rewrites the balance string in place after a payment.
 */
package com.alrovo.fanjiaolive.data.model;

import android.text.TextUtils;

import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.livebroadcast.qitulive.R;

import java.text.DecimalFormat;

public class PersonalBean extends HomeUserBean {
    /* 身份，用户 */
    public static final String IDENTITY_USER = "0";
    /* 身份，主播，上线 */
    public static final String IDENTITY_ANCHOR_ONLINE = "1";
    /* 身份，主播，下线 */
    public static final String IDENTITY_ANCHOR_OFFLINE = "2";

    @SerializedName("mobile")
    private String phone;
    @SerializedName("bindwechat")
    private String bindWechat;
    @SerializedName("weixin_nickname")
    private String wechatName;
    @SerializedName("bindphone")
    private String bindPhone;
    private String token;
    private String birthday;
    @SerializedName("live_photo_num")
    private String dynamicCount;
    private String balance;
    /**
     * Compared with the IDENTITY constants in isAnchor; any value other than "1" or "2" counts as
     * non-anchor.
     */
    @SerializedName("isachor")
    private String identity;
    /**
     * Review code read by getAuthenticationState, where "1", "2" and "3" each have their own text.
     */
    @SerializedName("applysign_pass")
    private String identityAuthentication;
    @SerializedName("levelstr")
    private String gradeName;
    @SerializedName("emotion")
    private String emotion;
    @SerializedName("job")
    private String job;
    @SerializedName("fan_num")
    private String fanFollowMe;
    @SerializedName("bei_love_num")
    private String fanGroup;
    @SerializedName("cost")
    private String contribution;
    @SerializedName("love_num")
    private String attentionCount;
    @SerializedName("info_phone")
    private String servicePhone;
    @SerializedName("turntable_show")
    private String isShowTurntable;
    @SerializedName("sign")
    private IMLoginBean imSignBean;
    @SerializedName("tgurl")
    private String myGeneralize;
    @SerializedName("shouyi")
    private String myIncome;

    /**
     * TextUtils.equals handles null, so a missing flag gives false; only "1" shows the turntable.
     */
    public boolean isShowTurntable() {
        return TextUtils.equals("1", isShowTurntable);
    }

    public IMLoginBean getImSignBean() {
        return imSignBean;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindWechat(String bindWechat) {
        this.bindWechat = bindWechat;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindWechat() {
        return bindWechat;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechatName() {
        return wechatName;
    }

    /**
     * Appends the inherited user id as a uid query parameter: "p" with user id 42 becomes
     * "p?uid=42". Null or empty is returned unchanged.
     */
    public String getMyIncome() {
        if (!TextUtils.isEmpty(myIncome))
            return myIncome + "?uid=" + getUserId();
        return myIncome;
    }

    /**
     * Appends the user id with no separator, so "r=" with user id 42 gives "r=42"; null or empty
     * is returned unchanged.
     */
    public String getMyGeneralize() {
        if (!TextUtils.isEmpty(myGeneralize))
            return myGeneralize + getUserId();
        return myGeneralize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Empty falls back to R.string.default_birthday; getRealBirthday returns the stored value,
     * which may be null.
     */
    public String getBirthday() {
        if (TextUtils.isEmpty(birthday)) {
            return GetResourceUtil.getString(R.string.default_birthday);
        }
        return birthday;
    }

    public String getRealBirthday() {
        return birthday;
    }

    public String getDynamicCount() {
        if (TextUtils.isEmpty(dynamicCount)) {
            return "0";
        }
        return dynamicCount;
    }

    public String getBalance() {
        if (TextUtils.isEmpty(balance)) {
            return "0";
        }
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIdentityAuthentication() {
        return identityAuthentication;
    }

    public void setIdentityAuthentication(String identityAuthentication) {
        this.identityAuthentication = identityAuthentication;
    }

    public String getAttentionCount() {
        if (TextUtils.isEmpty(attentionCount)) {
            return "0";
        }
        return attentionCount;
    }

    public String getEmotion() {
        if (TextUtils.isEmpty(emotion)) {
            return GetResourceUtil.getString(R.string.secrecy);
        }
        return emotion;
    }

    public String getRealEmotion() {
        return emotion;
    }

    public String getJob() {
        if (TextUtils.isEmpty(job)) {
            return GetResourceUtil.getString(R.string.secrecy);
        }
        return job;
    }

    public String getRealJob() {
        return job;
    }

    /**
     * An empty level string reads back as "1".
     */
    public String getGradeName() {
        if (TextUtils.isEmpty(gradeName)) {
            return "1";
        }
        return gradeName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Subtracts fee from balance as doubles, clamps the result at 0 and writes it back with no
     * grouping and at most 11 fraction digits: "100" minus "30.5" gives "69.5", minus "120" gives
     * "0". Either value empty leaves balance unchanged, and non-numeric text throws
     * NumberFormatException from Double.parseDouble.
     */
    public void feeDeduction(String fee) {

        if (TextUtils.isEmpty(fee) || TextUtils.isEmpty(balance)) {
            return;
        }

        Double money = Double.parseDouble(balance) - Double.parseDouble(fee);

        if (money < 0) {
            money = (double) 0;
        }
        // The optional-digit pattern drops trailing zeros, so 70.0 formats as "70".
        DecimalFormat df = new DecimalFormat("###################.###########");
        balance = df.format(money);
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /**
     * True for IDENTITY_ANCHOR_ONLINE or IDENTITY_ANCHOR_OFFLINE; IDENTITY_USER, null, empty and
     * unknown codes give false.
     */
    public boolean isAnchor() {
        if (TextUtils.isEmpty(identity)) {
            return false;
        }

        if (identity.equals(IDENTITY_ANCHOR_OFFLINE) || identity.equals(IDENTITY_ANCHOR_ONLINE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the review code to text: "2" gives under_review, "1" no_pass, "3" pass_review; null,
     * empty or any other code gives go_review.
     */
    public String getAuthenticationState() {
        if (TextUtils.isEmpty(identityAuthentication)) {
            return GetResourceUtil.getString(R.string.go_review);
        }

        if (identityAuthentication.equals("2")) {
            return GetResourceUtil.getString(R.string.under_review);
        } else if (identityAuthentication.equals("1")) {
            return GetResourceUtil.getString(R.string.no_pass);
        } else if (identityAuthentication.equals("3")) {
            return GetResourceUtil.getString(R.string.pass_review);
        }
        return GetResourceUtil.getString(R.string.go_review);
    }

    /**
     * The contribution, fan and follower counts all return "0" when empty, like the balance and
     * attention count.
     */
    public String getContribution() {
        if (TextUtils.isEmpty(contribution)) {
            return "0";
        }
        return contribution;
    }

    public String getFanGroup() {
        if (TextUtils.isEmpty(fanGroup)) {
            return "0";
        }
        return fanGroup;
    }

    public String getFanFollowMe() {
        if (TextUtils.isEmpty(fanFollowMe)) {
            return "0";
        }
        return fanFollowMe;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
