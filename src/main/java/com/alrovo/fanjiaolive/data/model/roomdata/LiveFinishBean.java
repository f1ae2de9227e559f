/*
 * Holds the fans and charm gained in a finished live session.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LiveFinishBean {
    @SerializedName("favnum")
    private String addFansNumber;//增加的粉丝数
    @SerializedName("point")
    private String addCharmNumber;//增加的魅力值

    public String getAddFansNumber() {
        // Null or empty maps to "0", e.g. a missing "favnum" yields "0", so callers never get
        // null; getAddCharmNumber does the same.
        if (TextUtils.isEmpty(addFansNumber)) {
            return "0";
        }
        return addFansNumber;
    }

    public String getAddCharmNumber() {
        if (TextUtils.isEmpty(addCharmNumber)) {
            return "0";
        }
        return addCharmNumber;
    }
}
