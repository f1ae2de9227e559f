package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusOpenBeautyPealBean：打开美颜面板的Bus
 */

public class BusOpenBeautyPealBean {
}
