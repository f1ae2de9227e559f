package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * @BusOpenStickerPealBean：打开贴纸面板的Bus
 */

public class BusOpenStickerPealBean {
}
