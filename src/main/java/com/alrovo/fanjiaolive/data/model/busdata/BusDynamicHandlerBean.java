/*
 * Event naming one item by id and list position plus an action code from the constants below; the
 * codes are plain ints, so any int can be passed.
 */
package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * 动态操作的Bus
 */

public class BusDynamicHandlerBean {

    public static final int HANDLER_DEL = -1;

    public static final int HANDLER_CANCEL_PRAISE = 1;

    public static final int HANDLER_PRAISE = 2;

    public static final int HANDLER_ATTENTION = 3;

    public static final int HANDLER_CANCEL_ATTENTION = 4;

    public String dynamicId;
    public int listIndex;
    public int handlerType;

    public BusDynamicHandlerBean(String dynamicId, int listIndex, int handlerType) {
        this.dynamicId = dynamicId;
        this.listIndex = listIndex;
        this.handlerType = handlerType;
    }
}
