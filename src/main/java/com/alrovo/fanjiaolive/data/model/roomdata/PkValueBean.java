/*
 * Carries a PK score update as two parallel pairs: a points value and user id for the main side
 * (mainponit, mainuserid) and the same pair for the from side (fromponit, fromuserid). All four
 * are strings as received, so callers must parse the points before comparing or adding them.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.google.gson.annotations.SerializedName;

/**
 * pk工分变化
 */
public class PkValueBean {
    @SerializedName("mainponit")
    private String mainPonit;
    @SerializedName("fromponit")
    private String fromPonit;
    @SerializedName("mainuserid")
    private String mainUserId;
    @SerializedName("fromuserid")
    private String fromUserId;

    public String getMainPonit() {
        return mainPonit;
    }

    public void setMainPonit(String mainPonit) {
        this.mainPonit = mainPonit;
    }

    public String getFromPonit() {
        return fromPonit;
    }

    public void setFromPonit(String fromPonit) {
        this.fromPonit = fromPonit;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
}
