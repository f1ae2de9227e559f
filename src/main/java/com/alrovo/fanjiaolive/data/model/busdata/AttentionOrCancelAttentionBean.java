/*
 * Event object carrying a follow state as a string, fixed at construction since there is no
 * setter.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

public class AttentionOrCancelAttentionBean {
    private String isAttention;

    public String getIsAttention() {
        return isAttention;
    }

    public AttentionOrCancelAttentionBean(String isAttention) {
        this.isAttention = isAttention;
    }
}
