package com.alrovo.fanjiaolive.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows and paging state of one tab of a personal homepage. Mode 0 holds posts, 1, 2 and 4
 * users, 3 fans. The list is never null; pages are added to it as they arrive.
 */
public class ModeBean<T> {

    private final int mode;
    private final List<T> list = new ArrayList<>();
    /* 最后一次请求是否拿到了数据 */
    private boolean haveData;
    /* 已请求到的页码 */
    private int page;

    public ModeBean(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public List<T> getList() {
        return list;
    }

    public boolean isHaveData() {
        return haveData;
    }

    public void setHaveData(boolean haveData) {
        this.haveData = haveData;
    }

    /**
     * The fans tab starts with the fan-group card once it has members; other tabs have no card.
     */
    public boolean isHaveHead() {
        return mode == 3 && !list.isEmpty();
    }

    /**
     * Pre-increment: the first call gives page 1, each later call the page after it.
     */
    public int getNextPage() {
        return ++page;
    }

    /**
     * Undoes one getNextPage after a failed request, so the same page is asked for again.
     */
    public void setLastPage() {
        if (page > 0) {
            page--;
        }
    }
}
