/*
 * Extends UserBean with the time a user was added to the blacklist and the end of the restriction,
 * both as raw JSON strings.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/*
黑名单用户
* */
public class BlackListBean extends UserBean {
    @SerializedName("addtime")
    private String addTime;//加入时间
    @SerializedName("endtime")
    private String endTime;//限制时间

    public String getAddTime() {
        return addTime;
    }

    public String getEndTime() {
        return endTime;
    }


}
