/*
 * Callback that receives a transfer's total and current byte sizes plus whether it has finished.
 */
package com.alrovo.fanjiaolive.data.net.utils;

public interface ProgressListener {

    void onProgress(long totalSize, long currentSize, boolean done);

}
