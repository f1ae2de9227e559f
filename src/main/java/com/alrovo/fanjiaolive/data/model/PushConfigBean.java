/*
 * Holds the streaming setup for a broadcast as plain ints: the push source, the camera and the
 * resolution, each compared against the constants here.
 */
package com.alrovo.fanjiaolive.data.model;

/**
 * A new instance starts with the front camera and high quality (3), and isPcPush defaults to 0,
 * which equals PHONE_STREAMING; quality values rise from standard (2) to super high (4).
 */
public class PushConfigBean {
    //手机推流
    public static final int PHONE_STREAMING = 0;
    //电脑推流
    public static final int COMPUTER_PUSH = 1;
    //前置摄像头
    public static final int CAMERA_FRONT = 1;
    //后置摄像头
    public static final int CAMERA_REAR = 2;
    //高质量
    public static final int DPI_HIGH = 3;
    //标准质量
    public static final int DPI_STANDARD = 2;
    //超高质量
    public static final int DPI_SUPER_HIGH = 4;

    //推流方式
    private int isPcPush;
    //摄像头
    private int camera = CAMERA_FRONT;
    //分辨率
    private int dpi = DPI_HIGH;

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getIsPcPush() {
        return isPcPush;
    }

    public void setIsPcPush(int isPcPush) {
        this.isPcPush = isPcPush;
    }
}
