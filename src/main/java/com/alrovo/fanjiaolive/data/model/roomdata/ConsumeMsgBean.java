package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * Room message "upuserprice": the current user's balance after spending in the room.
 */
public class ConsumeMsgBean {

    @SerializedName("balance")
    private String balance;

    public String getBalance() {
        return balance;
    }
}
