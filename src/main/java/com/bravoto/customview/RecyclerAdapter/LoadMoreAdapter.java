/*
 * Wraps a subclass's rows with two extra row kinds: a load-more footer appended after the data
 * while load-more is on, and a single empty-data row that replaces everything while isNotDataView
 * is set. Subclasses supply the data count, view types, holders and binding through the abstract
 * methods, and must assign mInflater before a footer or empty row is created. Binding the footer
 * calls OnLoadingMoreListener.loadMore and sets mIsLoading so rebinding does not repeat the call.
 * The caller ends each load with setLoadingSuccess, setLoadingFail, setNotMoreData or
 * setLoadingMode, each of which clears that flag.
 */
package com.bravoto.customview.RecyclerAdapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.customview.R;

/**
 * 可以实现自定义加载更多，空数据
 * Description: LoadMoreAdapter
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter {

    /**
     * Footer states: SUCCEED lets the next footer bind start a load, while NOT_HAVE and FAIL show
     * a message instead; FAIL also makes the footer tappable to retry.
     */
    public static final int LOADING_SUCCEED = 0x0000;
    public static final int NOT_HAVE = 0x0001;
    public static final int LOADING_FAIL = 0x0002;

    /**
     * Reserved view types; getViewType must not return 26 or 27, or those rows would be built as
     * footer or empty rows.
     */
    private static final int LOADING_MORE_LAYOUT = 26;
    private static final int NOT_DATA_LAYOUT = 27;

    /**
     * On by default; while true the last position is the footer, whatever the data.
     */
    private boolean mLoadMore = true;
    protected LayoutInflater mInflater;
    private int mLoadingMode;
    /**
     * Set just before loadMore is called so that binding the footer again during one load does not
     * trigger another.
     */
    private boolean mIsLoading;
    private OnLoadingMoreListener mOnLoadingMoreListener;
    /**
     * When set, the adapter reports exactly one item, the empty view, whatever getDataCount returns.
     */
    private boolean isNotDataView;//空数据

    /**
     * Read when an empty-data holder is created, so a later change only reaches holders created
     * afterwards.
     */
    private String mNotDataMsg = "暂无数据";
    private int mNotDataViewId;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when a GridLayoutManager is already set at the moment
        // the adapter attaches.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The empty row at any position and the footer take the full span count; other
                    // rows take getSpanSize.
                    return (isNotDataView || (mLoadMore && (position == getItemCount() - 1))) ? manager.getSpanCount() : LoadMoreAdapter.this.getSpanSize(position);
                }
            });
        }
    }

    /**
     * item 所占的列
     */
    protected int getSpanSize(int position) {
        return 1;
    }

    /**
     * 空数据提示
     */
    public void setNotDataMsg(String msg) {
        mNotDataMsg = msg;
    }

    @Override
    public int getItemViewType(int position) {
        if (isNotDataView) {
            return NOT_DATA_LAYOUT;
        } else {
            if (mLoadMore) {
                // The footer is always the last position, so data rows keep positions 0 to
                // getDataCount() - 1.
                return position == getItemCount() - 1 ? LOADING_MORE_LAYOUT : getViewType(position);
            } else {
                return getViewType(position);
            }
        }
    }

    protected abstract int getViewType(int position);

    /**
     * 能否加载更多
     */
    public void setLoadMoreAvailable(boolean loadMoreAvailable) {
        mLoadMore = loadMoreAvailable;
    }

    /**
     * @param loadingMode {@link #LOADING_SUCCEED}, {@link #NOT_HAVE}, {@link #LOADING_FAIL}
     */
    public void setLoadingMode(int loadingMode) {
        // Clears mIsLoading but notifies nothing, so the footer shows the new mode only when it is
        // next bound.
        mLoadingMode = loadingMode;
        this.mIsLoading = false;
    }

    public void setLoadingSuccess() {
        mLoadingMode = LOADING_SUCCEED;
        this.mIsLoading = false;
        // Also leaves the empty-data state without notifying; the caller must refresh the list for
        // the data rows to appear.
        isNotDataView = false;
    }

    public void setLoadingFail() {
        mLoadingMode = LOADING_FAIL;
        this.mIsLoading = false;
        // Rebinds the last item, the footer while load-more is on, so it switches to the retry
        // message.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setNotMoreData() {
        mLoadingMode = NOT_HAVE;
        this.mIsLoading = false;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 是否空数据
     */
    public boolean isNotDataView() {
        return isNotDataView;
    }

    /**
     * 显示空数据
     */
    public void showNotDataView() {
        // Whole-list refresh, since the item count drops to one.
        isNotDataView = true;
        notifyDataSetChanged();
    }

    /**
     * 空数据自定义布局
     */
    public void setNotDataViewId(int notDataViewId) {
        mNotDataViewId = notDataViewId;
    }

    @Override
    public int getItemCount() {
        if (isNotDataView) {
            return 1;
        } else {
            // For example, getDataCount 10 with load more on gives 11 items, with the footer at
            // position 10.
            return mLoadMore ? getDataCount() + 1 : getDataCount();
        }
    }

    /**
     * 返回item数目
     */
    protected abstract int getDataCount();

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public int getLoadingMode() {
        return mLoadingMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_MORE_LAYOUT) {
            View footerView = mInflater.inflate(R.layout.view_refres_footer, parent, false);
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            // Footer and empty rows also span every column under StaggeredGridLayoutManager,
            // matching the grid span lookup.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                footerView.setLayoutParams(layoutParams);
            }
            return new LoadingMoreViewHolder(footerView);
        } else if (viewType == NOT_DATA_LAYOUT) {
            View notDataView;
            // 0, the default, selects the built-in empty layout.
            if (mNotDataViewId != 0) {
                notDataView = mInflater.inflate(mNotDataViewId, parent, false);
            } else {
                notDataView = mInflater.inflate(R.layout.view_not_data, parent, false);
            }
            ViewGroup.LayoutParams layoutParams = notDataView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                notDataView.setLayoutParams(layoutParams);
            }
            return new NotDataViewHolder(notDataView);
        } else {
            return createHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingMoreViewHolder) {
            LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder) holder;
            if (mLoadingMode == NOT_HAVE) {
                loadingMoreViewHolder.ll_addMore.setVisibility(View.GONE);
                loadingMoreViewHolder.tv_toast.setVisibility(View.VISIBLE);
                loadingMoreViewHolder.tv_toast.setText("我也是有底线的^_^");
            } else if (mLoadingMode == LOADING_FAIL) {
                loadingMoreViewHolder.ll_addMore.setVisibility(View.GONE);
                loadingMoreViewHolder.tv_toast.setVisibility(View.VISIBLE);
                loadingMoreViewHolder.tv_toast.setText("加载错误,点击重新加载");
            } else {
                loadingMoreViewHolder.tv_toast.setVisibility(View.GONE);
                loadingMoreViewHolder.ll_addMore.setVisibility(View.VISIBLE);
                // The flag is set before loadMore runs, so a bind during the load does not start a
                // second one; it stays set until a setLoading method or setIsLoading clears it.
                if (!mIsLoading && mOnLoadingMoreListener != null) {
                    mIsLoading = true;
                    mOnLoadingMoreListener.loadMore();
                }
            }
        } else if (!(holder instanceof NotDataViewHolder)) {
            bindHolder(holder, position);
        }
    }

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    protected abstract void bindHolder(RecyclerView.ViewHolder holder, int position);


    public void addLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        mOnLoadingMoreListener = onLoadingMoreListener;
    }

    public interface OnLoadingMoreListener {
        void loadMore();
    }

    protected class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_addMore;
        private TextView tv_toast;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            tv_toast = itemView.findViewById(R.id.tv_toast);
            ll_addMore = itemView.findViewById(R.id.ll_addMore);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed, idle footer reacts: it returns to the progress area, marks a
                    // load as running with mode SUCCEED, then calls loadMore. Without a listener
                    // the views change but the mode stays LOADING_FAIL.
                    if (mLoadingMode == LOADING_FAIL && !mIsLoading) {
                        tv_toast.setVisibility(View.GONE);
                        ll_addMore.setVisibility(View.VISIBLE);
                        if (mOnLoadingMoreListener != null) {
                            mIsLoading = true;
                            mLoadingMode = LOADING_SUCCEED;
                            mOnLoadingMoreListener.loadMore();
                        }
                    }
                }
            });
        }
    }

    protected class NotDataViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public NotDataViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_toast);
            // A custom empty layout without tv_toast shows no message text.
            if (mTextView != null) {
                mTextView.setText(mNotDataMsg);
            }
        }
    }
}
