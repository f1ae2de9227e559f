// Stand-in for Tencent LiteAV's play settings (com.tencent.rtmp): keeps what it is given and returns it.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mAutoAdjustCacheTime = true;
    private float mMinAutoAdjustCacheTime = 1;
    private float mMaxAutoAdjustCacheTime = 5;
    private int mConnectRetryInterval = 3;
    private int mConnectRetryCount = 3;
    private boolean mEnableNearestIP;

    public void setAutoAdjustCacheTime(boolean enable) { mAutoAdjustCacheTime = enable; }
    public boolean isAutoAdjustCacheTime() { return mAutoAdjustCacheTime; }

    public void setMinAutoAdjustCacheTime(float seconds) { mMinAutoAdjustCacheTime = seconds; }
    public float getMinAutoAdjustCacheTime() { return mMinAutoAdjustCacheTime; }

    public void setMaxAutoAdjustCacheTime(float seconds) { mMaxAutoAdjustCacheTime = seconds; }
    public float getMaxAutoAdjustCacheTime() { return mMaxAutoAdjustCacheTime; }

    public void setConnectRetryInterval(int seconds) { mConnectRetryInterval = seconds; }
    public int getConnectRetryInterval() { return mConnectRetryInterval; }

    public void setConnectRetryCount(int count) { mConnectRetryCount = count; }
    public int getConnectRetryCount() { return mConnectRetryCount; }

    public void setEnableNearestIP(boolean enable) { mEnableNearestIP = enable; }
    public boolean isEnableNearestIP() { return mEnableNearestIP; }
}
