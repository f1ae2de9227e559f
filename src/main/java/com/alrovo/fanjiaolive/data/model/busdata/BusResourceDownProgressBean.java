package com.alrovo.fanjiaolive.data.model.busdata;

/**
 * EventBus event: progress of the gift resource download, in bytes. totalSize is -1 when the
 * server sent no length.
 */
public class BusResourceDownProgressBean {

    private long currentSize;
    private long totalSize;

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
