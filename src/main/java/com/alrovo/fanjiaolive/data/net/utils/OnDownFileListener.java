/*
 * Callback pair for reporting a download's total byte count and its progress in bytes.
 */
package com.alrovo.fanjiaolive.data.net.utils;

public interface OnDownFileListener {
    void onTotalProgress(long totalByte);

    void onProgress(long totalSize);
}
