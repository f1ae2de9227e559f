package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * Room message "upuser": one field of the current user's room data changed. key is the field's
 * JSON key, value its new value.
 */
public class UserMsgChangeBean {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
