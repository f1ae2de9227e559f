/*
 * Shows or hides a separate overlay view according to how far a RecyclerView has scrolled past one
 * chosen item, so the overlay can stand in for that item once it leaves the top. attachView stores
 * the list and the overlay, setOffsetY sets the threshold, and setReplaceViewIndex installs the
 * scroll listener that does the switching. On each scroll the listener compares the first visible
 * position of the first span with the chosen index. mBaseHeight records the item's top when it
 * first leads the list while the overlay is hidden, and the overlay appears once the item has
 * risen by at least mOffsetY from that base.
 */
package com.alrovo.fanjiaolive.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerSuspendHelper {

    private RecyclerView mRecyclerView;
    private View mScreenView;
    /**
     * -1 means no item is chosen yet; setReplaceViewIndex returns early for an index equal to the
     * current one, so passing -1 first installs nothing.
     */
    private int mReplaceViewIndex = -1;
    private View mReplaceView;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * 第一次悬浮时mReplaceView距离RecyclerView
     * 顶部的高度
     */
    private int mBaseHeight = -1;
    /**
     * Defaults to 0, in which case the overlay appears on the first scroll event after the base is
     * recorded in which the item has not moved down.
     */
    private int mOffsetY;

    /**
     * 传入RecyclerView和要切换为悬浮显示的view
     */
    public void attachView(RecyclerView recyclerView,View screenView){
        // A null argument returns early and keeps any earlier list and overlay.
        if (recyclerView == null) return;
        if (screenView == null) return;

        mScreenView = screenView;
        mRecyclerView = recyclerView;
    }

    /**
     * 滑动偏移量，mReplaceView相对记录位置上移至少该值时，切换为悬浮窗样式
     */
    public void setOffsetY(int offsetY){
        this.mOffsetY = offsetY;
    }

    /**
     * attachView must run first, otherwise the call does nothing. Each call with a new index
     * replaces the previously registered scroll listener.
     */
    public void setReplaceViewIndex(int index){
        if (mRecyclerView == null) return;
        if (mScreenView == null) return;
        if (index == mReplaceViewIndex) return;
        mReplaceViewIndex = index;
        mReplaceView = null;

        // Dropping the previous listener keeps at most one listener from this helper on the list,
        // so an old index cannot keep toggling the overlay.
        if (mScrollListener != null) mRecyclerView.removeOnScrollListener(mScrollListener);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast requires a StaggeredGridLayoutManager. Passing null lets
                // findFirstVisibleItemPositions allocate the array, and element 0 is the first
                // span's position.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

                //按第一个可见项与替换项的位置切换悬浮视图的显示
                mReplaceView = layoutManager.findViewByPosition(mReplaceViewIndex);


                // Example with mOffsetY = 30: the first event records base = 40. A later event
                // with top = 5 gives 40 - 5 = 35 >= 30, so the overlay shows. Scrolling back to
                // top = 20 gives 20 < 30, so it hides and the base resets.
                if(firstVisibleItem == mReplaceViewIndex){
                    if(mScreenView.getVisibility() == View.GONE){
                        //记录第一次悬浮时离顶部的高度
                        if(mBaseHeight == -1){
                            mBaseHeight = mReplaceView.getTop();
                        }else {
                            if(mBaseHeight - mReplaceView.getTop() >= mOffsetY){
                                mScreenView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        //由悬浮变为流式
                        if(mBaseHeight - mReplaceView.getTop() < mOffsetY ){
                            mScreenView.setVisibility(View.GONE);
                            mBaseHeight = -1;
                        }
                    }
                }else if (firstVisibleItem > mReplaceViewIndex && mScreenView.getVisibility() == View.GONE) {
                    // Once the first visible position is beyond the chosen item, the overlay is
                    // shown at once, without the offset check.
                    mScreenView.setVisibility(View.VISIBLE);
                }else if(firstVisibleItem < mReplaceViewIndex && mScreenView.getVisibility() == View.VISIBLE){
                    // Resetting the base here makes the next pass over the item record a fresh top
                    // instead of reusing a stale one.
                    mScreenView.setVisibility(View.GONE);
                    mBaseHeight = -1;

                }else{
                    // Reaching this branch means the item is past the top with the overlay
                    // showing, or still below it with the overlay hidden. In the hidden case any
                    // recorded base is cleared.
                    if(mScreenView.getVisibility() == View.GONE){
                        if(mBaseHeight != -1){
                            mBaseHeight = -1;
                        }
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }
}
