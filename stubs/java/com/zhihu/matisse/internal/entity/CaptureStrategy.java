// Stand-in for the gallery picker's camera-capture setting (com.zhihu.matisse.internal.entity), which no
// registry serves: where a photo taken from the picker would be stored. Kept only; there is no camera here.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
