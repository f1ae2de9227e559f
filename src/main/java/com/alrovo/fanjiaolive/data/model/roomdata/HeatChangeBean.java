/*
 * Holds a room heat value; getHeat returns it passed through NumberFormatUtil.fixWanZn, not raw.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.alrovo.fanjiaolive.utils.NumberFormatUtil;

public class HeatChangeBean {

    private String heat;

    public String getHeat() {
        return NumberFormatUtil.fixWanZn(heat);
    }

}
