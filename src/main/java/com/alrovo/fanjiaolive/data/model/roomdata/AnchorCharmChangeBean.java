/*
 * Holds a room's updated charm value, read from the "roomnumber" and "ponit" JSON keys and exposed
 * as read-only strings.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

public class AnchorCharmChangeBean {
    @SerializedName("roomnumber")
    private String roomNumber;
    @SerializedName("ponit")
    private String charmValue;

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getCharmValue() {
        return charmValue;
    }
}
